// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

public class zzur {
    private final Object lock = new Object();

    public static Object zza(zzur source) {
        return source.lock;
    }

    public static boolean zzb(zzur source) {
        return true;
    }

    public static Object zzc(zzur source) {
        return null;
    }

    public static Object zzd(zzur source) {
        return null;
    }
}
