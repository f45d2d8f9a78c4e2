/*
 * Dialog click handler that, for any button, reports the click to VdsAgent and then calls zzbm on
 * the stored zzwo with the message "Operation denied by user."
 */
package defaultpackage;

import android.content.DialogInterface;

import com.google.android.gms.internal.zzwo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class PermissionDenyListener implements DialogInterface.OnClickListener {
    private zzwo listener;

    public PermissionDenyListener(zzwo listener) {
        this.listener = listener;
    }

    @Override
    @Instrumented
    public final void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        this.listener.zzbm("Operation denied by user.");
    }
}
