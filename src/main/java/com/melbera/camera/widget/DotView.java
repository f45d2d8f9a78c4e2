/*
 * Draws a filled circle centred in the view, as large as the shorter side allows. setRatio sets
 * its colour as a mix of two resource colours.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

/**
 * 圆点视图
 */
public class DotView extends View {

    private Paint dotPaint;
    private float viewWidth, viewHeight;
    private float radius;

    private float ratio;
    /**
     * Stays 0 until the first setRatio, so the dot is transparent until then.
     */
    private int currentColor;
    private int fromColor, toColor;

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The current page's dot blends towards the indicators' cursor colour, the others towards
        // their line colour.
        fromColor = getResources().getColor(R.color.indicator_cursor_color);
        toColor = getResources().getColor(R.color.indicator_line_color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Halves the shorter side so the circle fits inside both dimensions.
        radius = (float) (Math.min(w, h) / 2.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dotPaint.setColor(currentColor);
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, radius, dotPaint);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        currentColor = blendColor(this.fromColor, this.toColor, this.ratio);
        invalidate();
    }

    /**
     * Mixes each channel linearly: ratio 1 gives fromColor and ratio 0 gives toColor; e.g. a red
     * channel going from 200 to 40 at ratio 0.25 gives 40*0.75 + 200*0.25 = 80. Values are
     * truncated and alpha is dropped, so the result is opaque.
     */
    private int blendColor(int fromColor, int toColor, float ratio) {
        float inverseRatio = 1f - ratio;
        float r = Color.red(toColor) * inverseRatio + Color.red(fromColor) * ratio;
        float g = Color.green(toColor) * inverseRatio + Color.green(fromColor) * ratio;
        float b = Color.blue(toColor) * inverseRatio + Color.blue(fromColor) * ratio;
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
