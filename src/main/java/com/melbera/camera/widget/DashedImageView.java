/*
 * Draws an ImageView's image and then, while enabled, a dashed white outline along the canvas clip
 * bounds; the outline is on by default.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import defaultpackage.DensityUtils;

public class DashedImageView extends ImageView {

    private Paint borderPaint;
    private boolean showBoundEnabled = true;

    public DashedImageView(Context context) {
        super(context);
        init();
    }

    public DashedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBoundEnabled) {
            canvas.drawRect(canvas.getClipBounds(), borderPaint);
        }
    }

    /**
     * Stores the flag without invalidating, so the outline appears or disappears at the next
     * redraw.
     */
    public void setShowBoundEnable(boolean enable) {
        showBoundEnabled = enable;
    }

    private void init() {
        // Makes sure onDraw is called, since the outline is drawn there.
        setWillNotDraw(false);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Dashes of 8 units drawn and 8 blank, shifted by a phase of 1; the stroke width comes
        // from DensityUtils.dp with 1.
        DashPathEffect effects = new DashPathEffect(new float[]{8, 8}, 1);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#ffffffff"));
        borderPaint.setPathEffect(effects);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dp(getContext(), 1.0F));//线的宽度
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Requests a redraw so the outline follows the new size.
        postInvalidate();
    }

}
