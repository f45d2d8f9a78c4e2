/*
 * Runs once to deliver one ad object to whichever of two callbacks on adManager.zzano matches its
 * runtime type, along with a flag telling whether more items follow it. The flag is true unless
 * index is the last position of adList. For a three-item list, index 2 gives false and indexes 0
 * and 1 give true. When no callback fits, the same flag goes to adManager.zzc with the code 3. A
 * RemoteException from a callback is logged, not rethrown.
 */
package defaultpackage;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.zzba;
import com.google.android.gms.internal.zzagf;
import com.google.android.gms.internal.zzoj;
import com.google.android.gms.internal.zzol;
import com.google.android.gms.internal.zzou;

import java.util.List;

/**
 * Hands a loaded native ad to the matching listener, or reports it to the ad manager
 * when no such listener is set.
 */
public final class AdLoadedNotifier implements Runnable {
    private zzba adManager;
    private zzou adContent;
    private int index;
    private List adList;

    public AdLoadedNotifier(zzba adManager, zzou adContent, int index, List adList) {
        this.adManager = adManager;
        this.adContent = adContent;
        this.index = index;
        this.adList = adList;
    }
    public final void run() {
        try {
            // The zzol check comes first, so an object that is both zzol and zzoj takes this
            // branch whenever zzaul is set.
            if ((this.adContent instanceof zzol) && this.adManager.zzano.zzaul != null) {
                this.adManager.zzanm = this.index != this.adList.size() - 1;
                this.adManager.zzano.zzaul.zza((zzol) this.adContent);
            } else if ((this.adContent instanceof zzoj) && this.adManager.zzano.zzauk != null) {
                this.adManager.zzanm = this.index != this.adList.size() - 1;
                this.adManager.zzano.zzauk.zza((zzoj) this.adContent);
            } else {
                this.adManager.zzc(3, this.index != this.adList.size() - 1);
            }
        } catch (RemoteException e) {
            zzagf.zzc("Could not call onAppInstallAdLoaded or onContentAdLoaded method", e);
        }
    }
}
