/*
 * Draws a radio button as a filled disk whose diameter is the brush width, ringed by a border
 * whose color shows whether it is checked. Sizes and colors come from styled attributes read once
 * in the constructors. The diameter can be changed later through the setter, and onDraw rebuilds
 * the picture from the three paints and the checked state.
 */
package com.ox.graffiti;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.melbera.camera.R;

import defaultpackage.AppContext;

public class BrushWidthRadioButton extends RadioButton {
    private Paint fillPaint, uncheckedBorderPaint, checkedBorderPaint;
    private float brushWidth = 10;

    private static Paint shadowPaint;

    static {
        if (shadowPaint == null) {
            shadowPaint = new Paint();
            shadowPaint.setColor(0xff000000);
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setAlpha(180);
        }
    }

    public BrushWidthRadioButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BrushWidthRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BrushWidthRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public float getBrushWidth() {
        return brushWidth;
    }

    /**
     * The new width shows on the next draw; this setter does not request a redraw itself.
     */
    public void setBrushWidth(float brushWidth) {
        this.brushWidth = brushWidth;
    }

    /**
     * Reads attributes by position in the BrushWidthRadioButton styleable: 0 is the brush width
     * (default 10 px), 3 the border stroke width (default the shared 3 dp width from
     * ColorRadioButton), 1 the fill color and 2 the checked border color (default the accent
     * color). The array is recycled at the end, so nothing can be read from it afterwards.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.BrushWidthRadioButton);

        brushWidth = attributes.getDimension(0, 10);
        float strokeWidth = attributes.getDimension(
                3,
                ColorRadioButton.strokeWidth);
        int fillColor = attributes.getColor(1, 0xffff5722);
        int borderColor = attributes.getColor(
                2,
                AppContext.getContext().getResources().getColor(com.base.common.res.R.color.accent_color));

        // Draw fill
        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // Draw checked stroke
        checkedBorderPaint = new Paint();
        checkedBorderPaint.setColor(borderColor);
        checkedBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        checkedBorderPaint.setStrokeWidth(strokeWidth);
        checkedBorderPaint.setStyle(Paint.Style.STROKE);
        checkedBorderPaint.setAntiAlias(true);

        // Draw unchecked stroke
        uncheckedBorderPaint = new Paint();
        // The unchecked border is a fixed dark gray and ignores the border color attribute.
        uncheckedBorderPaint.setColor(0xff262626);
        uncheckedBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        uncheckedBorderPaint.setStrokeWidth(strokeWidth);
        uncheckedBorderPaint.setStyle(Paint.Style.STROKE);
        uncheckedBorderPaint.setAntiAlias(true);

        attributes.recycle();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // onDraw picks the border paint from the checked state, so the view must be redrawn
        // whenever that state changes.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first at radius brushWidth / 2 + 1, and the disk is drawn over it,
        // hiding the ring's inner half. With brushWidth 20 and a 9 px stroke, the ring spans 6.5
        // to 15.5 px from the center and the disk covers up to 10, leaving a band from 10 to 15.5.
        // The center uses integer division, so a 45 px wide view centers at 22.
        if (isChecked()) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, brushWidth / 2 + 1,
                    checkedBorderPaint);
        } else {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, brushWidth / 2 + 1,
                    uncheckedBorderPaint);
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, brushWidth / 2, fillPaint);

    }
}
