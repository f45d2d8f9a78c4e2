package defaultpackage;

import android.util.Log;

/**
 * Log wrapper: debug and info lines only in debug builds, errors always.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();
    private static final String TAG_PREFIX = "WM-";

    public static Logger get() {
        return INSTANCE;
    }

    public static String tagWithPrefix(String tag) {
        return TAG_PREFIX + tag;
    }

    public static String createTag(String tag) {
        return tagWithPrefix(tag);
    }

    public static void d(String tag, String msg) {
        if (DebugFlags.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        if (DebugFlags.isDebug()) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (DebugFlags.isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static boolean isEnabled(int level) {
        return DebugFlags.isDebug();
    }

    public static void log(String tag, String format, Object... args) {
        if (DebugFlags.isDebug()) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void d(String tag, Throwable tr) {
        log(tag, "", tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    public static void logError(String tag, Throwable tr) {
        error(tag, tr);
    }
}
