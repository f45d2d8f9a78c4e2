package defaultpackage;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

/**
 * The system bar sizes of an activity's window, in pixels, read once when built.
 */
class NavBarInsets {
    private final int statusBarHeight;
    private final int navigationBarHeight;
    private final int translucentHeight;
    private final boolean navigationBar;

    NavBarInsets(Activity activity) {
        Resources res = activity.getResources();
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        statusBarHeight = dimen(res, "status_bar_height");
        navigationBarHeight = dimen(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape");
        TypedValue value = new TypedValue();
        translucentHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)
                ? TypedValue.complexToDimensionPixelSize(value.data, res.getDisplayMetrics()) : 0;
        // A navigation bar takes the difference between the real display and the app's area.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        navigationBar = real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    int getStatusBarHeight() {
        return statusBarHeight;
    }

    int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /** The action bar height, added below the status bar for translucent layouts. */
    int getTranslucentHeight() {
        return translucentHeight;
    }

    boolean hasNavigationBar() {
        return navigationBar;
    }
}
