/*
 * Draws a dashed white circle marking the area of a radial blur. setRingPosition and
 * updateRingPosition both store the radius and centre and request a redraw. onDraw replaces any -1
 * coordinate with the view middle and scales the radius by half the view width.
 */
package com.melbera.camera.ui.main.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import defaultpackage.DensityUtils;

public class RadialBlurTipView extends View {
    private Paint paint;
    /**
     * A fraction of half the view width; for example 0.5 on a 1080 px wide view gives a 270 px
     * circle radius.
     */
    private float radius;
    private float centerX;
    private float centerY;




    public RadialBlurTipView(Context context) {
        super(context);
        initPaint();

    }

    public RadialBlurTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RadialBlurTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);

        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{DensityUtils.dpToPx(getContext(), 8.0f),DensityUtils.dpToPx(getContext(), 4.0f)},0);
        paint.setPathEffect(dashPathEffect);
    }

    public void setRingPosition(float radius, float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        invalidate();
    }

    public void updateRingPosition(float radius, float centerX, float centerY) {
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each axis is checked separately, so -1 on only one coordinate centres just that axis;
        // the resolved value stays in the field for later draws.
        if (centerX == -1){
            centerX = getWidth()/2;
        }

        if (centerY == -1){
            centerY = getHeight()/2;
        }

        canvas.drawCircle(centerX, centerY, radius * getWidth() /2, paint);
    }


}
