/*
 * Draws six filled white bars as a background beneath its children. The bar coordinates are fixed
 * for a 1080 by 1776 design and rescaled to the current size on every layout. onDraw then paints
 * them before the children are drawn over them.
 */
package com.melbera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class LauncherLayout extends FrameLayout {
    /**
     * Recomputed in onLayout before each draw; empty until the first layout.
     */
    private List<Rect> frameRects;
    private Paint paint;
    private int width;
    private int height;

    public LauncherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LauncherLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Public and callable again, but every call replaces the list and paint.
     */
    public void init(Context context) {
        // A layout without a background skips onDraw unless this is cleared.
        setWillNotDraw(false);
        frameRects = new ArrayList<>();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        computeRects();
    }

    // Rects are given for a 1080x1776 layout and scaled to the actual size.
    private void computeRects() {
        width = getWidth();
        height = getHeight();

        // Cleared first so repeated layout passes do not accumulate bars.
        frameRects.clear();

        // For a 720 by 1280 view, the scales are 0.667 and 0.721, so the bar at 648,0,708,360
        // becomes 432,0,472,259 after int truncation.
        float xIndex = (float) (width * 1.0 / 1080);
        float yIndex = (float) (height * 1.0 / 1776);

        frameRects.add(new Rect(648, 0, 708, 360));
        frameRects.add(new Rect(0, 360, 1080, 420));
        frameRects.add(new Rect(78, 420, 138, 1356));
        frameRects.add(new Rect(942, 420, 1002, 1356));
        frameRects.add(new Rect(0, 1356, 1080, 1416));
        frameRects.add(new Rect(372, 1416, 432, 1776));

        for (Rect rect : frameRects) {
            rect.set(
                    (int) (rect.left * xIndex),
                    (int) (rect.top * yIndex),
                    (int) (rect.right * xIndex),
                    (int) (rect.bottom * yIndex)
            );
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in onDraw, which runs before the children are drawn, so any child covers these
        // bars.
        for (Rect rect : frameRects) {
            canvas.drawRect(rect, paint);
        }
    }
}
