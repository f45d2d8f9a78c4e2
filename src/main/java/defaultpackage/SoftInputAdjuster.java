/*
 * Measures how much of the window the soft keyboard hides on each global layout of the window's
 * decor view, turns that into bottom padding on the activity's content, and can tell a listener
 * the keyboard height and whether it counts as shown. attach builds an instance that reads the
 * content view, its starting padding and the bar sizes once. setOptions must supply the
 * SoftInputParams before the listener runs. enableAdjust and disableAdjust set the soft input mode
 * and add or remove the listener.
 */
package defaultpackage;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

public class SoftInputAdjuster
{
    private Activity activity;

    /**
     * First child of the android.R.id.content frame, or null when the frame is empty; when it is
     * null, the listener pads the frame itself instead.
     */
    private View contentView;

    private View decorView;

    /**
     * Set from hasNavigationBar in the constructor and never changed here, so without a navigation
     * bar the listener does nothing.
     */
    private boolean enabled;

    // Pads the content view so that it stays above the soft keyboard
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            if (!SoftInputAdjuster.this.enabled)
                return;
            Rect rect = new Rect();
            // rect.bottom is the lower edge of the visible area, so the target height minus it
            // gives the covered strip: a 1920-pixel target with rect.bottom at 1100 gives 820.
            SoftInputAdjuster.this.decorView.getWindowVisibleDisplayFrame(rect);
            // Listen-only mode reports on every layout pass, with no padding and no lastPadding
            // check.
            if (SoftInputAdjuster.this.params.keyboardListenOnly)
            {
                int keyboardHeight = SoftInputAdjuster.this.targetView.getHeight() - rect.bottom - SoftInputAdjuster.this.navBarHeight;
                if (SoftInputAdjuster.this.params.keyboardListener != null)
                {
                    // Counts as shown only when the height exceeds the navigation bar height.
                    boolean shown = keyboardHeight > SoftInputAdjuster.this.navBarHeight;
                    SoftInputAdjuster.this.params.keyboardListener.onKeyboardChange(shown, keyboardHeight);
                }
                return;
            }
            if (SoftInputAdjuster.this.contentView != null)
            {
                int bottom;
                // The status bar, and in translucent mode the translucent height as well, are
                // added to the strip: a target of 1800, a status bar of 60 and rect.bottom at 1000
                // give 860.
                if (SoftInputAdjuster.this.params.fitsWithTranslucent)
                    bottom = SoftInputAdjuster.this.targetView.getHeight() + SoftInputAdjuster.this.statusBarHeight + SoftInputAdjuster.this.translucentHeight - rect.bottom;
                else if (SoftInputAdjuster.this.params.fitsStatusBar)
                    bottom = SoftInputAdjuster.this.targetView.getHeight() + SoftInputAdjuster.this.statusBarHeight - rect.bottom;
                else
                    bottom = SoftInputAdjuster.this.targetView.getHeight() - rect.bottom;

                int keyboardHeight;
                if (SoftInputAdjuster.this.params.navigationBarEnable)
                    keyboardHeight = bottom - SoftInputAdjuster.this.navBarHeight;
                else
                    keyboardHeight = bottom;

                // A strip exactly as tall as the navigation bar counts as no keyboard: with a
                // 120-pixel bar, a bottom of 120 becomes padding 0 and keyboardHeight is 0.
                if (SoftInputAdjuster.this.params.navigationBarEnable && bottom == SoftInputAdjuster.this.navBarHeight)
                    bottom -= SoftInputAdjuster.this.navBarHeight;

                // lastPadding holds the last keyboard height, not the padding. setPadding triggers
                // another layout pass, and this check stops that pass from setting the same
                // padding again.
                if (keyboardHeight != SoftInputAdjuster.this.lastPadding)
                {
                    // The padding captured in the constructor is kept, and the strip is added
                    // below it.
                    SoftInputAdjuster.this.targetView.setPadding(SoftInputAdjuster.this.paddingLeft, SoftInputAdjuster.this.paddingTop, SoftInputAdjuster.this.paddingRight, bottom + SoftInputAdjuster.this.paddingBottom);
                    SoftInputAdjuster.this.lastPadding = keyboardHeight;
                    if (SoftInputAdjuster.this.params.keyboardListener != null)
                    {
                        boolean shown = keyboardHeight > SoftInputAdjuster.this.navBarHeight;
                        SoftInputAdjuster.this.params.keyboardListener.onKeyboardChange(shown, keyboardHeight);
                    }
                }
            }
            else
            {
                // The frame's starting padding is not reused here; the top padding is rebuilt from
                // the bar heights.
                int bottom = SoftInputAdjuster.this.targetView.getHeight() - rect.bottom;
                int keyboardHeight;
                if ((SoftInputAdjuster.this.params.adjustNavigationBar) && (SoftInputAdjuster.this.params.adjustNavigationBarKitkat))
                {
                    // On API 19, or when DeviceUtils.isSpecialRom is true, the bar height is
                    // subtracted even if navigationBarEnable is off.
                    if ((Build.VERSION.SDK_INT != 19) && (!DeviceUtils.isSpecialRom()))
                    {
                        if (SoftInputAdjuster.this.params.navigationBarEnable)
                            keyboardHeight = bottom - SoftInputAdjuster.this.navBarHeight;
                        else
                            keyboardHeight = bottom;
                    }
                    else
                        keyboardHeight = bottom - SoftInputAdjuster.this.navBarHeight;
                    if ((SoftInputAdjuster.this.params.navigationBarEnable) && (bottom == SoftInputAdjuster.this.navBarHeight))
                        bottom -= SoftInputAdjuster.this.navBarHeight;
                }
                else
                {
                    keyboardHeight = bottom;
                }
                if (keyboardHeight != SoftInputAdjuster.this.lastPadding)
                {
                    if (SoftInputAdjuster.this.params.fitsWithTranslucent)
                    {
                        SoftInputAdjuster.this.targetView.setPadding(0, SoftInputAdjuster.this.statusBarHeight + SoftInputAdjuster.this.translucentHeight, 0, bottom);
                    }
                    else if (SoftInputAdjuster.this.params.fitsStatusBar)
                    {
                        SoftInputAdjuster.this.targetView.setPadding(0, SoftInputAdjuster.this.statusBarHeight, 0, bottom);
                    }
                    else
                    {
                        SoftInputAdjuster.this.targetView.setPadding(0, 0, 0, bottom);
                    }
                    SoftInputAdjuster.this.lastPadding = keyboardHeight;
                    if (SoftInputAdjuster.this.params.keyboardListener != null)
                    {
                        boolean shown = keyboardHeight > SoftInputAdjuster.this.navBarHeight;
                        SoftInputAdjuster.this.params.keyboardListener.onKeyboardChange(shown, keyboardHeight);
                    }
                }
            }
        }
    };

    /**
     * Starts at 0, so the first non-zero height applies padding.
     */
    private int lastPadding;

    private int navBarHeight;

    private SoftInputParams params;

    private int paddingBottom;

    private int paddingLeft;

    private int paddingRight;

    private int paddingTop;

    private int statusBarHeight;

    private View targetView;

    private int translucentHeight;

    private Window window;

    /**
     * The content view, the starting paddings and all bar sizes are read only once here, so any
     * later change to them is not seen.
     */
    private SoftInputAdjuster(Activity activity, Window window)
    {
        this.activity = activity;
        this.window = window;
        this.decorView = this.window.getDecorView();
        FrameLayout frameLayout = (FrameLayout)this.decorView.findViewById(android.R.id.content);
        this.contentView = frameLayout.getChildAt(0);
        this.targetView = this.contentView != null ? this.contentView : frameLayout;
        this.paddingLeft = this.targetView.getPaddingLeft();
        this.paddingTop = this.targetView.getPaddingTop();
        this.paddingRight = this.targetView.getPaddingRight();
        this.paddingBottom = this.targetView.getPaddingBottom();
        NavBarInsets navBarInsets = new NavBarInsets(this.activity);
        this.statusBarHeight = navBarInsets.getStatusBarHeight();
        this.navBarHeight = navBarInsets.getNavigationBarHeight();
        this.translucentHeight = navBarInsets.getTranslucentHeight();
        this.enabled = navBarInsets.hasNavigationBar();
    }

    protected static SoftInputAdjuster attach(Activity activity, Window window)
    {
        return new SoftInputAdjuster(activity, window);
    }

    public void disableAdjust(int softInputMode)
    {
        // Below API 19, both this method and enableAdjust do nothing, not even set the soft input
        // mode.
        if (Build.VERSION.SDK_INT >= 19)
        {
            this.window.setSoftInputMode(softInputMode);
            this.decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
    }

    public void enableAdjust(int softInputMode)
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
            this.window.setSoftInputMode(softInputMode);
            this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    /**
     * The params object is read afresh on every layout pass, so later changes to its fields take
     * effect.
     */
    protected void setOptions(SoftInputParams params)
    {
        this.params = params;
    }
}
