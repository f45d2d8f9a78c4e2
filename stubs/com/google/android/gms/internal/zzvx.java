// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import android.os.RemoteException;

public class zzvx {
    public static zzvx zza(zzvx listener) {
        return listener;
    }

    public void onAdClicked() throws RemoteException {
    }

    public void onAdFailedToLoad(int errorCode) throws RemoteException {
    }
}
