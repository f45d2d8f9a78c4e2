// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import android.os.RemoteException;

public class zzml {
    public static zzml zza(zzml ad) {
        return ad;
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) throws RemoteException {
    }
}
