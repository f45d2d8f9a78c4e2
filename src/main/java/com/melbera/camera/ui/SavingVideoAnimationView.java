package com.melbera.camera.ui;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Covers the editor while a video or GIF is saved and shows the progress in percent. Progress can
 * be set at once or run towards a value over a time, the way the export is expected to go.
 */
public class SavingVideoAnimationView extends FrameLayout {

    private final TextView progressText;
    private ValueAnimator animator;
    private int progress;

    public SavingVideoAnimationView(Context context) {
        this(context, null);
    }

    public SavingVideoAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressText = new TextView(context);
        progressText.setTextColor(Color.BLACK);
        progressText.setTextSize(20);
        addView(progressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Swallows touches while shown.
        setClickable(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        cancelAnimation();
        setVisibility(GONE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(final int progress) {
        // The exports call this from their worker threads; the view is touched on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setProgress(progress);
                }
            });
            return;
        }
        cancelAnimation();
        updateProgress(progress);
    }

    /** Runs the progress from its current value to target over duration ms. */
    public void animateProgress(final int target, final long duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    animateProgress(target, duration);
                }
            });
            return;
        }
        cancelAnimation();
        animator = ValueAnimator.ofInt(progress, target);
        animator.setDuration(Math.max(duration, 0L));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void updateProgress(int value) {
        progress = value;
        progressText.setText(value + "%");
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
