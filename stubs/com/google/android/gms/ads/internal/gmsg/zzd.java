// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.ads.internal.gmsg;

public class zzd {
    public static final zzt zzbxd = (source, params) -> { };
    public static final zzt zzbxl = (source, params) -> { };
}
