package defaultpackage;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar handling for full-screen pages: translucent status, a tint colour, and the bar
 * heights the layout must leave free.
 */
public class SystemBarHelper {
    private final Activity activity;
    private final BarInfo barInfo;
    private boolean tintEnabled;

    /**
     * Heights of the system bars, in pixels.
     */
    public static class BarInfo {
        private int statusBarHeight;
        private final int navigationBarHeight;

        BarInfo(Resources res) {
            statusBarHeight = dimen(res, "status_bar_height");
            navigationBarHeight = dimen(res, "navigation_bar_height");
        }

        private static int dimen(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        public int getNavigationBarHeight() {
            return navigationBarHeight;
        }
    }

    public SystemBarHelper(Activity activity) {
        this.activity = activity;
        this.barInfo = new BarInfo(activity.getResources());
    }

    public void setTranslucentStatus(boolean on) {
        Window window = activity.getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    public void setStatusBarTintColor(int color) {
        if (tintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Overrides the status bar height the page lays out for (0 when content goes under it).
     */
    public void setStatusBarHeight(int height) {
        barInfo.statusBarHeight = height;
    }

    public BarInfo getBarInfo() {
        return barInfo;
    }

    public BarInfo getConfig() {
        return barInfo;
    }
}
