package defaultpackage;

import java.util.Calendar;

/**
 * Calendar-day comparisons in the device's time zone.
 */
public final class DateUtils {
    private DateUtils() {
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
