// Stand-in for Google's AppMeasurement (analytics service, not rebuilt): the types the bundled code names.
package com.google.android.gms.measurement;

public class AppMeasurement {
    public static class zzb {
        public String zziwk;
        public String zziwl;
        public long zziwm;
    }

    public static class ConditionalUserProperty {
    }
}
