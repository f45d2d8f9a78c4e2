package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Round download progress: a ring that fills clockwise from the top as progress goes from 0 to
 * 100, with the percentage as text in the middle.
 */
public class CircleTextProgressbar extends TextView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int progress;
    private int lineWidth = 4;

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setText(this.progress + "%");
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        lineWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = lineWidth / 2f;
        ringRect.set(half, half, getWidth() - half, getHeight() - half);
        ringPaint.setStrokeWidth(lineWidth);
        canvas.drawArc(ringRect, -90, 360f * progress / 100f, false, ringPaint);
        super.onDraw(canvas);
    }
}
