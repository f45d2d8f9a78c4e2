/*
 * Draws a linear-blur guide: two parallel dashed white lines, rotated about a centre point and
 * spaced by the view width times a ratio. setTipPosition and updateTipPosition store the angle,
 * centre and ratio, rebuild both paths unrotated and request a redraw. onSizeChanged rebuilds them
 * because both gap and length depend on the view size, and onDraw applies the rotation.
 */
package com.melbera.camera.ui.main.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import defaultpackage.DensityUtils;

public class LinearBlurTipView extends View {
    private float rotation;

    private float lengthRatio;
    private Path upperPath = new Path();
    private Path lowerPath = new Path();
    private Paint paint;
    private float centerX;
    private float centerY;
    /**
     * Half of each line's length, so each line is twice the view diagonal and, while the centre
     * lies in the view, still crosses the whole view at any rotation.
     */
    private int halfSize;

    public LinearBlurTipView(Context context) {
        super(context);
        initPaint();

    }

    public LinearBlurTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LinearBlurTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);

        // Dashes of 8 dp with 4 dp gaps, the pattern offset by 1 px.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[] {DensityUtils.dpToPx(getContext(), 8.0f), DensityUtils.dpToPx(getContext(), 4.0f)}, 1);
        paint.setPathEffect(dashPathEffect);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setTipPosition(float rotation,float centerX,float centerY,float lengthRatio){
        this.rotation  = rotation;
        this.centerX = centerX;
        this.centerY = centerY;
        this.lengthRatio = lengthRatio;
        rebuildPaths();
        invalidate();
    }

    public void updateTipPosition(float rotation,float centerX,float centerY,float lengthRatio){
        this.rotation  = rotation;
        this.centerX = centerX;
        this.centerY = centerY;
        this.lengthRatio = lengthRatio;
        rebuildPaths();
        invalidate();
    }

    private void rebuildPaths(){
        // The gap is width × lengthRatio, split evenly around centerY: width 1000 and ratio 0.4
        // put the lines at centerY − 200 and centerY + 200. Before layout the width is 0, so both
        // lines coincide until onSizeChanged rebuilds them.
        int upperTop = (int) (centerY - getWidth() * lengthRatio / 2);
        int lowerTop = (int) (centerY + getWidth() * lengthRatio / 2);
        int left = (int) (centerX - halfSize);
        int right = (int) (centerX + halfSize);

        upperPath.reset();
        upperPath.moveTo(left,upperTop);
        upperPath.lineTo(right,upperTop);
        lowerPath.reset();
        lowerPath.moveTo(left,lowerTop);
        lowerPath.lineTo(right,lowerTop);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The diagonal of the view, e.g. 600x800 gives 1000. The paths are rebuilt so they take
        // the new length and gap.
        halfSize = (int) Math.sqrt(w * w + h * h);
        rebuildPaths();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A centre of (-1, -1) means the view middle; the fields are overwritten and the paths
        // rebuilt, so this runs once until a caller passes -1 again.
        if (centerX == -1 && centerY == -1){
            centerX = getWidth()/2;
            centerY = getHeight()/2;
            rebuildPaths();
        }

        canvas.save();
        canvas.rotate(rotation, centerX,centerY);
        super.onDraw(canvas);
        canvas.drawPath(upperPath,paint);
        canvas.drawPath(lowerPath,paint);
        canvas.restore();
    }
}
