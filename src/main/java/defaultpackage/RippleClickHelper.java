package defaultpackage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.b1.b2.b3.R;
import com.rey.material.drawable.RippleDrawable;
import com.rey.material.util.ViewUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 涟漪的点击
 */
public final class RippleClickHelper implements View.OnClickListener, Runnable {

    private View view;

    private View.OnClickListener clickListener;

    private boolean pending = false;

    /**
     * view is set only outside edit mode, so handleTouch, onClick and run depend on setup having
     * run first.
     */
    public void setup(View baseView, Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        if (baseView.isInEditMode()) {
            return;
        }
        view = baseView;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView, defStyle, defStyleRes);

        RippleDrawable rd = null;

        // rd_style takes precedence over rd_enable. If neither applies, the view keeps its current
        // background.
        int styleRes = a.getResourceId(R.styleable.RippleView_rd_style, 0);
        if (styleRes != 0) {
            rd = new RippleDrawable.Builder(context, styleRes).backgroundDrawable(findBackground(view)).build();

        } else if (a.getBoolean(R.styleable.RippleView_rd_enable, false)) {
            rd = new RippleDrawable.Builder(context, attrs, defStyle, defStyleRes).backgroundDrawable(findBackground(view)).build();
        }
        a.recycle();

        if (rd != null) {
            ViewUtil.setBackground(view, rd);
        }
    }

    /**
     * An existing RippleDrawable background is replaced by its getBackgroundDrawable() result
     * instead of being passed on itself. Any other background, or null, is passed through as is.
     */
    private Drawable findBackground(View view) {
        Drawable bg = view.getBackground();
        if (bg == null) {
            return null;
        }

        if (bg instanceof RippleDrawable) {
            return ((RippleDrawable) bg).getBackgroundDrawable();

        } else {
            return bg;
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 涟漪的触摸
     */
    public boolean handleTouch(MotionEvent event) {
        Drawable bg = view.getBackground();
        if (bg instanceof RippleDrawable) {
            return ((RippleDrawable) bg).onTouch(view, event);

        } else {
            return false;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Drawable bg = view.getBackground();

        long latency = 0;
        if (bg instanceof RippleDrawable) {
            latency = ((RippleDrawable) bg).getClickDelayTime();
        }

        // The listener is delayed by getClickDelayTime() milliseconds only when that is positive and the view is
        // attached. pending stops a second click from posting another callback while one is
        // waiting; that click fires the listener at once instead.
        if (latency > 0 && view.getHandler() != null && !pending) {
            pending = true;
            view.getHandler().postDelayed(this, latency);
        } else {
            this.run();
        }
    }

    @Override
    public void run() {
        // Clearing pending before calling the listener lets a click made from inside the listener
        // be posted again.
        pending = false;

        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Calls cancel on every RippleDrawable background in this view's subtree, depth first.
     */
    public static void clearRipples(View view) {
        Drawable bg = view.getBackground();
        if (bg instanceof RippleDrawable) {
            ((RippleDrawable) bg).cancel();
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                clearRipples(child);
            }
        }
    }

}
