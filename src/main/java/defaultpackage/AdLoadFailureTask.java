/*
 * Runnable that delivers a stored AdRequest.ErrorCode as an ad load failure: run() gets the target
 * through zzvx.zza on the stored listener, converts the code with zzwj.zza and calls
 * onAdFailedToLoad.
 */
package defaultpackage;

import android.os.RemoteException;

import com.google.ads.AdRequest;
import com.google.android.gms.internal.zzakb;
import com.google.android.gms.internal.zzvx;
import com.google.android.gms.internal.zzwj;

public final class AdLoadFailureTask implements Runnable {
    private zzvx listener;
    private AdRequest.ErrorCode errorCode;

    public AdLoadFailureTask(zzvx listener, AdRequest.ErrorCode errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // A RemoteException from the call is logged through zzakb.zzc and swallowed, so run()
        // never rethrows it.
        try {
            zzvx.zza(this.listener).onAdFailedToLoad(zzwj.zza(this.errorCode));
        } catch (RemoteException e) {
            zzakb.zzc("Could not call onAdFailedToLoad.", e);
        }
    }
}
