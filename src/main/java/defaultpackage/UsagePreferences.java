package defaultpackage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Store usage counters kept in Preferences: downloads made today, and the last day the store was
 * used.
 */
public class UsagePreferences {

    private static final String KEY_DAY = "store_download_day";
    private static final String KEY_COUNT = "store_download_cnt_per_day";
    private static final String KEY_LAST_USE = "store_last_use_time";

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Downloads counted today; a new day starts from 0. */
    public static int getDownloadCntPerDay() {
        Preferences preferences = Preferences.getInstance();
        if (!today().equals(preferences.getString(KEY_DAY, ""))) {
            return 0;
        }
        return preferences.getInt(KEY_COUNT, 0);
    }

    public static void setDownloadCntPerDay(int count) {
        Preferences preferences = Preferences.getInstance();
        preferences.putString(KEY_DAY, today());
        preferences.putInt(KEY_COUNT, count);
    }

    public static void recordUsage() {
        Preferences.getInstance().putLong(KEY_LAST_USE, System.currentTimeMillis());
    }
}
