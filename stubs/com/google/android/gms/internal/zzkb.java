// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import android.content.Context;

public class zzkb {
    private static final zzkb INSTANCE = new zzkb();

    public static zzkb zzif() {
        return INSTANCE;
    }

    /** Reads a flag: the stand-in has no flag store, so each flag gives its default. */
    public Object zzd(Object flag) {
        return flag;
    }

    public void initialize(Context context) {
    }
}
