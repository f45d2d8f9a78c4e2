// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import java.util.Map;

public class zzaoa {
    public static zzaoa zzb(zzaoa host) {
        return host;
    }

    public void zza(String command, Map params) {
    }
}
