/*
 * Draws a filled circle as a pie of progress out of maxProgress: first a background disc, then a
 * wedge that starts at 12 o'clock. The disc fits the shorter side of the padded content area and
 * is centred along the longer side. onLayout recomputes it only when the bounds change. In mode 0
 * the wedge covers the elapsed share clockwise; in mode 1 it covers the remaining share, so it
 * shrinks as progress grows.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;
import defaultpackage.ViewRectUtils;

public class CircleFillProgressView extends View {
    private static final String TAG = "CircleFillProgressView";
    private RectF clipRect;
    private RectF viewRect;
    private RectF ovalRect;
    private Paint paint;
    private int progressColor;
    private int backgroundColor;
    private int progress;
    private int maxProgress;
    /**
     * 0 draws the elapsed wedge and 1 the remaining one; any other value draws only the background
     * disc.
     */
    private int progressMode = 0;

    /**
     * Insets the disc by half this width on each side; it is 0 unless set in XML, because the
     * paint only fills.
     */
    private int strokeWidth;

    public CircleFillProgressView(Context context) {
        this(context, null);
    }

    public CircleFillProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        Resources resources = getResources();
        if (attrs != null) {
            // Resources.obtainAttributes applies no theme, so only values written directly on the
            // view are read; the styleable is the one CircleProgressView also uses.
            TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.CircleProgressView);
            progress = typedArray.getInt(0, 0);
            maxProgress = typedArray.getInt(1, 100);
            // A resource reference is resolved first; otherwise the raw dimension is read,
            // defaulting to 0 dp.
            int strokeWidthId = typedArray.getResourceId(5, -1);
            if (strokeWidthId != -1) {
                strokeWidth = resources.getDimensionPixelSize(strokeWidthId);
            } else {
                strokeWidth = typedArray.getDimensionPixelSize(5,
                        DensityUtils.dipToPx(getContext(),0));
            }
            int backgroundColorId = typedArray.getResourceId(4, -1);
            if (backgroundColorId != -1) {
                backgroundColor = resources.getColor(backgroundColorId);
            } else {
                backgroundColor = typedArray.getColor(4, Color.WHITE);
            }
            int progressColorId = typedArray.getResourceId(2, -1);
            if (progressColorId != -1) {
                progressColor = resources.getColor(progressColorId);
            } else {
                progressColor = typedArray.getColor(2, Color.GRAY);

            }

            progressMode = typedArray.getInt(3, 0);

            typedArray.recycle();

        } else {
            // Defaults for code-created views: no inset, a range of 0 to 100, a white disc and a
            // gray wedge.
            strokeWidth = DensityUtils.dipToPx(getContext(),0);
            maxProgress = 100;
            progress = 0;
            backgroundColor = Color.WHITE;
            progressColor = Color.GRAY;

        }

        viewRect = new RectF();
        clipRect = new RectF();
        ovalRect = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBounds();
        }
    }

    private void updateBounds() {
        RectF r = ViewRectUtils.getViewRect(this);
        viewRect.set(r);
        clipRect.set(viewRect);
        // Moved to the origin, so only its size matters: it becomes 0, 0, width, height in local
        // coordinates.
        clipRect.offset(-viewRect.left, -viewRect.top);

        float width = viewRect.width() - getPaddingLeft() - getPaddingRight();
        float height = viewRect.height() - getPaddingTop() - getPaddingBottom();
        float shorterDimension = width;
        if (shorterDimension > height) {
            shorterDimension = height;
        }

        // For 200x100 content with strokeWidth 10, the shorter side is 100, the oval is 5..95 on
        // both axes, and the offset of (50, 0) centres it at 55, 5, 145, 95.
        ovalRect.left = strokeWidth/2;
        ovalRect.top = strokeWidth/2;
        ovalRect.right = shorterDimension - strokeWidth/2;
        ovalRect.bottom = shorterDimension - strokeWidth/2;
        ovalRect.offset((width - shorterDimension)/2, (height - shorterDimension)/2);

        // Only triggers a redraw with the new bounds; the value stays the same.
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sc = canvas.save();
        // Clips to the padded content, then translates so the oval's coordinates start at the
        // content's corner.
        canvas.clipRect(
                getPaddingLeft(),
                getPaddingTop(),
                clipRect.right - getPaddingRight(),
                clipRect.bottom - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop());

        paint.setColor(backgroundColor);
        canvas.drawOval(ovalRect, paint);

        paint.setColor(progressColor);

        if( progressMode == 0){
            // For 25 out of 100, the sweep is 90 degrees from -90 (top) clockwise to 3 o'clock;
            // passing true for useCenter makes it a pie wedge.
            canvas.drawArc(ovalRect, -90, (float)progress/ (float) maxProgress * 360, true, paint);
        }else if( progressMode == 1){
            // For 25 out of 100, the arc starts at 0 degrees and sweeps 270, covering the part not
            // yet reached.
            canvas.drawArc(ovalRect, -90 + ((float)progress/ (float) maxProgress) * 360, (float)(maxProgress - progress)/ (float) maxProgress * 360, true, paint);
        }

        canvas.restoreToCount(sc);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // Does not invalidate, so the new maximum shows at the next redraw, for example the next
        // setProgress.
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

}
