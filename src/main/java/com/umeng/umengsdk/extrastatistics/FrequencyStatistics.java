/*
 * Counts app opens per day, week and month in packed ints stored in SpUtils, and uploads them
 * about once a day. onResume bumps the counters after more than 30 seconds paused, once for every
 * resume ("all") and once only for resumes not opened from the outer-ad marker ("app"). An upload
 * runs from the constructor when more than a day has passed since the last one; otherwise it runs
 * from an RTC alarm whose broadcast the registered receiver turns into uploadFrequencyStats. Each
 * upload reports the periods whose start date is old enough and resets them, sends the day's usage
 * time, and schedules the next alarm one day later.
 */
package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.umeng.statistics.StatisticsUtils;
import com.umeng.umengsdk.UmengStatistics;
import com.umeng.utils.SpUtils;

import defaultpackage.AppContext;
import defaultpackage.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 使用天数，周，月
 *
 */
public class FrequencyStatistics extends LifecycleStatistics{

    /**
     * These keys hold the records bumped by every counted resume; SP_KEY_FREQ_OUTER_AD and the two
     * EXCEPT_OUTER_AD keys hold the records bumped only when the activity was not opened from the
     * outer-ad marker.
     */
    private static final String SP_KEY_FREQ_DAYS = "SP_KEY_FREQ_DAYS";
    private static final String SP_KEY_FREQ_WEEKLY = "SP_KEY_FREQ_WEEKLY";
    private static final String SP_KEY_FREQ_MONTHLY = "SP_KEY_FREQ_MONTHLY";

    /**
     * 除应用外的使用天数，周，月
     */
    private static final String SP_KEY_FREQ_OUTER_AD = "SP_KEY_FREQ_OUTER_AD";
    private static final String SP_KEY_FREQ_WEEKLY_EXCEPT_OUTER_AD = "SP_KEY_FREQ_WEEKLY_EXCEPT_OUTER_AD";
    private static final String SP_KEY_FREQ_MONTHLY_EXCEPT_OUTER_AD = "SP_KEY_FREQ_MONTHLY_EXCEPT_OUTER_AD";

    /**
     * 记录上次上传时间
     */
    private static final String SP_KEY_LAST_FREQ_UPLOAD_TIME = "SP_KEY_LAST_FREQ_UPLOAD_TIME";

    /**
     * 记录格式：int = 次数 << 9 | 月 << 5 | 日
     */

    class EventUploadReceiver extends BroadcastReceiver{

