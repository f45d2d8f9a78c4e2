package defaultpackage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time with the calendar comparisons and labels the gallery groups its items by: the
 * same day, the day before, within the last days, the same month.
 */
public class CalendarDate {
    private static final long DAY_MILLIS = 86400000L;
    private long timeMillis;

    public CalendarDate() {
        this(System.currentTimeMillis());
    }

    public CalendarDate(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    private Calendar calendar() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        return c;
    }

    private long startOfDay() {
        Calendar c = calendar();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whole calendar days from this date to other (positive when other is later). */
    private long daysUntil(CalendarDate other) {
        return Math.round((other.startOfDay() - startOfDay()) / (double) DAY_MILLIS);
    }

    public boolean isSameDay(CalendarDate other) {
        Calendar a = calendar();
        Calendar b = other.calendar();
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** True when this date is the calendar day before other. */
    public boolean isDayBefore(CalendarDate other) {
        return daysUntil(other) == 1;
    }

    /** True when this date lies less than days calendar days before other (or on its day). */
    public boolean isWithinDays(CalendarDate other, int days) {
        long d = daysUntil(other);
        return d >= 0 && d < days;
    }

    public boolean isSameMonth(CalendarDate other) {
        Calendar a = calendar();
        Calendar b = other.calendar();
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /** The day's name, e.g. "Monday". */
    public String getWeekdayLabel() {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The month and year, e.g. "March 2019". */
    public String getMonthLabel() {
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date(timeMillis));
    }
}
