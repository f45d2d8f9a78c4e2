package defaultpackage;

import android.graphics.Paint;
import android.os.Build;

/**
 * Checks for the camera's capture modes and for the punctuation of notification text.
 */
public class CaptureIntentChecker {

    /**
     * Whether a motion clip can keep the live filter: the clip encoder takes the filtered frames
     * from API 18 on.
     */
    public static boolean checkMotionMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Whether exclamation marks are discouraged in notification text: the Material notifications
     * from API 21 on, whose writing guidelines advise against them.
     */
    public static boolean isExclamationDiscouraged() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Whether the system font has no glyph for '!'. Paint.hasGlyph exists from API 23; older
     * systems are taken to have it.
     */
    public static boolean isExclamationUnsupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !new Paint().hasGlyph("!");
    }
}
