// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

public class zzagf {
    public static void zzb(String message, Throwable t) {
    }

    public static void zzc(String message, Throwable t) {
    }

    public static void zzcu(String message) {
    }

    public static void v(String message) {
    }
}
