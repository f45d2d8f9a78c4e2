// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.ads.internal.gmsg;

import java.util.Map;

public interface zzt<T> {
    void zza(T source, Map<String, String> params);
}
