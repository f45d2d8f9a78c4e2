/*
 * Forces a RelativeLayout square using the width from its measure spec, and cuts its four corners
 * to a quarter-circle radius read from XML. Children draw into an offscreen layer, and then each
 * corner's region outside the arc is painted with DST_OUT, which erases those pixels to
 * transparent. A radius of 0, the default and the value when no attributes exist, skips every
 * corner.
 */
package com.melbera.camera.ui.face.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melbera.camera.R;

import defaultpackage.AppContext;

/**
 * 等比长宽的相对布局
 */
public class EqualRelativeLayout extends RelativeLayout {

    private float cornerRadius;
    private Paint cornerPaint;
    private Paint clearPaint;

    public EqualRelativeLayout(Context context) {
        this(context, null);
    }

    public EqualRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 is read as a dimension in pixels and defaults to 0; attributes resolve
            // through AppContext.getContext(), not this view's context.
            TypedArray typedArray = AppContext.getContext().obtainStyledAttributes(attrs, R.styleable.EqualRelativeLayout);
            cornerRadius = typedArray.getDimension(0, 0);
            typedArray.recycle();
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);//可以是colorBackground的颜色
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination only where this paint is transparent, so the opaque fill
        // erases what children drew under each corner path; its colour never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint = new Paint();
        clearPaint.setXfermode(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is ignored: both sides take the width spec's size exactly, so a 300 px width
        // measures 300 x 300 even with 500 px of height offered.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override public void draw(Canvas canvas) {
        canvas.save();
        super.draw(canvas);
        canvas.restore();
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        // The layer confines DST_OUT to this layout's own drawing; without it the corner paths
        // would also erase what lies beneath. The corners are cut after the children draw, and
        // restore composites the result.
        canvas.saveLayer(new RectF(0.f, 0.f, canvas.getWidth(), canvas.getHeight()), clearPaint,
            Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (cornerRadius > 0) {
            Path path = new Path();
            path.moveTo(0, cornerRadius);//起点 左中
            path.lineTo(0, 0);//左上
            path.lineTo(cornerRadius, 0);//上中
            // The arc on oval (0, 0, 2r, 2r) starts at -90°, the point (r, 0) where the line
            // ended, and sweeps -90° to (0, r). The closed shape is the r x r corner square minus
            // the quarter circle; the other three corners mirror it.
            path.arcTo(new RectF(0, 0, cornerRadius * 2, cornerRadius * 2), -90, -90);
            path.close();//闭合
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (cornerRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - cornerRadius, 0);//起点 上中
            path.lineTo(width, 0);//右上
            path.lineTo(width, cornerRadius);//右中
            path.arcTo(new RectF(width - 2 * cornerRadius, 0, width, 2 * cornerRadius), 0, -90);
            path.close();//闭合
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (cornerRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - cornerRadius);//起点 左中
            path.lineTo(0, height);//左下
            path.lineTo(cornerRadius, height);//下中
            path.arcTo(new RectF(0, height - 2 * cornerRadius, 2 * cornerRadius, height), 90, 90);
            path.close();//闭合
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (cornerRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - cornerRadius, height);//起点 下中
            path.lineTo(width, height);//右下
            path.lineTo(width, height - cornerRadius);//右中
            path.arcTo(new RectF(width - 2 * cornerRadius, height - 2 * cornerRadius, width, height), 0, 90);
            path.close();//闭合
            canvas.drawPath(path, cornerPaint);
        }
    }
}
