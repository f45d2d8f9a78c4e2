/*
 * Runnable that hands its stored zzafo payload to the owner's zzcjj.zzb while holding the owner's
 * mLock, so delivery never overlaps other code synchronized on that lock.
 */
package defaultpackage;

import com.google.android.gms.internal.zzafo;
import com.google.android.gms.internal.zzxw;

public final class DeliverTask implements Runnable {
    private zzafo payload;
    private zzxw owner;

    public DeliverTask(zzxw owner2, zzafo payload2) {
        this.owner = owner2;
        this.payload = payload2;
    }

    @Override
    public final void run() {
        synchronized (this.owner.mLock) {
            this.owner.zzcjj.zzb(this.payload);
        }
    }
}
