// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.ads.internal;

import android.os.RemoteException;

import com.google.android.gms.internal.zzafo;
import com.google.android.gms.internal.zzoj;
import com.google.android.gms.internal.zzol;

public class zzba {
    public final Listeners zzano = new Listeners();
    public boolean zzanm;

    public void zzb(zzafo response) {
    }

    public void zzc(int errorCode, boolean more) {
    }

    public static class Listeners {
        public AppInstallListener zzaul;
        public ContentListener zzauk;
    }

    public interface AppInstallListener {
        void zza(zzol ad) throws RemoteException;
    }

    public interface ContentListener {
        void zza(zzoj ad) throws RemoteException;
    }
}
