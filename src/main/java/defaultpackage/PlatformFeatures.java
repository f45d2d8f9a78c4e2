package defaultpackage;

import android.os.Build;

/**
 * Platform features that depend on the API level.
 */
public class PlatformFeatures {

    /** Picking a document tree (ACTION_OPEN_DOCUMENT_TREE) came with API 21. */
    public static boolean supportsDocumentTree() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
