package defaultpackage;

import android.util.Log;

/**
 * Uncaught-exception hook: the listener sees each crash first and may swallow it; otherwise it
 * goes on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final CrashListener listener;
    private final Thread.UncaughtExceptionHandler previous;

    public interface CrashListener {
        /** True swallows the crash. */
        boolean handleCrash(Thread thread, Throwable th);
    }

    private CrashHandler(CrashListener listener, Thread.UncaughtExceptionHandler previous) {
        this.listener = listener;
        this.previous = previous;
    }

    public static void install(CrashListener listener) {
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(listener, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        if (listener != null && listener.handleCrash(thread, th)) {
            return;
        }
        if (previous != null) {
            previous.uncaughtException(thread, th);
        }
    }

    /**
     * The full trace, causes included.
     */
    public static String getStackTrace(Throwable th) {
        return Log.getStackTraceString(th);
    }

    /**
     * The trace with at most maxCauses of its causes; 0 gives the throwable's own frames only.
     */
    public static String getStackTrace(Throwable th, int maxCauses) {
        StringBuilder builder = new StringBuilder();
        Throwable current = th;
        for (int depth = 0; current != null && depth <= maxCauses; depth++) {
            builder.append(current).append('\n');
            for (StackTraceElement element : current.getStackTrace()) {
                builder.append("\tat ").append(element).append('\n');
            }
            current = current.getCause();
        }
        return builder.toString();
    }
}
