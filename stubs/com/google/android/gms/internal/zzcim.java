// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import java.util.List;
import java.util.Map;

public class zzcim extends Thread {
    public static void zza(zzcim thread) {
    }

    public void zzb(String path, int statusCode, Throwable error, byte[] body, Map<String, List<String>> headers) {
    }
}
