package defaultpackage;

import android.util.Log;

/**
 * Debug log lines of the file helpers.
 */
final class DebugLog {
    private DebugLog() {
    }

    static void log(String message) {
        Log.d("DebugLog", message);
    }
}
