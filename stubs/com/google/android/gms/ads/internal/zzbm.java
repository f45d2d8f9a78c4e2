// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.ads.internal;

import android.webkit.WebView;

import com.google.android.gms.internal.zzcv;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class zzbm {
    public static void zza(zzbm adView, zzcv data) {
    }

    public static Future zze(zzbm adView) {
        return CompletableFuture.completedFuture(null);
    }

    public static WebView zzf(zzbm adView) {
        return null;
    }

    public String zzdy() {
        return null;
    }
}
