// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

/** A byte string built from pieces; the stand-in holds one piece. */
public class zzfhq extends zzfey {
    public zzfhq(byte[] bytes) {
        super(bytes);
    }
}
