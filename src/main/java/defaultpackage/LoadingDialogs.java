/*
 * Creates and shows a spinner dialog that can't be cancelled, with the inflated progress_bar
 * layout as its content.
 */
package defaultpackage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.melbera.camera.R;

/**
 * @Description: loading
 */
public class LoadingDialogs {

    public static ProgressDialog createLoadingDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_bar, null, false);
        ProgressDialog dialog = new ProgressDialog(context, R.style.Dialog_Fullscreen);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        // These params take effect only through setContentView below: full width, wrapped height,
        // centered.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // The dialog is shown before its content view is set, and VdsAgent.showDialog is then
        // called with it.
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
        view.setVisibility(View.VISIBLE);
        dialog.setContentView(view, params);
        // The caller must dismiss the returned dialog, because the user cannot cancel it.
        return dialog;
    }
}
