package defaultpackage;

import android.content.DialogInterface;

/**
 * A dialog button listener that carries the error code of the dialog it was shown with.
 */
public abstract class DialogClickListener implements DialogInterface.OnClickListener {

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
