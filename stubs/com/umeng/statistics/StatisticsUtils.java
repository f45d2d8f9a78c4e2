// Stand-in for the umeng statistics SDK: events and user properties are written to the log only.
package com.umeng.statistics;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public class StatisticsUtils {
    private static final String TAG = "StatisticsUtils";

    public static void statisics(String type, String stat, String[] params) {
        Log.d(TAG, type + " " + stat + " " + Arrays.toString(params));
    }

    public static void statisics(String type, String stat, int value, String[] params) {
        Log.d(TAG, type + " " + stat + " " + value + " " + Arrays.toString(params));
    }

    /** An event with a counted value (-1 when none) and key/value pairs. */
    public static void statisics(String eventId, int value, String... params) {
        Log.d(TAG, eventId + " " + value + " " + Arrays.toString(params));
    }

    public static void statisicsGrowing(String eventId, String... keyValues) {
        Log.d(TAG, eventId + " " + Arrays.toString(keyValues));
    }

    public static void updateUserProperty(String key, String value) {
        Log.d(TAG, "property " + key + "=" + value);
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** The SDK read this from its own setup, which the stand-in does not have. */
    public static String getVersionCode() {
        return "";
    }
}
