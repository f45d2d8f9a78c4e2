/*
 * Base class for the lifecycle trackers. onPause stamps the wall-clock pause time, and subclasses
 * compare it with the resume time to decide whether a resume starts a new use. Two times are kept:
 * one for every pause, and one that skips activities opened with the outer-ad marker extra.
 */
package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public abstract class LifecycleStatistics {
    /**
     * 识别来自外网广告的键值，如果在启动Activity时intent中存在这个key，则认为是从外网广告启动的
     */
    public static final String INTENT_KEY_OF_OUT_AD = "ea1f61af17b16a2b";

    protected long lastPauseTimeExceptOuterAd;
    protected long lastPauseTime;

    public LifecycleStatistics() {

    }

    /**
     * True only when the activity's intent carries a non-empty string under the marker key; a
     * missing intent counts as not from an ad.
     */
    protected boolean isFromOuterAd(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            String outOfAd = intent.getStringExtra(INTENT_KEY_OF_OUT_AD);
            return !TextUtils.isEmpty(outOfAd);
        } else {
            return false;
        }
    }

    protected void onResume(Activity activity) {
    }

    protected void onPause(Activity activity) {
        long now = System.currentTimeMillis();
        // 是否来自广告导流
        if (!isFromOuterAd(activity)) {
            // Left unchanged for ad-opened activities, so the "app" checks measure from the last
            // pause of a non-ad activity.
            lastPauseTimeExceptOuterAd = now;
        }
        lastPauseTime = now;
    }
}
