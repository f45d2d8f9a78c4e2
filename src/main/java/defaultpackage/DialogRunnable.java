/*
 * Builds and shows an AlertDialog with the given message, titled "Error" or "Info" according to
 * isError. With dismissOnly set, the dialog has a single neutral Dismiss button. Otherwise it has
 * a Learn More button, handled by a LearnMoreClickListener that is given this runnable, plus a
 * Dismiss button.
 */
package defaultpackage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.internal.zzaim;
import com.growingio.android.sdk.autoburry.VdsAgent;

public final class DialogRunnable implements Runnable {
    final Context context;
    private String message;
    private boolean isError;
    private boolean dismissOnly;

    public DialogRunnable(zzaim host, Context context, String message, boolean isError, boolean dismissOnly) {
        this.context = context;
        this.message = message;
        this.isError = isError;
        this.dismissOnly = dismissOnly;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(this.message);
        builder.setTitle(this.isError ? "Error" : "Info");
        if (this.dismissOnly) {
            builder.setNeutralButton("Dismiss", null);
        } else {
            builder.setPositiveButton("Learn More", new LearnMoreClickListener(this));
            builder.setNegativeButton("Dismiss", null);
        }
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dialog goes to the VdsAgent.showDialog hook only after show() has been called.
        VdsAgent.showDialog((Dialog) alertDialog);
    }
}
