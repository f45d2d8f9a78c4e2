/*
 * Measures how long the app is in the foreground and reports it in duration buckets. It keeps two
 * tracks: one counts every activity, the other skips activities for which isFromOuterAd is true.
 * onPause adds the elapsed time to the session total, saves that total and a pending flag to
 * preferences, and schedules a report to run in 30 seconds. onResume cancels that report, so a
 * return within 30 seconds keeps counting in the same session. A longer gap starts a new session.
 * If the pending flag survived a restart, the saved total is reported before the counter is
 * zeroed.
 */
package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;

import com.ox.component.utils.thread.ThreadPool;
import com.umeng.statistics.StatisticsUtils;
import com.umeng.umengsdk.UmengStatistics;
import com.umeng.utils.SpUtils;

import defaultpackage.Logger;

public class AppUsageStatistics extends LifecycleStatistics {
    /**
     * Track that counts time in every activity; its preference keys get the suffix "all" and its
     * events use the parameter prefix "all".
     */
    private PendingUsageTask appUsageTask = new PendingUsageTask(true);
    /**
     * Track that skips activities for which isFromOuterAd is true; its events use the parameter
     * prefix "app".
     */
    private PendingUsageTask exceptOuterAdUsageTask = new PendingUsageTask(false);

    /**
     * The resume timestamps mark where the current foreground stretch began; the millis fields
     * hold the session total and are zeroed only when a new session starts.
     */
    private long lastResumeTime;
    private long appUsageMillis;
    private long lastExceptOuterResumeTime;
    private long exceptOuterAdUsageMillis;

    @Override
    protected void onResume(Activity activity) {
        super.onResume(activity);
        lastResumeTime = System.currentTimeMillis();
        // Cancels the delayed report that onPause scheduled, so a quick return keeps the session
        // open.
        ThreadPool.removeUITaskCallbacks(appUsageTask);
        // A gap over 30 seconds starts a new session. For example, a pause at t=0 and a resume at
        // t=45s start a new session. If the pending flag is still set, the delayed task never ran
        // (for instance after a process restart), so the saved total is reported now, before the
        // counter is zeroed.
        if ((lastResumeTime - lastPauseTime > 30 * 1000)) {
            if (UmengStatistics.isTestUser()) {
                Logger.debug(UmengStatistics.TAG, "重新开始时长统计");
            }
            if (appUsageTask.isPending()) {
                appUsageTask.restoreAndReport();
            }
            appUsageMillis = 0;
        } else {
            if (UmengStatistics.isTestUser()) {
                Logger.debug(UmengStatistics.TAG, "继续累加使用时长");
            }
        }
        // Activities from an outer ad neither extend nor reset the second track.
        if (!isFromOuterAd(activity)) {
            lastExceptOuterResumeTime = lastResumeTime;
            ThreadPool.removeUITaskCallbacks(exceptOuterAdUsageTask);
            if ((lastResumeTime - lastPauseTimeExceptOuterAd > 30 * 1000)) {
                if (UmengStatistics.isTestUser()) {
                    Logger.debug(UmengStatistics.TAG, "重新开始时长统计（除应用外）");
                }
                if (exceptOuterAdUsageTask.isPending()) {
                    exceptOuterAdUsageTask.restoreAndReport();
                }
                exceptOuterAdUsageMillis = 0;
            } else {
                if (UmengStatistics.isTestUser()) {
                    Logger.debug(UmengStatistics.TAG, "继续累加使用时长（除应用外）");
                }
            }
        }
    }

    @Override
    protected void onPause(Activity activity) {
        super.onPause(activity);
        long now = System.currentTimeMillis();
        // Only positive intervals are added, so a clock that moved backwards adds nothing.
        if (now - lastResumeTime > 0) {
            appUsageMillis += (now - lastResumeTime);
        }
        // The total and the flag are saved before scheduling, so restoreAndReport can recover them
        // if the 30-second task never fires.
        appUsageTask.saveUsageMillis(appUsageMillis);
        appUsageTask.savePendingFlag(true);
        ThreadPool.runUITask(appUsageTask, 30 * 1000);

        if (!isFromOuterAd(activity)) {
            if (now - lastExceptOuterResumeTime > 0) {
                exceptOuterAdUsageMillis += (now - lastExceptOuterResumeTime);
            }
            exceptOuterAdUsageTask.saveUsageMillis(exceptOuterAdUsageMillis);
            exceptOuterAdUsageTask.savePendingFlag(true);
            ThreadPool.runUITask(exceptOuterAdUsageTask, 30 * 1000);
        }
    }

    /**
     * 时长统计任务，应用退到后台30秒内未回到前台就入账，入账前重启则恢复数据进行上传
     */
    static class PendingUsageTask implements Runnable {
        private long usageMillis; // 耗时，毫秒
        private boolean allUsage; // true: 应用使用时长  false: 除应用外广告的使用时长
        private String pendingFlagKey = "PendingUsageStatisticsTask";
        private String pendingUsageKey = "PendingUsageStatisticsTime";

