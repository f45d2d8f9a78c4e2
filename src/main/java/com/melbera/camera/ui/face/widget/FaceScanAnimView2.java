/*
 * Draws a face-scan animation over an image clipped to a circle. onSizeChanged builds the circle
 * and draw applies it, so everything the view paints stays inside it. In mode 2, each group of
 * face points appears in turn as time passes, drawn as dots joined by a half-transparent line. The
 * view then calls invalidate so the next frame moves the reveal on. The clock starts on the first
 * progress read and runs over a fixed duration, and an optional listener is told of start,
 * progress and end.
 */
package com.melbera.camera.ui.face.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import defaultpackage.DensityUtils;
import defaultpackage.FeatureFlags;
import defaultpackage.Logger;

import java.util.List;

public class FaceScanAnimView2 extends FaceRoundImageView {

    public static final String TAG = "FaceScanAnimView2";

    /**
     * Length of the scan in milliseconds; getFaceProgress divides elapsed uptime by it, so 3000 ms
     * elapsed gives progress 0.5.
     */
    private static int DURATION_MS = 6*1000;

    public FaceScanAnimView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public FaceScanAnimView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Paint fillPaint;
    private int fillColor;
    private Paint strokePaint2;
    private int strokeColor;
    private float pointRadius;
    private float strokeWidth;
    /**
     * Canvas scale used before the points are drawn; at 0 drawFacePoints skips scaling, so points
     * are drawn in view pixels.
     */
    private float scaleRatio;

    private int viewWidth;
    private int viewHeight;

    /**
     * Picks what onDraw adds on top of the image: 1 the bitmap layer, 2 the face points, and 0 or
     * any other value nothing.
     */
    private int mode = 0;
    /**
     * Built in onSizeChanged and read in draw, so a size must be known before the first draw.
     */
    private Path clipPath3;

    private List<List<Point>> facePoints;
    /**
     * One Path per group in facePoints, at the same index; each is filled the first time it is
     * drawn while empty, then reused.
     */
    private List<Path> paths;
    /**
     * Uptime in ms when the scan began; 0 means not started, and getFaceProgress uses that to
     * start the clock.
     */
    private long startTime;
    /**
     * Keeps onAnimationEnd to one call, since frames keep being drawn after progress reaches 1.
     */
    private boolean animationEnded;
    private AnimationListener animationListener;

    private Bitmap bitmap;
    private int bitmapTop;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath3=new Path();
        // Circle centred in the view with radius half the width, e.g. 400x400 gives centre
        // (200,200) and radius 200; integer division drops half pixels.
        clipPath3.addCircle(w/2,h/2,w/2, Path.Direction.CW);
        viewHeight = h;
        viewWidth = w;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        // Clipping in draw rather than onDraw also clips the background and all that super.draw
        // paints.
        canvas.clipPath(clipPath3);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode){
            default:
            case 0:
                return;
            case 1:
                drawBitmapLayer(canvas);
                break;
            case 2:
                drawFacePoints(canvas);
                break;
        }
    }

    private void drawBitmapLayer(Canvas canvas){
        canvas.drawBitmap(bitmap,0,bitmapTop,fillPaint);
    }

    private void drawFacePoints(Canvas canvas){
        if (null != facePoints){
            int id = canvas.save();
            if (0 != scaleRatio)
                canvas.scale(scaleRatio, scaleRatio);

            int idx;
            // The first call also starts the clock and sends onAnimationStart.
            float progress = getFaceProgress();
            // Progress is reported only strictly between 0 and 1; the end is reported separately
            // below.
            if (null != animationListener && 1.0f != progress && 0.0f != progress) {
                animationListener.onAnimationProgress(progress);
            }

            Logger.log(TAG, startTime + " ," + progress);

            for (idx=0;idx<facePoints.size();idx++){
                // Group idx shows once progress reaches idx*0.10, so over 6000 ms group 3 appears
                // at 1800 ms. Groups from index 11 on never show, because progress stops at 1. The
                // loop breaks at the first hidden group, so all later groups stay hidden too.
                if (progress < (idx*0.10f))
                    break;
                Path path = paths.get(idx);
                boolean empty = path.isEmpty();
                for (int idxOfPoint=0;idxOfPoint < facePoints.get(idx).size();idxOfPoint++){
                    Point p = facePoints.get(idx).get(idxOfPoint);
                    int x = p.x;
                    int y = p.y;

                    // The path is built only on the first pass, while it is empty; later frames
                    // redraw the same path and only repaint the dots.
                    if (empty) {
                        if (idxOfPoint == 0) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    }

                    canvas.drawCircle(x,y,pointRadius,fillPaint);
                }
                canvas.drawPath(path,strokePaint2);
            }
            canvas.restoreToCount(id);

            // Progress is clamped, so it equals exactly 1.0 once the duration has passed.
            if (1.0f == progress && false == animationEnded){
                animationEnded = true;
                if (null != animationListener)
                    animationListener.onAnimationEnd();
            }
            // Asks for the next frame so the reveal keeps moving; this goes on after the end as
            // well.
            invalidate();
        }else {
            // With no points, the clock can still start and progress can be reported when the flag
            // is on; no frame is requested here, so reports come only when something else redraws
            // the view.
            if (FeatureFlags.isEnabled()) {
                float progress = getFaceProgress();
                if (null != animationListener && 1.0f != progress && 0.0f != progress) {
                    animationListener.onAnimationProgress(progress);
                }
            }
        }
    }

    private void initPaints() {
        // CENTER draws the image at its own size, centred, without scaling.
        setScaleType(ImageView.ScaleType.CENTER);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillColor = Color.parseColor("#ffffff");
        pointRadius = DensityUtils.dpToPx(2);
        strokeWidth = DensityUtils.dpToPx(1);

        /* point */
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        /* line */
        strokePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeColor = Color.parseColor("#ffffff");
        strokePaint2.setColor(strokeColor);
        // The line is drawn at alpha 128 of 255, while the dots stay opaque.
        strokePaint2.setAlpha(128);
        strokePaint2.setStrokeWidth(strokeWidth);
        strokePaint2.setStyle(Paint.Style.STROKE);

    }

    public void setScaleRatio(float ratio){
        scaleRatio = ratio;
    }

    private float getFaceProgress(){
        if (0 == startTime){
            startTime = SystemClock.uptimeMillis();
            //callback
            if (null != animationListener)
                animationListener.onAnimationStart();
        }
        // Elapsed uptime over the duration, clamped to [0,1]; e.g. 1500 ms gives 0.25, and
        // anything past 6000 ms gives 1.
        return Math.max(0, Math.min((float)(SystemClock.uptimeMillis()-startTime)/DURATION_MS, 1f));
    }

    public void setAnimationListener(AnimationListener l){
        animationListener = l;
    }

    /**
     * The callbacks are made from within onDraw, on the thread that draws the view.
     */
    public interface AnimationListener{
        void onAnimationStart();

        void onAnimationProgress(float progress);

        void onAnimationEnd();
    }
}
