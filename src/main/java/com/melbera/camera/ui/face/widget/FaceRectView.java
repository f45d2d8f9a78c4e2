/*
 * A transparent overlay that strokes face rectangles, small circles for points and an optional
 * path, all with one paint built from attributes. Coordinates are drawn exactly as given, in this
 * view's pixels. Each setter stores its data and turns drawing on. setCanDraw(false) suppresses
 * all output without clearing the stored data, and setCanDraw(true) brings it back. A single rect
 * and a list of rects can both be set, and both are drawn.
 */
package com.melbera.camera.ui.face.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceRectView extends View {
    private int color;
    private float strokeWidth;
    private Paint paint;
    public static final String TAG = "FaceRectView";
    private Rect faceRect;
    private int viewWidth;
    private int viewHeight;
    /**
     * Master switch: onDraw draws nothing until a setter or setCanDraw(true) sets this.
     */
    private boolean canDraw;
    private List<Rect> faceRects;
    private float pointRadius;
    /**
     * Drawn as stroked circles of pointRadius when not null.
     */
    private List<PointF> points;
    private Path path;

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FaceRectView);
        // Colour and stroke width default to red and 0.5dp when the attributes are absent.
        color = ta.getColor(0, Color.RED);
        strokeWidth = ta.getDimensionPixelSize(1, DensityUtils.dpToPx(0.5f));
        ta.recycle();

        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Each point's circle has a fixed radius of 2dp.
        pointRadius = DensityUtils.dpToPx(2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canDraw) {
            return;
        }

        if (faceRect != null) {
            canvas.drawRect(faceRect, paint);
        }

        if (faceRects != null) {
            for (Rect faceRect : faceRects) {
                canvas.drawRect(faceRect, paint);
            }
        }

        if (points != null) {
            // The paint is a stroke everywhere in this class, so points are drawn as rings rather
            // than dots.
            paint.setStyle(Paint.Style.STROKE);
            for (PointF point : points) {
                canvas.drawCircle(point.x, point.y, pointRadius, paint);
            }
        }

        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    public void setPath(Path path) {
        // The path is kept by reference, so later edits to it by the caller show on the next draw;
        // no invalidate is made here, so it appears on the next redraw triggered elsewhere.
        this.path = path;
        canDraw = true;
    }

    public void setFaceRect(Rect rect) {
        // The rect is copied, so later changes to the caller's rect do not move the drawn box.
        faceRect = new Rect(rect);
        canDraw = true;
        invalidate();
    }

    public void setFaceListRect(List<Rect> rect) {
        // Each call replaces the whole list with fresh copies; an empty list draws no rectangles
        // but still turns drawing on.
        faceRects = new ArrayList<>();
        for (Rect faceRect : rect) {
            faceRects.add(new Rect(faceRect));
        }
        canDraw = true;
        invalidate();
    }

    public void setCanDraw(boolean draw) {
        canDraw = draw;
        invalidate();
    }
}
