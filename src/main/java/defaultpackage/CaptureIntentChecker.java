package defaultpackage;

import android.os.Build;

/**
 * Checks for the camera's capture modes.
 */
public class CaptureIntentChecker {

    /**
     * Whether a motion clip can keep the live filter: the clip encoder takes the filtered frames
     * from API 18 on.
     */
    public static boolean checkMotionMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
