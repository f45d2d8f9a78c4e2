/*
 * Formats one log record as text: a priority letter, the local date and time with milliseconds,
 * the thread name, the tag, the message, then a stack trace when a throwable is given. INSTANCE is
 * a shared formatter, and format calls priorityToChar for the leading letter. For example,
 * priority 4, thread "main", tag "Net", message "hi" and a time 7 ms past the second give
 * "I/<date> <time>.007 [main][Net] hi" followed by a newline.
 */
package defaultpackage;

import android.text.format.Time;
import android.util.Log;

public class LogFormatter {
    public static final LogFormatter INSTANCE = new LogFormatter();

    public String format(int priority, Thread thread, long timeMillis, String tag, String message, Throwable throwable) {
        long millis = timeMillis % 1000;
        Time time = new Time();
        time.set(timeMillis);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(priorityToChar(priority));
        stringBuilder.append('/');
        stringBuilder.append(time.format("%Y-%m-%d %H:%M:%S"));
        stringBuilder.append('.');
        // Milliseconds are zero-padded to three digits: 7 becomes "007", 42 becomes "042", and 123
        // stays "123".
        if (millis < 10) {
            stringBuilder.append("00");
        } else if (millis < 100) {
            stringBuilder.append('0');
        }
        stringBuilder.append(millis);
        stringBuilder.append(' ');
        stringBuilder.append('[');
        if (thread == null) {
            stringBuilder.append("N/A");
        } else {
            stringBuilder.append(thread.getName());
        }
        stringBuilder.append(']');
        stringBuilder.append('[');
        stringBuilder.append(tag);
        stringBuilder.append(']');
        stringBuilder.append(' ');
        stringBuilder.append(message);
        stringBuilder.append('\n');
        if (throwable != null) {
            stringBuilder.append("* Exception : \n");
            stringBuilder.append(Log.getStackTraceString(throwable));
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }

    /**
     * Priorities are powers of two, from 1 for V up to 32 for A; any other value, such as 3, gives
     * "-".
     */
    public final String priorityToChar(int priority) {
        switch (priority) {
            case 1:
                return "V";
            case 2:
                return "D";
            case 4:
                return "I";
            case 8:
                return "W";
            case 16:
                return "E";
            case 32:
                return "A";
            default:
                return "-";
        }
    }
}
