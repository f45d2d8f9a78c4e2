// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import java.util.Map;

public class zzgf {
    public static zzgf zza(zzgf owner) {
        return owner;
    }

    public boolean zze(Map map) {
        return false;
    }

    public void zzf(Map map) {
    }

    public void zzg(Map map) {
    }
}
