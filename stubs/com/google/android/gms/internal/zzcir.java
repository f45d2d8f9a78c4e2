// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import com.google.android.gms.measurement.AppMeasurement;

import java.util.Collections;
import java.util.List;

public class zzcir {
    public static zzcir zza(zzcir service) {
        return service;
    }

    public void zzbal() {
    }

    public zzcir zzawq() {
        return this;
    }

    public zzcir zzaws() {
        return this;
    }

    public void zza(String eventName, AppMeasurement.zzb property) {
    }

    public List query(String packageName, String key, String value) {
        return Collections.emptyList();
    }

    public byte[] zza(zzcha request, String id) {
        return new byte[0];
    }

    public void zzc(zzcln request, zzcgi client) {
    }
}
