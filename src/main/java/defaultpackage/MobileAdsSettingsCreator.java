/*
 * Gets the settings manager object in one of two ways. create() returns what zzjr.zzd(service).zzg
 * yields for the context; if that is null, it calls zzjr.zza with the "mobile_ads_settings" name
 * and returns a new zzmi. create(delegate) asks the delegate, passing the context wrapped by
 * zzn.zzz and a fixed version number.
 */
package defaultpackage;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.dynamic.zzn;
import com.google.android.gms.internal.zzjr;
import com.google.android.gms.internal.zzla;
import com.google.android.gms.internal.zzlg;
import com.google.android.gms.internal.zzmi;

/**
    创建广告设置信息
 */
public final class MobileAdsSettingsCreator extends zzjr.Creator {

    private Context context;
    private zzjr service;

    public MobileAdsSettingsCreator(zzjr service, Context context) {
        // Creator is an inner class of zzjr, so the enclosing instance must be passed to super.
        service.super();
        this.service = service;
        this.context = context;
    }

    @Override
    public final Object create() throws RemoteException {
        zzlg zzlg = zzjr.zzd(service).zzg(this.context);
        if (zzlg != null) {
            return zzlg;
        }
        // Runs only after the lookup above returned null.
        zzjr.zza(service, this.context, "mobile_ads_settings");

        return new zzmi();
    }

    @Override
    public final Object create(zzla delegate) throws RemoteException {
        return delegate.getMobileAdsSettingsManagerWithClientJarVersion(zzn.zzz(this.context), 11910000);
    }
}
