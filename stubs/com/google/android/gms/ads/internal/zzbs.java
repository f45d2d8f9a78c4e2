// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.ads.internal;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

public class zzbs {
    public static zzbs zzei() {
        return null;
    }

    public static Clock zzeo() {
        return DefaultClock.getInstance();
    }
}
