// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import java.util.Collections;
import java.util.Map;

public class zzau {
    public zzau(int method, String url, zzy successListener, zzx errorListener) {
    }

    public Map<String, String> getHeaders() throws zza {
        return Collections.emptyMap();
    }

    public void zza(Object response) {
    }

    public byte[] zzf() throws zza {
        return null;
    }

    public void zzh(String response) {
    }
}
