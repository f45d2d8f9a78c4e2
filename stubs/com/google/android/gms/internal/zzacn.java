// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import java.util.Map;

public class zzacn {
    private final String requestId;

    public zzacn(int errorCode, Map<String, String> params) {
        requestId = params.get("request_id");
    }

    public String getRequestId() {
        return requestId;
    }
}
