// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.RemoteException;

public class zzjr {
    public static zzjr zzb(zzjr service) {
        return service;
    }

    public static zzjr zzd(zzjr service) {
        return service;
    }

    /** Reports that the named ad object could not be built remotely. */
    public static void zza(zzjr service, Context context, String name) {
    }

    public zzks zza(Context context, zzjn adSize, String adUnitId, zzux adapter, int type) {
        return null;
    }

    public zzlg zzg(Context context) {
        return null;
    }

    public abstract class Creator<T> {
        public abstract T create() throws RemoteException;

        public abstract T create(zzla creator) throws RemoteException;
    }
}