        /**
         * Both tracks share base key names; the all-usage track appends "all" so their stored
         * values stay apart.
         */
        public PendingUsageTask(boolean allUsage) {
            this.allUsage = allUsage;
            if (this.allUsage) {
                pendingFlagKey += "all";
                pendingUsageKey += "all";
            }
        }

        public void saveUsageMillis(long usage) {
            usageMillis = usage;
            SpUtils.obtain().save(pendingUsageKey, usageMillis);
        }

        public void savePendingFlag(boolean pending) {
            SpUtils.obtain().save(pendingFlagKey, pending);
        }

        public boolean isPending() {
            return SpUtils.obtain().get(pendingFlagKey, false);
        }

        /**
         * Reloads the saved total; a stored 0 returns without running, leaving the pending flag
         * unchanged.
         */
        public void restoreAndReport() {
            usageMillis = SpUtils.obtain().get(pendingUsageKey, 0L);
            if (usageMillis == 0) {
                return;
            }
            run();
        }

        @Override
        public void run() {
            // The flag is cleared first to mark this total as reported, so a later onResume will
            // not report it again.
            savePendingFlag(false);

            if (usageMillis < 0) {
                return;
            }
            // Seconds are cut toward zero, so 45,999 ms gives 45. A cast that overflows to a
            // negative value is clamped to Integer.MAX_VALUE.
            int usageSecond = (int) (usageMillis / 1000);
            if (usageSecond < 0) {
                usageSecond = Integer.MAX_VALUE;
            }

            String usageDuration = formatUsageDuration(usageMillis); // 使用的时间段
            String pre = "app"; // 上报参数名前缀
            if (allUsage) {
                pre = "all";
                if (UmengStatistics.isTestUser()) {
                    Logger.debug(UmengStatistics.TAG, "记录应用使用时长：" + usageMillis + ", 区间：" + formatUsageDuration(usageMillis));
                }
            } else {
                if (UmengStatistics.isTestUser()) {
                    Logger.debug(UmengStatistics.TAG, "记录应用使用时长（除应用外）：" + usageMillis + ", 区间：" + formatUsageDuration(usageMillis));
                }
            }

            String spSaveKey = "SP_KEY_USAGE_TIME_DAYS";
            String spSaveKeyExceptOuter = "SP_KEY_USAGE_TIME_DAYS_EXCEPT_OUTER_AD";

            // Adds to a running total per track, which getSavedUsageTime reads and
            // resetSavedUsageTime zeroes.
            if (allUsage) {
                SpUtils.obtain().save(spSaveKey, usageMillis + SpUtils.obtain().get(spSaveKey, 0L));
            } else {
                SpUtils.obtain().save(spSaveKeyExceptOuter, usageMillis + SpUtils.obtain().get(spSaveKeyExceptOuter, 0L));
            }
            // Each report sends two events. For 45,000 ms on the all track, app_time gets
            // all_sec=45 and all_area="31-60秒", then app_new_time or app_exist_time gets the same
            // parameters.
            StatisticsUtils.statisics("app_time", -1, pre + "_sec", "" + usageSecond, pre + "_area", usageDuration);
            String newUserOrExistUser = UmengStatistics.isNewUser() ? "app_new_time" : "app_exist_time";
            StatisticsUtils.statisics(newUserOrExistUser, -1, pre + "_sec", "" + usageSecond, pre + "_area", usageDuration);
            // Zeroing the saved total leaves a later restore with nothing to report.
            usageMillis = 0;
            SpUtils.obtain().save(pendingUsageKey, 0L);
        }
    }

    public static long getSavedUsageTime(boolean allUsage) {
        String spSaveKey = "SP_KEY_USAGE_TIME_DAYS";
        String spSaveKeyExceptOuter = "SP_KEY_USAGE_TIME_DAYS_EXCEPT_OUTER_AD";
        if (allUsage) {
            return SpUtils.obtain().get(spSaveKey, 0L);
        } else {
            return SpUtils.obtain().get(spSaveKeyExceptOuter, 0L);
        }
    }

    /**
     * Upper bounds are exclusive: 3,999 ms maps to "1-3秒" and 4,000 ms to "4-10秒"; 31 minutes or
     * more maps to "31分~".
     */
    public static String formatUsageDuration(long usageMillis) {
        if (usageMillis == 0) {
            return "0秒";
        } else if (usageMillis < 4 * 1000) {
            return "1-3秒";
        } else if (usageMillis < 11 * 1000) {
            return "4-10秒";
        } else if (usageMillis < 31 * 1000) {
            return "11-30秒";
        } else if (usageMillis < 61 * 1000) {
            return "31-60秒";
        } else if (usageMillis < 4 * 60 * 1000) {
            return "1-3分";
        } else if (usageMillis < 11 * 60 * 1000) {
            return "4-10分";
        } else if (usageMillis < 31 * 60 * 1000) {
            return "11-30分";
        } else {
            return "31分~";
        }
    }

    public static void resetSavedUsageTime() {
        SpUtils.obtain().save("SP_KEY_USAGE_TIME_DAYS", 0L);
        SpUtils.obtain().save("SP_KEY_USAGE_TIME_DAYS_EXCEPT_OUTER_AD", 0L);
    }
}
