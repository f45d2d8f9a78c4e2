/*
 * Reports how long the app was away before a resume, bucketed into labels. It does so for every
 * resume after more than 30 seconds paused ("all"), and for those not opened from the outer-ad
 * marker ("app"). It saves both pause times in SpUtils on every pause and reloads them on every
 * resume, so intervals span process restarts, and a stored value of 0 marks first use.
 */
package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;

import com.umeng.statistics.StatisticsUtils;
import com.umeng.umengsdk.UmengStatistics;
import com.umeng.utils.SpUtils;

import defaultpackage.Logger;

/**
 * 记录应用使用间隔
 */
public class IntervalStatistics extends LifecycleStatistics {
    public IntervalStatistics() {
        super();

    }

    public static String describeInterval(long timeMillis) {
        // Days are truncated: 50 hours gives 2 and the label "2天". A value of 0 ms is reserved for
        // the first-use label, and 30 days or more gives "30天~".
        int days = (int) (timeMillis / (24 * 3600 * 1000));
        return timeMillis == 0
                ? "首次"
                : days < 1
                ? "0-24h"
                : days < 2
                ? "1天"
                : days < 3
                ? "2天"
                : days < 4
                ? "3天"
                : days < 5
                ? "4天"
                : days < 6
                ? "5天"
                : days < 7
                ? "6天"
                : days < 8
                ? "7天"
                : days < 15
                ? "8-14天"
                : days < 30
                ? "15-30天"
                : "30天~";
    }

    private void reportInterval(boolean report, long timeMillis) {
        String key = describeInterval(timeMillis);
        if (UmengStatistics.isTestUser()) {
            Logger.log(UmengStatistics.TAG, (report ? "记录应用使用间隔:" : "记录应用使用间隔（除应用外）:") + key);
        }
        // The key is "all" or "app", and its value is the interval label.
        StatisticsUtils.statisics("app_interval", -1, new String[]{report ? "all" : "app", key});
    }

    @Override
    protected void onResume(Activity activity) {
        super.onResume(activity);
        long now = System.currentTimeMillis();
        // Overwrites the in-memory times with the persisted ones, so the checks below compare
        // against the last pause saved by any process.
        lastPauseTimeExceptOuterAd = SpUtils.obtain().get("SP_KEY_LAST_PAUSE_TIME_EXCEPT_OUTER_AD", 0L);
        lastPauseTime = SpUtils.obtain().get("SP_KEY_LAST_PAUSE_TIME", 0L);
        // 是否来自广告导流
        if (!isFromOuterAd(activity)) {
            if (now - lastPauseTimeExceptOuterAd > 30 * 1000) {
                // 超过30s，则认为是一次新的启动
                if(lastPauseTimeExceptOuterAd == 0){
                    reportInterval(false, 0);
                }else {
                    reportInterval(false, now - lastPauseTimeExceptOuterAd);
                }
            }
        }
        if (now - lastPauseTime > 30 * 1000) {
            if(lastPauseTime == 0){
                reportInterval(true, 0);
            }else{
                reportInterval(true, now - lastPauseTime);

            }
        }
    }

    @Override
    protected void onPause(Activity activity) {
        // super stamps the in-memory times first. Both are then written, including the unchanged
        // except-outer-ad time after an outer-ad pause.
        super.onPause(activity);
        SpUtils.obtain().save("SP_KEY_LAST_PAUSE_TIME_EXCEPT_OUTER_AD", lastPauseTimeExceptOuterAd);
        SpUtils.obtain().save("SP_KEY_LAST_PAUSE_TIME", lastPauseTime);
    }
}
