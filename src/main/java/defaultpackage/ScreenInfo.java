package defaultpackage;

import android.content.Context;
import android.graphics.Point;

/**
 * Screen size read once at class load, plus dp conversion.
 */
public class ScreenInfo {
    public static int screenWidth = DensityUtils.getScreenWidth();
    public static int screenHeight = DensityUtils.getScreenHeight();

    public static int dpToPx(float dp) {
        return DensityUtils.dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return DensityUtils.dpToPx(dp);
    }

    public static Point getSize(Context context) {
        return new Point(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
    }
}
