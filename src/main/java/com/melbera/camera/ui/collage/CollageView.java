/*
 * Draws a collage layout as outlined cells inside an ImageView, on top of whatever image the base
 * class draws. setCollage supplies the layout, whose blocks are fractional rectangles, and the
 * manager, whose aspect ratio sizes the drawing area; onDraw draws no cells until both are set.
 * After setDrawCurrent(true), the current block also gets a pulsing fill. Each draw steps the fill
 * alpha and posts a delayed message to a main-looper handler, which invalidates the view and so
 * drives the next frame. refresh and setCollageColor change the stroke color and request a redraw.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melbera.camera.R;

import defaultpackage.CollageLayoutManager;

public class CollageView extends ImageView {

    private Paint paint;
    private float lineSize;

    private CollageLayoutManager.Layout2 collage;
    private CollageLayoutManager style;
    private float gap;

    /**
     * Reused for every block in onDraw, so drawing allocates no rectangles.
     */
    private RectF cellRect = new RectF();

    private int lineColor;
    private int defaultColor;
    private int currentColor;

    /**
     * Pulse phase from 0 to 5. onDraw turns it into a fill alpha of pulseStep * 51, so 0 to 255,
     * and pulseUp says which way it moves next.
     */
    private int pulseStep = 0;
    private boolean pulseUp = true;

    private boolean drawCurrent;
    private Handler redrawHandler;

    public CollageView(Context context) {
        super(context);

        initPaint();
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        initColors();

        lineSize = getResources().getDimensionPixelSize(R.dimen.collage_view_line_size);
        paint.setStrokeWidth(lineSize);
    }

    public void setCollage(CollageLayoutManager.Layout2 collage, CollageLayoutManager style) {
        this.collage = collage;
        this.style = style;
    }

    public void setDrawCurrent(boolean drawCurrent) {
        this.drawCurrent = drawCurrent;

        // The handler is created once, on the main looper, and is kept even if drawing the current
        // cell is later turned off. onDraw relies on it existing whenever drawCurrent is true, and
        // this method is the only place that sets drawCurrent.
        if (this.drawCurrent && redrawHandler == null) {
            redrawHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        invalidate();
                    }
                }
            };
        }
    }

    public CollageLayoutManager.Layout2 getCollage() {
        return collage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null == collage || style == null) return; // not initialized

        // The clip bounds are inset by padding plus the stroke so outlines are not cut off at the
        // edges. Rect holds ints, so the compound assignments truncate the float stroke offsets.
        Rect bounds = canvas.getClipBounds();
        bounds.left += getPaddingLeft() + lineSize / 2;
        bounds.top += getPaddingTop() + lineSize / 2;
        bounds.right -= getPaddingRight() + lineSize;
        bounds.bottom -= getPaddingBottom() + lineSize;

        final float scale = style.getAspectRatio();
        final float boundsScale = (float) bounds.width() / bounds.height();

        float ofsX = bounds.left, ofsY = bounds.top;
        float targetWidth, targetHeight;
        // Fits the layout's aspect ratio into the bounds, centred. For 400x300 bounds and ratio
        // 1.0, boundsScale is 1.33, so the else branch runs: the height stays 300, the width
        // becomes 300 and ofsX moves right by 50.
        if (boundsScale <= scale) {
            ofsY += (bounds.height() - bounds.width() / scale) / 2;
            targetWidth = bounds.width();
            targetHeight = targetWidth / scale;
        } else {
            ofsX += (bounds.width() - bounds.height() * scale) / 2;
            targetHeight = bounds.height();
            targetWidth = targetHeight * scale;
        }

        // The area grows by a 4% gap on each side and shifts back by the same amount, so the gap
        // subtracted inside each block cancels at the outer edges. In the example the gap is 12
        // and the width 324. A block from 0 to 1 spans 12 to 312, which after the -12 shift lands
        // exactly on the fitted 0 to 300.
        gap = Math.max(targetWidth, targetHeight) * 0.04f;
        float width = targetWidth + gap * 2;
        float height = targetHeight + gap * 2;
        ofsX -= gap;
        ofsY -= gap;

        for (int i = 0; i < collage.getBlocks().length; i++) {
            RectF r = collage.getBlock(i);
            cellRect.left = r.left * width + gap;
            cellRect.top = r.top * height + gap;
            cellRect.right = r.right * width - gap;
            cellRect.bottom = r.bottom * height - gap;

            canvas.drawRect(ofsX + cellRect.left, ofsY + cellRect.top, ofsX + cellRect.right, ofsY + cellRect.bottom, paint);

            // Fills the current block with the same paint, then restores the stroke style, line
            // color and full alpha so the remaining outlines are unaffected.
            if (drawCurrent && i == collage.getCurrent()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(currentColor);
                paint.setAlpha(pulseStep * 51);

                // The step bounces 0,1,...,5,4,...,0,1. The alpha is set before stepping, so one
                // full cycle spans ten draws.
                if (pulseUp) {
                    if (pulseStep == 5) {
                        pulseUp = false;
                        pulseStep--;
                    } else {
                        pulseStep++;
                    }
                } else {
                    if (pulseStep == 0) {
                        pulseUp = true;
                        pulseStep++;
                    } else {
                        pulseStep--;
                    }
                }

                canvas.drawRect(ofsX + cellRect.left, ofsY + cellRect.top, ofsX + cellRect.right, ofsY + cellRect.bottom, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                paint.setAlpha(255);
            }

        }

        // Only one redraw is queued at a time. With the 150 ms delay, the pulse advances about
        // once every 150 ms while drawCurrent stays true.
        if (drawCurrent && !redrawHandler.hasMessages(1)) {
            redrawHandler.sendEmptyMessageDelayed(1, 150);
        }

    }

    private void initColors() {
        this.lineColor = getResources().getColor(R.color.main_collage_default_color);
        this.defaultColor = getResources().getColor(R.color.main_collage_default_color);
        this.currentColor = getResources().getColor(R.color.main_collage_current_color);

        paint.setColor(lineColor);
    }

    /**
     * Re-reads the resource colors, which also replaces any color set through setCollageColor.
     */
    public void refresh() {
        initColors();
        postInvalidate();
    }

    public void setCollageColor(int colorResId) {
        this.lineColor = getResources().getColor(colorResId);
        paint.setColor(lineColor);
        postInvalidate();
    }
}
