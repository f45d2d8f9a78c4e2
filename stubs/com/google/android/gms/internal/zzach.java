// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

public class zzach {
    private final Object lock = new Object();
    private final zzalf<zzacn> result = new zzalf<>();
    private String requestId;

    public static Object zza(zzach pending) {
        return pending.lock;
    }

    public static zzalf<zzacn> zzb(zzach pending) {
        return pending.result;
    }

    public static String zzc(zzach pending) {
        return pending.requestId;
    }
}
