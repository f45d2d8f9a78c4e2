package com.melbera.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A panel that shows and hides by sliding up from its bottom edge. showClip/hideClip reveal or
 * cover it from the bottom with a clip; animateShow/animateHide slide the whole panel. Hiding
 * ends with the panel GONE.
 */
public class ClipAnimationRelativeLayout extends RelativeLayout {
    private float clipFraction = 1f;
    private ValueAnimator animator;

    public ClipAnimationRelativeLayout(Context context) {
        super(context);
    }

    public ClipAnimationRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showClip(long duration) {
        run(true, duration, true);
    }

    public void hideClip(long duration) {
        run(false, duration, true);
    }

    public void animateShow(long duration) {
        run(true, duration, false);
    }

    public void animateHide(long duration) {
        run(false, duration, false);
    }

    private void run(final boolean show, long duration, final boolean clip) {
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(show ? 0f : 1f, show ? 1f : 0f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                if (clip) {
                    clipFraction = f;
                    invalidate();
                } else {
                    setTranslationY(getHeight() * (1 - f));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clipFraction = 1f;
                setTranslationY(0);
                invalidate();
                if (!show) {
                    setVisibility(GONE);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipRect(0, getHeight() * (1 - clipFraction), getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
