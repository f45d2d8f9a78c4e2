// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface zzla {
    zzks createInterstitialAdManager(IObjectWrapper context, zzjn adSize, String adUnitId, zzux adapter, int version) throws RemoteException;

    zzlg getMobileAdsSettingsManagerWithClientJarVersion(IObjectWrapper context, int version) throws RemoteException;
}
