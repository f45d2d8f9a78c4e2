package defaultpackage;

import com.umeng.umengsdk.extrastatistics.AppRuntimeStatistics;

/**
 * Calendar-day comparisons in the device's time zone.
 */
public final class DateUtils {
    private DateUtils() {
    }

    public static boolean isSameDay(long millis1, long millis2) {
        return AppRuntimeStatistics.isSameDayOfMillis(millis1, millis2);
    }
}
