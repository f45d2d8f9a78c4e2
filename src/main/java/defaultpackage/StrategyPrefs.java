package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The strategy SDK's own preferences: install time and version, the install referrer and its utm
 * values, and the last strategy answer per request.
 */
public final class StrategyPrefs {
    private static final String NAME = "strategy_sdk";

    private StrategyPrefs() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Marks that an install referrer broadcast arrived, whatever it carried.
     */
    public static void onReferrerReceived(Context context) {
        getPreferences(context).edit().putBoolean("sp_key_referrer_received", true).apply();
    }
}
