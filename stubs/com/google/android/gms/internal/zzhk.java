// Stand-in for a Google Play services internal ad-size configuration; no member of it is used.
package com.google.android.gms.internal;

public class zzhk {
}
