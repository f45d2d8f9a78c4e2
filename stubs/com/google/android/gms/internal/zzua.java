// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class zzua {
    public static zzua zza(zzua manager) {
        return manager;
    }

    public Object zzf(JSONObject json) throws JSONException {
        return json;
    }
}
