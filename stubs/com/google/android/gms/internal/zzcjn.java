// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;

public class zzcjn {
    public static void zza(zzcjn owner, AppMeasurement.ConditionalUserProperty property) {
    }

    public static void zza(zzcjn owner, String origin, String name, long timestamp, Bundle params, boolean retain, boolean persistent, boolean initial, String appId) {
    }
}
