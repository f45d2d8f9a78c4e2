package com.melbera.camera.ui.collage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import defaultpackage.CoverListener;
import defaultpackage.ViewRectUtils;

/**
 * The picture of a cell being dragged to swap it with another: it grows from the cell to the
 * finger, then follows the finger. Rectangles are in screen coordinates.
 */
public class CollageCoverView extends ImageView {

    private CoverListener listener;
    private final RectF target = new RectF();
    private ValueAnimator animator;

    public CollageCoverView(Context context) {
        this(context, null);
    }

    public CollageCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        setAlpha(0.8F);
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the cover from from to to. origin is where the cell sits, which the cover does not
     * leave until shown.
     */
    public void animateExchange(final RectF from, final RectF to, RectF origin) {
        if (animator != null) {
            animator.cancel();
        }
        target.set(to);
        place(from);
        animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(150L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                place(new RectF(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f));
            }
        });
        animator.start();
        show();
    }

    /** Moves the cover by the finger's offset from where the last animation ended. */
    public void moveBy(float dx, float dy) {
        RectF rect = new RectF(target);
        rect.offset(dx, dy);
        place(rect);
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onCoverChanged(true);
            }
        }
    }

    public void setShow(boolean show) {
        if (show) {
            show();
        } else {
            if (animator != null) {
                animator.cancel();
            }
            setVisibility(View.GONE);
            if (listener != null) {
                listener.onCoverChanged(false);
            }
        }
    }

    private void place(RectF screenRect) {
        RectF parent = getParent() instanceof View ? ViewRectUtils.getScreenRect((View) getParent()) : new RectF();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && (lp.width != (int) screenRect.width() || lp.height != (int) screenRect.height())) {
            lp.width = (int) screenRect.width();
            lp.height = (int) screenRect.height();
            setLayoutParams(lp);
        }
        setX(screenRect.left - parent.left);
        setY(screenRect.top - parent.top);
    }
}
