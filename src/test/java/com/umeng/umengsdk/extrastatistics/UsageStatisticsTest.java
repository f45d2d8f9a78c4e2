package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;
import android.os.Looper;

import com.melbera.camera.TestHelp;
import com.umeng.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The usage statistics follow every activity's resume and pause (the application registers
 * ExtraStatisticsManager): app_open after 30 s away, app_time 30 s after leaving, app_interval on
 * each new open. The trackers' package is instrumented so that their clock is the looper's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng.umengsdk.extrastatistics")
public class UsageStatisticsTest {
    private static final String TAG = "StatisticsUtils";

    @Before
    public void setUp() throws Exception {
        TestHelp.clear(ExtraStatisticsManager.class, "sInstance");
        TestHelp.clear(SpUtils.class, "instance");
    }

    private static void away(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void resumeAndPauseDriveOpenTimeAndInterval() {
        int opens = TestHelp.logCount(TAG, "app_open -1");
        int times = TestHelp.logCount(TAG, "app_time -1");
        int firsts = TestHelp.logCount(TAG, "app_interval -1 [all, 首次]");
        int sameDay = TestHelp.logCount(TAG, "app_interval -1 [all, 0-24h]");

        away(40); // the looper's clock starts near 0, the epoch's is far from it
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(opens + 2, TestHelp.logCount(TAG, "app_open -1"));
        assertEquals(firsts + 1, TestHelp.logCount(TAG, "app_interval -1 [all, 首次]"));

        screen.pause();
        away(10);
        screen.resume();
        assertEquals(opens + 2, TestHelp.logCount(TAG, "app_open -1"));
        assertEquals(times, TestHelp.logCount(TAG, "app_time -1"));

        away(5);
        screen.pause();
        away(31);
        assertEquals(times + 2, TestHelp.logCount(TAG, "app_time -1"));
        assertEquals(1, TestHelp.logCount(TAG, "app_time -1 [all_sec, 5, all_area, 4-10秒]"));
        screen.resume();
        assertEquals(opens + 4, TestHelp.logCount(TAG, "app_open -1"));
        assertEquals(sameDay + 1, TestHelp.logCount(TAG, "app_interval -1 [all, 0-24h]"));
    }
}
