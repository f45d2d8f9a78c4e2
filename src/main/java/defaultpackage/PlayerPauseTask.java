/*
 * Each run looks up an object through zzalr.zza for the held player and, if it is non-null, calls
 * onPaused and then zzrr on it.
 */
package defaultpackage;

import com.google.android.gms.internal.zzalr;

public final class PlayerPauseTask implements Runnable {
    private zzalr player;

    public PlayerPauseTask(zzalr player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (zzalr.zza(this.player) != null) {
            zzalr.zza(this.player).onPaused();
            zzalr.zza(this.player).zzrr();
        }
    }
}
