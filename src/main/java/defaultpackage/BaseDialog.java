package defaultpackage;

import android.app.Dialog;
import android.content.Context;

import com.melbera.camera.R;

/**
 * Dialog without title or frame whose content is built in onCreate(Context). That runs from the
 * constructor, so the views exist as soon as a subclass's constructor body starts.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        onCreate(context);
    }

    public void onCreate(Context context) {
    }
}
