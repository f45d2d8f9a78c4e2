/*
 * Cancels a pending JavaScript dialog result when the dialog showing it is cancelled, so the
 * page's dialog call ends as cancelled.
 */
package defaultpackage;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultCancelListener implements DialogInterface.OnCancelListener {
    private JsResult result;

    public JsResultCancelListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.result.cancel();
    }
}
