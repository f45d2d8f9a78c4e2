package com.melbera.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The name label of a filter cell: a strip of its colour behind the text at the bottom, which
 * grows over the whole cell as the progress (0 to 100) rises, as when the filter is selected.
 */
public class AnimationTextView extends TextView {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ValueAnimator animator;

    public AnimationTextView(Context context) {
        this(context, null);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Stops a running animation; redraws at once when invalidate is set. */
    public void setProgress(int progress, boolean invalidate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        this.progress = progress;
        if (invalidate) {
            invalidate();
        }
    }

    public void animateIn(int duration, boolean invalidate) {
        animateTo(100, duration, invalidate);
    }

    public void animateOut(int duration, boolean invalidate) {
        animateTo(0, duration, invalidate);
    }

    private void animateTo(int target, int duration, final boolean invalidate) {
        setProgress(progress, false);
        animator = ValueAnimator.ofInt(progress, target).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                if (invalidate) {
                    invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float strip = getLineHeight() + getPaddingBottom() * 2;
        float top = getHeight() - (strip + (getHeight() - strip) * progress / 100f);
        canvas.drawRect(0, Math.max(0, top), getWidth(), getHeight(), bgPaint);
        super.onDraw(canvas);
    }
}
