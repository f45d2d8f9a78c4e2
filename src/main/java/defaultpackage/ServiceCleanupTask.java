/*
 * When run, calls zzki and then zzkh on the object zzoj.zzb returns for the owner, if that object
 * is non-null, then passes null to zzoj.zza.
 */
package defaultpackage;

import com.google.android.gms.internal.zzoj;

public final class ServiceCleanupTask implements Runnable {
    private zzoj owner;

    public ServiceCleanupTask(zzoj owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (zzoj.zzb(owner) != null) {
            zzoj.zzb(owner).zzki();
            zzoj.zzb(owner).zzkh();
        }

        zzoj.zza(owner, null);
    }
}
