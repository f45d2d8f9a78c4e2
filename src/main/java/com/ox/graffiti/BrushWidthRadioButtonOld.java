/*
 * Draws a radio button as a brush-size preview. Unchecked, it shows a filled disk whose diameter
 * is the brush width; checked, it shows a translucent black disk of the same size wrapped in an
 * accent ring. Paints and sizes are built once from styled attributes in the constructors, and
 * onDraw picks what to draw from the checked state.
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

public class BrushWidthRadioButtonOld extends RadioButton {
    private Paint fillPaint, uncheckedBorderPaint, checkedBorderPaint;
    private float brushWidth = 10;

    /**
     * Shared by every instance: opaque black at alpha 180, used as the disk when checked.
     */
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

    public BrushWidthRadioButtonOld(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BrushWidthRadioButtonOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BrushWidthRadioButtonOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public float getBrushWidth() {
        return brushWidth;
    }

    public void setBrushWidth(float brushWidth) {
        this.brushWidth = brushWidth;
    }

    /**
     * Attribute indices follow the BrushWidthRadioButton styleable: 0 is the brush width (default
     * 10 px), 3 the stroke width, 1 the fill color and 2 the checked border color. The array is
     * recycled only after all of them are read.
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

        // 绘制没有选中的笔触圆圈
        uncheckedBorderPaint = new Paint();
        uncheckedBorderPaint.setColor(AppContext.getContext().getResources().getColor(com.base.common.res.R.color
                .accent_color));
        uncheckedBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        uncheckedBorderPaint.setStrokeWidth(strokeWidth);
        uncheckedBorderPaint.setStyle(Paint.Style.STROKE);
        uncheckedBorderPaint.setAntiAlias(true);

        attributes.recycle();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // onDraw chooses between two pictures by checked state, so each change must trigger a
        // redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring radius adds half the shared ColorRadioButton.strokeWidth, so a stroke of that
        // width starts at the disk's edge. With brushWidth 30 and a 6 px stroke, the disk ends at
        // 15 and the ring spans 15 to 21. The ring's paint uses the attribute stroke width, which
        // equals the shared width only when that attribute is absent. strokeWidth is an int, so an
        // odd width such as 9 halves to 4.
        if (isChecked()) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, brushWidth / 2, shadowPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, brushWidth / 2 + ColorRadioButton.strokeWidth / 2,
                    checkedBorderPaint);
        } else {
            /** 初始化时的笔触视图 */
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, brushWidth / 2, fillPaint);
        }
    }
}
