package com.umeng.umengsdk;

import android.content.Context;

import com.umeng.utils.SpUtils;

/**
 * The app's statistics setup (the umeng key, channel, icon and source are for the SDK, which has
 * only a stand-in here): whether statistics run in test (logging) mode, and whether this is
 * a new user, that is within a day of the first start.
 */
public class UmengStatistics {
    public static final String TAG = "UmengStatistics";
    private static final String KEY_FIRST_TIME = "SP_KEY_FIRST_START_TIME";
    private static final long DAY = 24 * 3600 * 1000L;

    private static boolean testUser;

    public static void init(Context context, String key, boolean debug, int channel, int icon, String source) {
        testUser = debug;
        if (SpUtils.obtain().get(KEY_FIRST_TIME, 0L) == 0L) {
            SpUtils.obtain().save(KEY_FIRST_TIME, System.currentTimeMillis());
        }
    }

    public static boolean isTestUser() {
        return testUser;
    }

    /**
     * True until a day has passed since the first start; also true before init has run.
     */
    public static boolean isNewUser() {
        long first = SpUtils.obtain().get(KEY_FIRST_TIME, 0L);
        return first == 0L || System.currentTimeMillis() - first < DAY;
    }
}
