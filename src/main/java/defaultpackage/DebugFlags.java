package defaultpackage;

/**
 * Debug switch of the build. This is the release build: debug-only paths stay off.
 */
public class DebugFlags {
    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isEnabled() {
        return DEBUG;
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }
}
