/*
 * Runnable that, when zzml.zza(ad) returns non-null, calls its onRewardedVideoAdFailedToLoad with
 * 1, and logs any RemoteException through zzakb.zzc instead of throwing it.
 */
package defaultpackage;

import android.os.RemoteException;

import com.google.android.gms.internal.zzakb;
import com.google.android.gms.internal.zzml;

public final class RewardedVideoFailureNotifier implements Runnable {
    private zzml ad;

    public RewardedVideoFailureNotifier(zzml adManager) {
        this.ad = adManager;
    }

    @Override
    public final void run() {
        if (zzml.zza(this.ad) != null) {
            try {
                zzml.zza(this.ad).onRewardedVideoAdFailedToLoad(1);
            } catch (RemoteException e) {
                zzakb.zzc("Could not notify onRewardedVideoAdFailedToLoad event.", e);
            }
        }
    }
}