        private EventUploadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if(intent == null){
                return;
            }
            String pkg = intent.getStringExtra("pkg");
            String tarPkg = context.getPackageName();
            // TextUtils.equals treats a missing extra as different from the package name, so such
            // broadcasts are ignored.
            if(TextUtils.equals(pkg, tarPkg)){
                uploadFrequencyStats();
            }
        }
    }

    public FrequencyStatistics() {
        super();
        start();
    }

    /**
     * Days between the recorded month/day (placed in the current year, or the previous year if that
     * would be in the future, at the current time of day)
     * and now, as an absolute value. E.g. day 10 recorded, today the 17th of the same month -> 7.
     * Bad fields, including an all-zero record, give 0, so nothing is reported.
     */
    private int daysSinceRecorded(int record) {
        int month = unpackField(record, 2);
        int day = unpackField(record, 3);
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            // 无效的freqRecord
            return 0;
        }
        Calendar recordCal = Calendar.getInstance();
        recordCal.set(Calendar.MONTH, month - 1);
        recordCal.set(Calendar.DATE, day);
        Calendar nowCal = Calendar.getInstance();
        // A month and day later than today must belong to last year: a record of Dec 20 read on
        // Jan 5 gives 16 days.
        if (recordCal.after(nowCal)) {
            recordCal.add(Calendar.YEAR, -1);
        }
        long diff = Math.abs(recordCal.getTimeInMillis() - nowCal.getTimeInMillis());
        // Integer division keeps whole days only.
        return (int) (diff / (1000 * 3600 * 24));
    }

    /**
     * 1:次数
     * 2:月
     * 其他:日
     *
     * @param freqRecord 记录值
     * @param field 字段
     * @return 字段的值
     */
    private int unpackField(int freqRecord, int field) {
        // The count sits in bit 9 and above, the month in the 4 bits 5–8, and the day in the 5
        // bits 0–4. For the record 1647: 1647>>9 = 3 opens, (1647>>5)&0xF = 3 (March), and
        // 1647&0x1F = 15.
        if (field == 1) {
            return freqRecord >> 9;
        } else if (field == 2) {
            return (freqRecord >> 5) & 0xF;
        } else {
            return freqRecord & 0x1F;
        }
    }

    private void start() {
        final long now = System.currentTimeMillis();
        long lastUpload = SpUtils.obtain().get(SP_KEY_LAST_FREQ_UPLOAD_TIME, 0L);
        // A missing (0) or future upload time is treated as now, so a first run, or a run after
        // the clock moved back, waits a full day before uploading.
        if (lastUpload == 0 || lastUpload > now) {
            lastUpload = now;
        }
        Context context = AppContext.getContext();
        //注册接收广播
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.umeng.umengsdk.extrastatistics.EventUploadReceiver");
        context.registerReceiver(new EventUploadReceiver(), intent);
        // If more than a day has passed, it uploads immediately, and the upload itself schedules
        // the next alarm.
        if (now - lastUpload > AppRuntimeStatistics.MILLIS_IN_DAY) {
            uploadFrequencyStats();
        } else {
            scheduleAlarm(lastUpload + AppRuntimeStatistics.MILLIS_IN_DAY);
        }
    }

    private void scheduleAlarm(long nextTime) {
        Context context = AppContext.getContext();
        Intent intent = new Intent("com.umeng.umengsdk.extrastatistics.EventUploadReceiver");
        intent.putExtra("pkg",AppContext.getPackageName2());
        VdsAgent.onPendingIntentGetBroadcastBefore(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The same action, request code 0 and FLAG_UPDATE_CURRENT yield the same PendingIntent
        // each time, so AlarmManager.set replaces any earlier upload alarm instead of adding a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetBroadcastAfter(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmManager != null) {
            // RTC uses wall-clock time and does not wake the device; a due alarm fires once the
            // device is awake.
            mAlarmManager.set(AlarmManager.RTC, nextTime, pendingIntent);
            if (UmengStatistics.isTestUser()) {
                String time = SimpleDateFormat.getDateInstance().format(new Date(nextTime));
                Logger.log(UmengStatistics.TAG, "设置下一次使用频率统计上传时间：" + time);
            }
        }
    }

    private void updateEventValue(String key) {
        // Today's local day and 1-based month, the values a new period is stamped with.
        final int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        final int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int freqRecord = SpUtils.obtain().get(key, 0);
        // Only a wholly empty record takes this branch. After recordDate, the record keeps a month
        // and day with count 0, so it goes through the increment branch and restarts at 1.
        if (freqRecord == 0) {
            // 首次
            freqRecord = freqRecord | (0x0001 << 9);
            freqRecord = freqRecord | (month << 5);
            freqRecord = freqRecord | day;
            SpUtils.obtain().save(key, freqRecord);
            if (UmengStatistics.isTestUser()) {
                Logger.log(UmengStatistics.TAG, "updateEventValue -- init:" + key);
            }
        } else {
            int count = freqRecord >>> 9;
            int recMonth = (freqRecord >>> 5) & 0xF;
            // The 4-bit field can hold 13–15; such a month is replaced by the current one.
            if (recMonth > 12) {
                recMonth = month;
            }
            int recDay = freqRecord & 0x1F;
            if (recDay > 31) {
                recDay = day;
            }
            // The date stays the start of the period and only the count grows, so the upload can
            // measure the period's length from that date.
            count++;

            freqRecord = 0;
            freqRecord = freqRecord | (count << 9);
            freqRecord = freqRecord | (recMonth << 5);
            freqRecord = freqRecord | recDay;
            SpUtils.obtain().save(key, freqRecord);
            if (UmengStatistics.isTestUser()) {
                Logger.log(UmengStatistics.TAG, "updateEventValue -- update:" + key + "----month: " + recMonth + ", day: " + recDay + ", count: " + count);
            }
        }
    }

    /**
     * Sends the range label as "<prefix>_area" and the raw count as "<prefix>_openCount": 7 opens
     * with prefix "all" gives all_area "6-9次" and all_openCount "7".
     */
    private static void reportFrequency(String event, int frequency, String prefix) {
        String interval = frequencyRange(frequency);
        StatisticsUtils.statisics(event, -1, new String[]{
                prefix + "_area", interval,
                prefix + "_openCount", frequency + ""});
    }

    private void updateEventCounts(boolean outerAd) {
        // outerAd true feeds the "all" records, and false feeds the records that skip outer-ad
        // launches.
        if (outerAd) {
            // 天数、周、月
            updateEventValue(SP_KEY_FREQ_DAYS);
            updateEventValue(SP_KEY_FREQ_WEEKLY);
            updateEventValue(SP_KEY_FREQ_MONTHLY);
        } else {
            // 除应用外的使用天数，周，月
            updateEventValue(SP_KEY_FREQ_OUTER_AD);
            updateEventValue(SP_KEY_FREQ_WEEKLY_EXCEPT_OUTER_AD);
            updateEventValue(SP_KEY_FREQ_MONTHLY_EXCEPT_OUTER_AD);
        }
    }

    private static String frequencyRange(int freq) {
        // Upper bounds are inclusive: 2 gives "1-2次", 3 gives "3-5次", and 50 or more gives "50+".
        return freq < 1 ? "0次"
                : freq <= 2 ? "1-2次"
                : freq <= 5 ? "3-5次"
                : freq <= 9 ? "6-9次"
                : freq <= 19 ? "10-19次"
                : freq <= 49 ? "20-49次"
                : "50+";
    }

    /**
     * Checks each period against its stored start date: a day record is reported once at least one
     * day has passed, a week record after 7 days, a month record after 30.
     */
    private void uploadFrequencyStats() {
        if (UmengStatistics.isTestUser()) {
            Logger.log(UmengStatistics.TAG, "执行使用频率统计任务-------------start");
        }
        final long now = System.currentTimeMillis();

        int days = SpUtils.obtain().get(SP_KEY_FREQ_DAYS, 0);
        // An all-zero record gives 0 days and is skipped. On the day after the first open, the
        // count is reported and reset.
        if (daysSinceRecorded(days) >= 1) {
            int freq = unpackField(days, 1);
            // 天数
            reportFrequency("app_day_frequent", freq, "all");
            boolean isNewUser = UmengStatistics.isNewUser();
            String event = isNewUser ? "app_new_day_frequent" : "app_exist_day_frequent";
            // The same count also goes out under a new-user or existing-user event.
            reportFrequency(event, freq, "all");
            // Zeroes the count and stamps today's date, so the next period starts from this
            // upload.
            recordDate(SP_KEY_FREQ_DAYS);

            if (UmengStatistics.isTestUser()) {
                Logger.log(UmengStatistics.TAG, "添加每日频率统计：" + unpackField(days, 3) + "日：" + freq + "次");
            }
        }

        // 除应用外的使用天数
        int outerAdDays = SpUtils.obtain().get(SP_KEY_FREQ_OUTER_AD, 0);
        if (daysSinceRecorded(outerAdDays) >= 1) {
            int freq = unpackField(outerAdDays, 1);
            reportFrequency("app_day_frequent", freq, "app");
            boolean isNewUser = UmengStatistics.isNewUser();
            String event = isNewUser ? "app_new_day_frequent" : "app_exist_day_frequent";
            reportFrequency(event, freq, "app");
            recordDate(SP_KEY_FREQ_OUTER_AD);

            if (UmengStatistics.isTestUser()) {
                Logger.log(UmengStatistics.TAG, "添加每日频率统计（除应用外）：" + unpackField(outerAdDays, 3) + "日：" + freq + "次");
            }
        }


        // 每天使用时长统计
        long usgSec = AppUsageStatistics.getSavedUsageTime(true);
        long appSec = AppUsageStatistics.getSavedUsageTime(false);
        String usgArea = AppUsageStatistics.formatUsageDuration(usgSec);
        String appArea = AppUsageStatistics.formatUsageDuration(appSec);

        StatisticsUtils.statisics("app_time_days", -1,
                new String[]{"app_sec", String.valueOf(appSec/1000), "app_area", appArea});
        StatisticsUtils.statisics("app_time_days", -1,
                new String[]{"all_sec", String.valueOf(usgSec/1000), "all_area", usgArea});
        AppUsageStatistics.resetSavedUsageTime();

        if (UmengStatistics.isTestUser()) {
            Logger.log(UmengStatistics.TAG, "添加每日时长统计：" + usgArea);
            Logger.log(UmengStatistics.TAG, "添加每日时长统计（除应用外）：" + appArea);
        }

        // Week counts keep growing across daily uploads until 7 days from the period's start have
        // passed.
        int freq = SpUtils.obtain().get(SP_KEY_FREQ_WEEKLY, 0);
        if (daysSinceRecorded(freq) >= 7) {
            int count = unpackField(freq, 1);
            reportFrequency("app_week_frequent", count, "all");
            recordDate(SP_KEY_FREQ_WEEKLY);
            if (UmengStatistics.isTestUser()) {
                Logger.log(UmengStatistics.TAG, "添加每周频率统计：" + unpackField(freq, 3) + "日开始：" + count + "次");
            }
        }

        freq = SpUtils.obtain().get(SP_KEY_FREQ_WEEKLY_EXCEPT_OUTER_AD, 0);
        if (daysSinceRecorded(freq) >= 7) {
            int count = unpackField(freq, 1);
            reportFrequency("app_week_frequent", count, "app");
            recordDate(SP_KEY_FREQ_WEEKLY_EXCEPT_OUTER_AD);
            if (UmengStatistics.isTestUser()) {
                Logger.log(UmengStatistics.TAG, "添加每周频率统计（除应用外）：" + unpackField(freq, 3) + "日开始：" + count + "次");
            }
        }

        // Monthly
        freq = SpUtils.obtain().get(SP_KEY_FREQ_MONTHLY, 0);
        // The month check uses a fixed 30 days, not calendar months.
        if (daysSinceRecorded(freq) >= 30) {
            int count = unpackField(freq, 1);
            reportFrequency("app_month_frequent", count, "all");
            recordDate(SP_KEY_FREQ_MONTHLY);
            if (UmengStatistics.isTestUser()) {
                Logger.log(UmengStatistics.TAG, "添加每月频率统计：" + unpackField(freq, 3) + "日开始：" + count + "次");
            }
        }

        freq = SpUtils.obtain().get(SP_KEY_FREQ_MONTHLY_EXCEPT_OUTER_AD, 0);
        if (daysSinceRecorded(freq) >= 30) {
            int count = unpackField(freq, 1);
            reportFrequency("app_month_frequent", count, "app");
            recordDate(SP_KEY_FREQ_MONTHLY_EXCEPT_OUTER_AD);
            if (UmengStatistics.isTestUser()) {
                Logger.log(UmengStatistics.TAG, "添加每月频率统计（除应用外）：" + unpackField(freq, 3) + "日开始：" + count + "次");
            }
        }

        // The upload time is saved before the next alarm is set for one day later, so if the
        // process restarts first, start() reschedules the alarm for the same moment.
        SpUtils.obtain().save(SP_KEY_LAST_FREQ_UPLOAD_TIME, now);
        scheduleAlarm(now + AppRuntimeStatistics.MILLIS_IN_DAY);

        if (UmengStatistics.isTestUser()) {
            Logger.log(UmengStatistics.TAG, "执行使用频率统计任务-------------end");
        }
    }

    private void recordDate(String key) {
        int recordDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int recordMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int freq = 0;
        // 次数清零，只记录月和日
        freq = freq | (recordMonth << 5);
        freq = freq | recordDay;
        SpUtils.obtain().save(key, freq);
    }

    @Override
    protected void onResume(Activity activity) {
        super.onResume(activity);
        long now = System.currentTimeMillis();
        // 是否来自广告导流
        if (!isFromOuterAd(activity)) {
            // This is the same 30-second rule as the open event. The in-memory pause times start
            // at 0, so the first resume in a process always counts.
            if (now - lastPauseTimeExceptOuterAd > 30 * 1000) {
                // 超过30s，则认为是一次新的启动
                updateEventCounts(false);
            }
        }
        if (now - lastPauseTime > 30 * 1000) {
            updateEventCounts(true);
        }
    }
}
