// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

public class zzoj implements zzou {
    public static zzoj zzb(zzoj owner) {
        return null;
    }

    public static void zza(zzoj owner, zzoj engine) {
    }

    public void zzki() {
    }

    public void zzkh() {
    }
}
