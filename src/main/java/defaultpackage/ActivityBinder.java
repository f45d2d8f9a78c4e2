package defaultpackage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Sets an activity's status bar: a colour (or transparent) and dark icons. The setters chain; apply
 * (or its other names init, start, prepare, setup) writes them to the window.
 */
public class ActivityBinder {

    private final Activity activity;
    private Integer color;
    private boolean darkMode;

    protected ActivityBinder(Activity activity) {
        this.activity = activity;
    }

    public static ActivityBinder with(Activity activity) {
        return new ActivityBinder(activity);
    }

    public static ActivityBinder from(Activity activity) {
        return with(activity);
    }

    public static ActivityBinder bind(Activity activity) {
        return with(activity);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        ActivityBinder binder = with(activity);
        binder.color = color;
        binder.apply();
    }

    /** A colour resource. */
    public ActivityBinder color(int colorRes) {
        this.color = activity.getResources().getColor(colorRes);
        return this;
    }

    public ActivityBinder transparent() {
        this.color = Color.TRANSPARENT;
        return this;
    }

    public ActivityBinder darkMode(boolean darkMode) {
        this.darkMode = darkMode;
        return this;
    }

    public ActivityBinder getHelper() {
        return this;
    }

    public ActivityBinder init() {
        return this;
    }

    public ActivityBinder prepare() {
        return this;
    }

    public void start() {
        apply();
    }

    public void setup() {
        apply();
    }

    public void apply() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        if (color != null) {
            window.setStatusBarColor(color);
        }
        if (darkMode && Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Nothing is held beyond the activity, so releasing only ends the chain. */
    public void release() {
    }

    public void unbind() {
    }

    public void destroy() {
    }
}
