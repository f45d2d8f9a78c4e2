package com.melbera.camera.service;

import com.melbera.camera.TestHelp;
import com.melbera.camera.store.module.PackageReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.TimeZone;

import defaultpackage.DownloadTask;
import defaultpackage.HolidayNotifier;
import defaultpackage.Preferences;
import defaultpackage.ReviewTask;
import defaultpackage.ShareTask;
import defaultpackage.SignUtil;
import defaultpackage.UnlockTask;
import defaultpackage.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the service jobs rest on: the holiday notification's day and hour window, the request
 * signature, and the plugin task types.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private TimeZone zone;
    private int today;

    @Before
    public void setUp() throws Exception {
        TestHelp.clear(Preferences.class, "instance");
        zone = TimeZone.getDefault();
        // A zone where it is now noon.
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset < 0 ? "-" : "+") + Math.abs(offset)));
        // Monday 1 ... Sunday 7
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        today = day == 0 ? 7 : day;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static HolidayNotifier notifier(int day, int startHour, int endHour, long lastShown) {
        UserSettings.setLastShowHolidayDayOfWeek(day);
        UserSettings.setLastShowHolidayHourStart(startHour);
        UserSettings.setLastShowHolidayHourEnd(endHour);
        UserSettings.setLastShowHolidayNotifTime(lastShown);
        return new HolidayNotifier();
    }

    @Test
    public void holidayNotificationWindowIsTheDayAndInclusiveHoursOncePerDay() {
        long now = System.currentTimeMillis();
        assertTrue(notifier(today, 12, 12, 0).isAvailable());
        assertTrue(notifier(today, 12, 12, now - DAY).isAvailable());
        assertFalse("already shown today", notifier(today, 12, 12, now).isAvailable());
        assertFalse("other day", notifier(today % 7 + 1, 12, 12, 0).isAvailable());
        assertFalse("before the hours", notifier(today, 13, 21, 0).isAvailable());
        assertFalse("after the hours", notifier(today, 9, 11, 0).isAvailable());

        HolidayNotifier due = notifier(today, 11, 13, 0);
        UserSettings.setEnableNotification(false);
        assertFalse("notifications switched off", due.canRun());
        UserSettings.setEnableNotification(true);
        assertTrue(due.canRun());
    }

    @Test
    public void signatureIsMd5OfSortedFieldsWithTheSecretWhichIsNotSent() throws Exception {
        JSONObject json = new JSONObject();
        json.put("uid", "u7");
        json.put("count", 3);
        SignUtil.sign(json);
        assertEquals("a", json.getString("dtype"));
        assertFalse(json.has("secretKey"));
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest("count=3&dtype=a&secretKey=YOUR_SECRET_KEY&uid=u7".getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals(hex.toString(), json.getString("sign"));
        assertEquals("", SignUtil.md5(""));
    }

    @Test
    public void pluginTaskTypesMapToTheirTasks() {
        assertTrue(PackageReceiver.createTask("p", 1, 1) instanceof UnlockTask);
        assertTrue(PackageReceiver.createTask("p", 3, 1) instanceof DownloadTask);
        assertTrue(PackageReceiver.createTask("p", 4, 1) instanceof ShareTask);
        assertTrue(PackageReceiver.createTask("p", 5, 1) instanceof ReviewTask);
        assertNull(PackageReceiver.createTask("p", 2, 1));
        PackageReceiver.runTask("p", 2, 1);
    }
}
