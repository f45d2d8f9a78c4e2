package defaultpackage;

/**
 * Logs a throwable that a caller does not otherwise handle.
 */
public class ExceptionLogger {

    public static void log(Throwable throwable) {
        if (throwable != null) {
            Logger.e("ExceptionLogger", String.valueOf(throwable.getMessage()), throwable);
        }
    }
}
