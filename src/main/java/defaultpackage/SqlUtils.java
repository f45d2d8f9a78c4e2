/*
 * Helpers for building SQL text with bound arguments: appendPlaceholders writes n comma-separated
 * question marks, so 3 gives "?,?,?" and zero or a negative n writes nothing.
 */
package defaultpackage;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SqlUtils {
    /**
     * Shared zero-length array for queries that take no arguments.
     */
    public static final String[] EMPTY_ARGS = new String[0];

    public static StringBuilder newBuilder() {
        return new StringBuilder();
    }

    public static void appendPlaceholders(StringBuilder sb, int n) {
        for (int i = 0; i < n; ++i) {
            sb.append("?");
            if (i < n - 1) {
                sb.append(",");
            }
        }
    }
}
