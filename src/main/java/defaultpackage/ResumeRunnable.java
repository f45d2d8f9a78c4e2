/*
 * Runnable that, each time it runs, calls resume() on the zzann field of the zzd it was given.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.zzd;

public final class ResumeRunnable implements Runnable {
    private zzd adManager;

    public ResumeRunnable(zzd adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void run() {
        this.adManager.zzann.resume();
    }
}
