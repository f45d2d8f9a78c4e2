/*
 * Holds one process-wide instance that owns the four lifecycle trackers and remembers the latest
 * activity lifecycle event. onResume and onPause are forwarded to every tracker in list order
 * before the current event is recorded. The create, start, stop and destroy callbacks only update
 * the recorded event, which getCurActivityInfo exposes as text.
 */
package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ExtraStatisticsManager {
    private List<LifecycleStatistics> statisticsList;

    private String curActivityName;
    private String curEvent;

    public static ExtraStatisticsManager sInstance;

    /**
     * Builds the trackers once. FrequencyStatistics registers a receiver and schedules its upload
     * in its constructor, so that work happens on the first getInstance call.
     */
    private ExtraStatisticsManager() {
        statisticsList = new ArrayList<>();
        statisticsList.add(new AppOpenStatistics());
        statisticsList.add(new AppUsageStatistics());
        statisticsList.add(new FrequencyStatistics());
        statisticsList.add(new IntervalStatistics());
    }

    /**
     * 获取当前实例
     *
     * @return ExtraStatisticsManager
     */
    public static synchronized ExtraStatisticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExtraStatisticsManager();
        }
        return sInstance;
    }

    public String getCurActivityInfo() {
        // Returns "ClassName:event" once both values are set, and the literal text "null" before
        // that.
        if (curEvent != null && curActivityName != null) {
            return curActivityName + ":" + curEvent;
        }
        return "null";
    }

    private void updateCurActivity(Activity activity, String event) {
        // A null activity keeps the previous class name while the event still changes.
        if (activity != null) {
            curActivityName = activity.getClass().getName();
        }
        curEvent = event;
    }

    public void onCreate(Activity activity){
        updateCurActivity(activity, "onCreate");
    }

    public void onDestroy(Activity activity){
        updateCurActivity(activity, "onDestroy");
    }

    public void onPause(Activity activity) {
        for (LifecycleStatistics statistics : statisticsList) {
            statistics.onPause(activity);
        }

        updateCurActivity(activity, "onPause");
    }

    public void onResume(Activity activity) {
        for (LifecycleStatistics statistics : statisticsList) {
            statistics.onResume(activity);
        }

        updateCurActivity(activity, "onResume");
    }

    public void onStart(Activity activity){
        updateCurActivity(activity, "onStart");
    }

    public void onStop(Activity activity){
        updateCurActivity(activity, "onStop");
    }
}
