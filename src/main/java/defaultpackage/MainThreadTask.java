/*
 * Holds a zzaw and a Runnable. run calls zzbs.zzei() and then passes a UiRunnable wrapping this
 * task to zzahn.runOnUiThread.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.zzaw;
import com.google.android.gms.ads.internal.zzbs;
import com.google.android.gms.internal.zzahn;

public final class MainThreadTask implements Runnable {

    final Runnable task;
    final zzaw ad;

    public MainThreadTask(zzaw ad, Runnable task) {
        this.ad = ad;
        this.task = task;
    }

    @Override
    public final void run() {
        zzbs.zzei();
        zzahn.runOnUiThread(new UiRunnable(this));
    }
}
