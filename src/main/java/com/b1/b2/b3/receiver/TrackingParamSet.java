/*
 * Fixed set of referrer parameter names whose values reportReferrerParams replaces with XXX before
 * reporting them.
 */
package com.b1.b2.b3.receiver;

import java.util.HashSet;

final class TrackingParamSet extends HashSet<String> {
    /**
     * Filled once in the constructor; a new instance is built for each reportReferrerParams call.
     */
    TrackingParamSet() {
        super();
        final TrackingParamSet strings = this;
        strings.add("adsplayload");
        strings.add("advertising_id");
        strings.add("af_c_id");
        strings.add("af_click_lookback");
        strings.add("af_ip");
        strings.add("af_siteid");
        strings.add("ai");
        strings.add("af_ua");
        strings.add("android_id");
        strings.add("campaignid");
        strings.add("clickid");
        strings.add("gclid");
        strings.add("conv");
        strings.add("loc_physical_ms");
        strings.add("mat_click_id");
        strings.add("network");
        strings.add("params");
        strings.add("utm_campaign");
        strings.add("utm_content");
        strings.add("mac");
    }
}
