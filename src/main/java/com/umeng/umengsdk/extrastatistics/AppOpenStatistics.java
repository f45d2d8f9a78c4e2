/*
 * Reports an app-open event each time an activity resumes after more than 30 seconds paused,
 * measured from the pause times the base class stamps in onPause. Two counts are kept: "all"
 * covers every such resume, and "app" skips activities opened with the outer-ad marker. Each
 * report is sent to both statistics channels, plus a new-user or existing-user variant.
 */
package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;

import com.umeng.statistics.StatisticsUtils;
import com.umeng.umengsdk.UmengStatistics;

import defaultpackage.Logger;

/**
 * 统计应用启动
 *
 */
public class AppOpenStatistics extends LifecycleStatistics {
    public AppOpenStatistics() {
        super();
    }

    private void reportAppOpen(boolean outerAd) {
        if (UmengStatistics.isTestUser()) {
            Logger.log(UmengStatistics.TAG, outerAd ? "记录应用启动" : "记录应用启动（除应用外）");
        }
        // The style value "all" or "app" is shared by all three events sent below.
        String value = outerAd ? "all" : "app";
        StatisticsUtils.statisics("app_open", -1, new String[]{"style", value});
        // GrowingIO统计
        StatisticsUtils.statisicsGrowing("app_open", "style", value);
        boolean isNewUser = UmengStatistics.isNewUser();
        String event = isNewUser ? "app_new_open" : "app_exist_open";
        StatisticsUtils.statisics(event, -1, new String[]{"style", value});
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        long now = System.currentTimeMillis();
        // 是否来自广告导流
        if (!isFromOuterAd(activity)) {
            // The pause times live only in memory and start at 0, so the first resume after the
            // process starts always counts as an open.
            if (now - lastPauseTimeExceptOuterAd > 30 * 1000) {
                // 超过30s，则认为是一次新的启动
                reportAppOpen(false);
            }
        }
        if (now - lastPauseTime > 30 * 1000) {
            reportAppOpen(true);
        }
    }
}
