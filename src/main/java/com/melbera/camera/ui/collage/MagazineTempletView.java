/*
 * An ImageView that can draw an accent-coloured stroked rectangle over its image. The rectangle is
 * sized from the view rectangle recorded at layout. setShow switches the border on and off, and
 * setColor changes its colour. Both ask for a redraw.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.R;

import defaultpackage.ViewRectUtils;

public class MagazineTempletView extends ImageView {
    private RectF bounds;
    /**
     * Stays false until the first changed layout. onDraw skips the border until then, because
     * bounds is still null.
     */
    private boolean laidOut = false;

    private boolean show = false;

    private Paint paint;

    private float borderWidth;


    public MagazineTempletView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagazineTempletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            RectF rect = ViewRectUtils.getRect((View) this);
            // bounds is replaced only on the first layout or when the view rectangle really
            // changes.
            if (!laidOut || !rect.equals(bounds)) {
                this.bounds = rect;
                laidOut = true;
            }
        }
    }

    private void initPaint() {
        setWillNotDraw(false);
        // The stroke width comes from a dimension resource.
        borderWidth = getResources().getDimensionPixelSize(R.dimen.animation_textview_border_width);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.accent_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border needs both a recorded layout and setShow(true). It is drawn from the top-left
        // corner using the recorded width and height.
        if (laidOut && show) {
            canvas.drawRect(0, 0, bounds.width(), bounds.height(), paint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // postInvalidate lets these setters be called from any thread.
        postInvalidate();
    }

    public void setShow(boolean show) {
        this.show = show;
        postInvalidate();
    }

}
