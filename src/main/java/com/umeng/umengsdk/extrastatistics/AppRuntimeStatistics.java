/*
 * Tracks foreground run time per local day as a scheduled job. When canRun sees five minutes since
 * the last run, doJob adds the elapsed time to a stored daily total. On a day change it reports
 * the finished day and carries the part after midnight into the new day. The total ("r_t_m") and
 * last run time ("l_r_t_m") are persisted, so the constructor can report a day that was left
 * unfinished when the process ended. Only days one to seven after startTime are reported.
 */
package com.umeng.umengsdk.extrastatistics;

import android.os.Build;

import com.ox.component.service.ScheduleJobService;
import com.umeng.statistics.StatisticsUtils;
import com.umeng.utils.SpUtils;

import java.util.TimeZone;

public class AppRuntimeStatistics implements ScheduleJobService.Job {

    /**
     * 一天毫秒数
     */
    public static final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000L;

    public static final int SECONDS_IN_DAY = 24 * 60 * 60;

    public static final int MINUTE = 60 * 1000;

    private long lastRunTime;

    public AppRuntimeStatistics(long startTime) {
        lastRunTime = System.currentTimeMillis();
        this.startTime = startTime;

        // With no stored time the default is now, so a fresh install counts as the same day and
        // reports nothing.
        long lastTime = SpUtils.obtain().getLong("l_r_t_m", lastRunTime);
        if (!isSameDayOfMillis(lastTime, lastRunTime)) {
            int runTime = SpUtils.obtain().getInt("r_t_m", 0);
            // One more than the local-day distance from startTime to the stored day, so the start
            // day's total is sent as app_run_time_0.
            int days = (int) (toDay(lastTime) - toDay(startTime)) + 1;
            reportRunTime(days, runTime);

            SpUtils.obtain().save("r_t_m", 0);
            SpUtils.obtain().save("l_r_t_m", lastRunTime);
        }
    }

    private long startTime;

    private static TimeZone defaultTimeZone() {
        return TimeZone.getDefault();
    }

    private void reportRunTime(int days, int runTime) {
        // Accepts days 1 to 7, which are sent as app_run_time_0 to app_run_time_6.
        if (days <= 0 || days > 7) {
            return;
        }
        // Truncates to whole minutes, then down to a multiple of 30: 100 minutes (6,000,000 ms)
        // gives 3 * 30 = 90.
        int arg = (runTime / MINUTE / 30) * 30;
        if (arg % 30 != 0) {
            arg += 30;
        }
        String value = "app_run_time_" + (days - 1);
        StatisticsUtils.statisics("fun", value, new String[]{"time", arg + ""});
        int sdk = Build.VERSION.SDK_INT;
        // Sends the same value again under a key tagged with an Android version bucket: below API
        // 21 "4.0", 21–22 "5.0", 23 "6.0", 24–25 "7.0", otherwise "8.0".
        StatisticsUtils.statisics("fun", value, new String[]{
                "time_" + (sdk < Build.VERSION_CODES.LOLLIPOP ? "4.0" : sdk >= Build.VERSION_CODES.LOLLIPOP && sdk < Build.VERSION_CODES.M ? "5.0" : sdk >= Build.VERSION_CODES.M && sdk < Build.VERSION_CODES.N ? "6.0" : sdk >= Build.VERSION_CODES.N && sdk < Build.VERSION_CODES.O ? "7.0" : "8.0")
                , arg + ""});

    }

    @Override
    public boolean canRun() {
        return System.currentTimeMillis() - lastRunTime > getIntervalTime();
    }

    @Override
    public void doJob() {
        long now = System.currentTimeMillis();
        if (isSameDayOfMillis(now, lastRunTime)) {
            int runTime = SpUtils.obtain().getInt("r_t_m", 0);
            // 同一天
            int r = (int) (runTime + (now - lastRunTime));
            lastRunTime = now;
            SpUtils.obtain().save("r_t_m", r);
            SpUtils.obtain().save("l_r_t_m", now);
        } else {
            // 已经过了一天
            long report = (now + defaultTimeZone().getOffset(now)) % MILLIS_IN_DAY;
            int runTime = SpUtils.obtain().getInt("r_t_m", 0);
            int r = (int) (runTime + (now - lastRunTime) - report);
            // Counted from startTime's day, so the first midnight after start gives 1 and reports
            // app_run_time_0, matching the constructor's +1.
            int days = (int) (toDay(now) - toDay(startTime));
            reportRunTime(days, r);

            lastRunTime = now;
            SpUtils.obtain().save("r_t_m", (int) report);
            SpUtils.obtain().save("l_r_t_m", lastRunTime);
        }
    }

    @Override
    public long getIntervalTime() {
        return 5 * 60 * 1000;
    }

    /**
     * @param datetime 时间戳 单位毫秒
     * @return 按默认时区计算的天数
     */
    public static long toDay(long datetime) {
        // Shifting by the zone offset makes the integer division split days at local midnight; in
        // a UTC+8 zone, 16:00 UTC becomes 00:00 and opens a new day index.
        datetime += defaultTimeZone().getOffset(datetime);
        return datetime / MILLIS_IN_DAY;
    }

    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        return toDay(ms1) == toDay(ms2);
    }

}
