/*
 * An ImageView that shows its image inside a centred circle and strokes an optional border ring.
 * onSizeChanged rebuilds the circle path and the border bounds for the current size. onDraw clips
 * to the circle and draws the image into an offscreen layer. It then draws the circle over the
 * layer, composites it back, and strokes the border last.
 */
package com.melbera.camera.ui.face.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;

public class FaceRoundImageView extends AppCompatImageView {
    private Paint maskPaint;
    private Path clipPath = new Path();

    private Paint strokePaint;

    private RectF bounds;

    private int borderWidth;


    public FaceRoundImageView(Context context) {
        this(context, null);
    }

    public FaceRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FaceRoundImageView);
        // The colour is read as a resource id and resolved later with getColor, so the attribute
        // must reference a colour resource; white is the default.
        int borderColor = ta.getResourceId(0, R.color.white);
        borderWidth = ta.getDimensionPixelSize(1, DensityUtils.dpToPx(8));/*默认边界宽度8dp*/
        ta.recycle();

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);
        // Multiplying by opaque white leaves the image pixels unchanged; the round shape comes
        // from the clip.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        // With a zero border width no strokePaint exists, and onDraw skips the border under the
        // same test.
        if (borderWidth > 0) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(getResources().getColor(borderColor));/*边框颜色*/
            strokePaint.setStrokeWidth(borderWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
       /*裁剪用的圆形，半径比控件略小*/
        clipPath.addCircle(w / 2.0f, h / 2.0f, w / 2.0f - 2.0f, Path.Direction.CCW);
        // Bounds cover the full w and h, matching the clip circle, which ignores padding.
        bounds = new RectF(0, 0, w, h);
    }

    //CCW：counter clock wise：逆时针，
    //CW(Clockwise):时针，顺时针，按时钟转动的方向的。
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipPath(clipPath);
        // The image and the mask go into a layer that restoreToCount composites back in one step.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(clipPath, maskPaint);
        //未向 canvas 提交平面之前一直存储在 layer 上的内容。
        canvas.restoreToCount(saved);

        if (borderWidth > 0) {
            // The clip from the start of onDraw survives the restore, so only the stroke inside
            // the circle shows; for a square view the stroke spans radius w/2 ± borderWidth/2,
            // which leaves a visible ring about borderWidth/2 − 2 px wide.
            canvas.drawArc(bounds, 0, 360, false, strokePaint);
        }
    }
}
