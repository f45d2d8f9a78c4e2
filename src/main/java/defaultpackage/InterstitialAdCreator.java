/*
 * Gets an interstitial ad manager for the parent zzjr, either through the parent's zzb() factory
 * or through a supplied zzla creator. Both paths pass the context, request, ad unit id and options
 * captured at construction.
 */
package defaultpackage;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.dynamic.zzn;
import com.google.android.gms.internal.zzjn;
import com.google.android.gms.internal.zzjr;
import com.google.android.gms.internal.zzks;
import com.google.android.gms.internal.zzla;
import com.google.android.gms.internal.zzmg;
import com.google.android.gms.internal.zzux;

public final class InterstitialAdCreator extends zzjr.Creator {
    private Context context;
    private zzjn adRequest;
    private String adUnitId;
    private zzux options;
    private zzjr parent;

    public InterstitialAdCreator(zzjr parent, Context context, zzjn adRequest, String adUnitId, zzux options) {
        // The parent.super() form is needed because Creator is an inner class of zzjr and needs an
        // enclosing instance.
        parent.super();
        this.parent = parent;
        this.context = context;
        this.adRequest = adRequest;
        this.adUnitId = adUnitId;
        this.options = options;
    }

    @Override
    public final Object create() throws RemoteException {
        zzks adManager = zzjr.zzb(this.parent).zza(this.context, this.adRequest, this.adUnitId, this.options, 2);
        // A non-null manager is returned as it is. Otherwise the parent is called with the context
        // and "interstitial", and a new zzmg is returned, so create() never returns null.
        if (adManager != null) {
            return adManager;
        }
        zzjr.zza(this.parent, this.context, "interstitial");
        return new zzmg();
    }

    @Override
    public final Object create(zzla creator) throws RemoteException {
        // The context is wrapped with zzn.zzz before it is passed to the creator.
        return creator.createInterstitialAdManager(zzn.zzz(this.context), this.adRequest, this.adUnitId, this.options, 11910000);
    }
}
