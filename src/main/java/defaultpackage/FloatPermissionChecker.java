package defaultpackage;

import android.content.Context;

/**
 * Overlay (floating window) permission before API 23, where it is granted at install time.
 */
public class FloatPermissionChecker {

    public static boolean hasPermission(Context context) {
        return true;
    }
}
