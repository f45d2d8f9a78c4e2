/*
 * Reports an ad-load failure when run: it converts the stored AdRequest error code with zzwj.zza
 * and hands the result to onAdFailedToLoad on the listener that zzvx.zza returns for the stored
 * loader.
 */
package defaultpackage;

import android.os.RemoteException;

import com.google.ads.AdRequest;
import com.google.android.gms.internal.zzakb;
import com.google.android.gms.internal.zzvx;
import com.google.android.gms.internal.zzwj;

public final class AdFailureNotifier implements Runnable {

    private zzvx adLoader;
    private AdRequest.ErrorCode errorCode;

    public AdFailureNotifier(zzvx adLoader, AdRequest.ErrorCode errorCode) {
        this.adLoader = adLoader;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        try {
            zzvx.zza(this.adLoader).onAdFailedToLoad(zzwj.zza(this.errorCode));
        } catch (RemoteException e) {
            zzakb.zzc("Could not call onAdFailedToLoad.", e);
        }
    }
}
