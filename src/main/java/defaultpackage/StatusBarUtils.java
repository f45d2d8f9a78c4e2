package defaultpackage;

import android.content.Context;

/**
 * The status bar's height in pixels.
 */
public class StatusBarUtils {

    public static int getHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : DensityUtils.dpToPx(context, 24);
    }
}
