package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import defaultpackage.SeekBarChangeListener;

/**
 * Seek bar from 0 to 100 that shows its value above the thumb while shown text is on. The track,
 * its filled part and the number's background can be given as drawables; otherwise they are
 * painted in the colour style. reset returns to the first progress it was given.
 */
public class CustomNumSeekBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int defaultProgress = -1;
    private int colorStyle = 0xFFFF4F6B;
    private int defaultColorStyle = 0xFF9A9A9A;
    private boolean showText = true;
    private Drawable numBg;
    private Drawable progressBg;
    private Drawable progressFill;
    private SeekBarChangeListener listener;

    public CustomNumSeekBar(Context context) {
        this(context, null);
    }

    public CustomNumSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (defaultProgress < 0) {
            defaultProgress = progress;
        }
        update(progress, false);
    }

    public void reset() {
        update(Math.max(defaultProgress, 0), false);
    }

    public void setColorStyle(int color) {
        colorStyle = color;
        invalidate();
    }

    public void setDefaultColorStyle(int color) {
        defaultColorStyle = color;
        invalidate();
    }

    public void setShowText(boolean show) {
        showText = show;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setNumBgTumb(Drawable drawable) {
        numBg = drawable;
        invalidate();
    }

    public void setProgressBgTumb(Drawable drawable) {
        progressBg = drawable;
        invalidate();
    }

    public void setProgressTumb(Drawable drawable) {
        progressFill = drawable;
        invalidate();
    }

    private float thumbRadius() {
        return getHeight() / 6f;
    }

    private void update(int value, boolean fromUser) {
        value = Math.max(0, Math.min(MAX, value));
        boolean changed = value != progress;
        progress = value;
        invalidate();
        if (listener != null && (changed || !fromUser)) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        float cy = getHeight() * 2 / 3f;
        float x = left + (right - left) * progress / MAX;
        int track = (int) Math.max(2, r / 3);
        drawBar(canvas, progressBg, defaultColorStyle, left, right, cy, track);
        drawBar(canvas, progressFill, colorStyle, left, x, cy, track);
        paint.setColor(colorStyle);
        canvas.drawCircle(x, cy, r, paint);
        if (showText) {
            float ty = cy - r * 2;
            if (numBg != null) {
                numBg.setBounds((int) (x - r * 1.6f), (int) (ty - r * 1.6f), (int) (x + r * 1.6f), (int) (ty + r * 0.8f));
                numBg.draw(canvas);
            }
            canvas.drawText(String.valueOf(progress), x, ty, textPaint);
        }
    }

    private void drawBar(Canvas canvas, Drawable drawable, int color, float from, float to, float cy, int height) {
        if (drawable != null) {
            drawable.setBounds((int) from, (int) cy - height / 2, (int) to, (int) cy + height / 2);
            drawable.draw(canvas);
        } else {
            paint.setColor(color);
            canvas.drawRect(from, cy - height / 2f, to, cy + height / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        int value = right > left ? Math.round((event.getX() - left) / (right - left) * MAX) : progress;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                update(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                update(value, true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }
}
