/*
 * Draws a ring progress indicator: a full background ring, then an arc of progress out of
 * maxProgress times 360 degrees, clockwise from 12 o'clock, at strokeWidth. The ring fits the
 * shorter side of the padded content and is centred along the longer side. onLayout recomputes it
 * only when the bounds change. The colour and maximum setters do not redraw; their change appears
 * at the next invalidate, such as a setProgress call.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;
import defaultpackage.ViewRectUtils;

public class CircleProgressView extends View {
    private static final String TAG = "CircleProgressView";
    private RectF clipRect;
    private RectF viewRect;
    private RectF ovalRect;
    private Paint paint;
    private int progressColor;
    private int backgroundColor;
    private int progress;
    private int maxProgress;

    /**
     * Defaults to 2 dp and is put on the paint once at construction; no setter changes it
     * afterwards.
     */
    private int strokeWidth;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        Resources resources = getResources();
        if (attrs != null) {
            // No theme is applied here, so only values written directly on the view are read.
            TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.CircleProgressView);
            progress = typedArray.getInt(0, 0);
            maxProgress = typedArray.getInt(1, 100);
            int strokeWidthId = typedArray.getResourceId(5, -1);
            if (strokeWidthId != -1) {
                strokeWidth = resources.getDimensionPixelSize(strokeWidthId);
            } else {
                // Uses a resource reference when the attribute has one, otherwise a raw dimension
                // defaulting to 2 dp.
                strokeWidth = typedArray.getDimensionPixelSize(5,
                        DensityUtils.dipToPx(getContext(), 2));
            }
            int backgroundColorId = typedArray.getResourceId(4, -1);
            if (backgroundColorId != -1) {
                backgroundColor = resources.getColor(backgroundColorId);
            } else {
                backgroundColor = typedArray.getColor(4, Color.GRAY);
            }
            int progressColorId = typedArray.getResourceId(2, -1);
            if (progressColorId != -1) {
                progressColor = resources.getColor(progressColorId);
            } else {
                progressColor = typedArray.getColor(2, Color.WHITE);

            }

            typedArray.recycle();

        } else {
            // Defaults for code-created views: a 2 dp stroke, a range of 0 to 100, a gray track
            // and a white arc.
            strokeWidth = DensityUtils.dipToPx(getContext(), 2);
            maxProgress = 100;
            progress = 0;
            backgroundColor = Color.GRAY;
            progressColor = Color.WHITE;
        }

        viewRect = new RectF();
        clipRect = new RectF();
        ovalRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Does not invalidate, so the new colours show only at the next redraw.
     */
    public void setColors(int bgColor, int pColor) {
        backgroundColor = bgColor;
        progressColor = pColor;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public int getProgressColor() {
        return progressColor;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBounds();
        }
    }

    private void updateBounds() {
        RectF r = ViewRectUtils.getViewRect(this);
        viewRect.set(r);
        clipRect.set(viewRect);
        // Moved to the origin, so it holds only the view's size in local coordinates.
        clipRect.offset(-viewRect.left, -viewRect.top);

        float width = viewRect.width() - getPaddingLeft() - getPaddingRight();
        float height = viewRect.height() - getPaddingTop() - getPaddingBottom();
        float shorterDimension = width;
        if (shorterDimension > height) {
            shorterDimension = height;
        }

        // The stroke is centred on the oval's edge, so it is inset by half the width to keep it
        // inside the square. With width 6 and a shorter side of 100, the oval spans 3..97 and the
        // stroke reaches 0..100. Integer division makes a width of 5 inset by 2.
        ovalRect.left = strokeWidth / 2;
        ovalRect.top = strokeWidth / 2;
        ovalRect.right = shorterDimension - strokeWidth / 2;
        ovalRect.bottom = shorterDimension - strokeWidth / 2;
        ovalRect.offset((width - shorterDimension) / 2, (height - shorterDimension) / 2);

        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sc = canvas.save();
        canvas.clipRect(
                getPaddingLeft(),
                getPaddingTop(),
                clipRect.right - getPaddingRight(),
                clipRect.bottom - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop());

        paint.setColor(backgroundColor);
        canvas.drawOval(ovalRect, paint);
        paint.setColor(progressColor);
        // Passing false for useCenter draws an open arc; 40 out of 100 sweeps 144 degrees, and the
        // round caps extend each end by half the stroke.
        canvas.drawArc(ovalRect, -90, (float) progress / (float) maxProgress * 360,
                false, paint);
        canvas.restoreToCount(sc);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Takes any value without clamping, and the drawn sweep follows it directly.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
