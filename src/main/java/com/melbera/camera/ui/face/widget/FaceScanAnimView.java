/*
 * Shows an image clipped to a circle and overlays one of two animations: a grid bitmap sweeping
 * downward in a loop, then a timed wire mesh of facial landmarks. startScanAnimation starts the
 * sweep. Any setFaceData overload turns the landmarks into thirteen point groups, stops the sweep
 * and switches to the mesh. The mesh drives itself from onDraw: each frame measures time since the
 * first mesh frame, draws the groups that are due, reports progress to the listener and requests
 * another frame. scanState is the shared switch that tells onDraw which overlay to paint.
 */
package com.melbera.camera.ui.face.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.AgeCameraFaceBean;
import com.melbera.camera.ui.face.bean.CommonFaceBean;
import com.melbera.camera.ui.face.bean.FaceContour;
import com.melbera.camera.ui.face.bean.FaceDetectBean;
import com.melbera.camera.ui.face.bean.FacePoint;

import defaultpackage.DensityUtils;
import defaultpackage.FeatureFlags;
import defaultpackage.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The circular clip and the grid bitmap's size both come from the dimensions stored in
 * onSizeChanged.
 */
public class FaceScanAnimView extends FaceRoundImageView {

    public static final String TAG = "FaceScanAnimView";

    private int scanState; // 0: not scanning, 1: scanning, 2: face contour animation
    private ValueAnimator valueAnimator;
    private Bitmap scanBitmap;
    private int viewHeight;
    /**
     * Vertical position of the grid bitmap's top edge, recomputed on each animator tick; it runs
     * from minus the bitmap height (fully above the view) to the view height (fully below).
     */
    private int scanLineOffset;

    private Paint pointPaint, linePaint;
    /**
     * One list of landmark points per mesh group, in reveal order; it is kept and cleared on each
     * setFaceData rather than replaced.
     */
    private List<List<Point>> pointGroups;
    /**
     * Parallel to pointGroups: pathList.get(i) holds the polyline for group i and stays empty
     * until that group is first drawn.
     */
    private List<Path> pathList;
    private int viewWidth;
    private int pointColor;
    private float pointRadius;
    /**
     * Uniform canvas scale applied to the mesh; the default of 0 is treated as no scaling.
     */
    private float scaleRatio;
    private float lineWidth;
    private int lineColor;
    /**
     * Uptime at which the mesh reveal began; 0 means not started yet, and getFaceProgress latches
     * the current time on its first call.
     */
    private long startTimeMs;
    /**
     * Static, so one value is shared by every instance; progress reaches 1 after this many
     * milliseconds.
     */
    private static int animationDurationMs = 6 * 1000;

    /**
     * Circle centred in the view with a radius of half the width, rebuilt on every size change.
     */
    private Path clipPath2;
    private AnimationListener animationListener;
    /**
     * Guards onFinish so it fires once per face data set; resetFaceState clears it.
     */
    private boolean animationEnded;

    public FaceScanAnimView(Context context) {
        this(context, null);
    }

    public FaceScanAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceScanAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scanState = 0;
        // Paints are created here once and reused by every draw.
        initPaints();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath2 = new Path();
        // The arguments are integer halves, so odd sizes lose half a pixel: a width of 301 gives a
        // centre x of 150 and a radius of 150. On a view taller than it is wide, the top and
        // bottom fall outside the circle.
        clipPath2.addCircle(w / 2, h / 2, w / 2, Path.Direction.CW);
        // Stored for the grid bitmap and its sweep, which need the laid-out size.
        viewHeight = h;
        viewWidth = w;
    }

    /**
     * 创建扫描bitmap
     */
    private Bitmap createScanBitmap(int destWidth, int destHeight) {
        // The source grid is decoded at its resource size and then resampled, so the result spans
        // the full destination width and one sixth of its height.
        Bitmap originScanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_grid);
        float scaleX = destWidth * 1f / originScanBitmap.getWidth();
        // Dividing by six times the source height makes the scaled height destHeight / 6. Example:
        // a 600 by 600 view and a 300 by 50 source give scaleX 2 and scaleY 600 / 300 = 2, so a
        // 600 by 100 strip.
        float scaley = destHeight * 1f / (originScanBitmap.getHeight() * 6f);

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaley);

        // Passing true filters the resampled pixels instead of picking the nearest ones.
        return Bitmap.createBitmap(originScanBitmap, 0, 0, originScanBitmap.getWidth(), originScanBitmap.getHeight(), matrix, true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Set on the canvas before anything is painted, so the image, the grid and the mesh are
        // all drawn with anti-aliasing and bitmap filtering.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Clipping in draw rather than onDraw cuts the superclass's background and image to the
        // circle too, not just the overlays.
        canvas.clipPath(clipPath2);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // State 0 paints only what the superclass draws. States 1 and 2 add their overlay after
        // super.onDraw, so it lies on top of the image.
        if (scanState == 1) {
            drawScanLine(canvas);
        } else if (scanState == 2) {
            drawFacePoints(canvas);
        }

    }

    /**
     * 开始脸部扫描动画
     */
    public void startScanAnimation() {
        // The setup is queued with post, so scanState and the animator are set later on the view's
        // UI thread, not inside the caller.
        post(new Runnable() {
            @Override
            public void run() {
                scanState = 1;
                // The 0 and 1 values are never read; only the animated fraction is used, as a
                // repeating one-second clock.
                valueAnimator = ValueAnimator.ofInt(0, 1);
                valueAnimator.setDuration(1000);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Created lazily on the first tick from the stored view size and then
                        // reused for every later tick and sweep.
                        if (scanBitmap == null) {
                            scanBitmap = createScanBitmap(viewWidth, viewHeight);
                        }
                        int bitmapHeight = scanBitmap.getHeight();
                        // Moves the strip from fully above the view to fully below it over each
                        // cycle. Example: a view height of 600 and a strip height of 100 at
                        // fraction 0.5 give -100 + 0.5 * 700 = 250.
                        scanLineOffset = (int) (-bitmapHeight + animation.getAnimatedFraction() * (viewHeight + bitmapHeight));
                        // Each tick redraws, so the grid moves only while the animator runs.
                        invalidate();
                    }
                });
                valueAnimator.start();
            }
        });
    }

    private void drawScanLine(Canvas canvas) {
        // Draws the strip at the left edge with its top at scanLineOffset; the parts above or
        // below the view lie outside the clip.
        canvas.drawBitmap(scanBitmap, 0, scanLineOffset, pointPaint);
    }

    /**
     * Draws the face mesh. Group i appears once progress reaches i * 0.1, capped at 1. With the 6000 ms
     * duration, group 3 appears after 1.8 s. Once a group is shown it is drawn on every frame.
     */
    private void drawFacePoints(Canvas canvas) {
        if (pointGroups != null) {
            // The saved count lets restoreToCount below undo the scale, so nothing drawn after the
            // mesh is scaled.
            int index = canvas.save();

            // Landmark coordinates are multiplied by this ratio, along with the point radius and
            // line width. For example, 0.5 draws a landmark at (400, 200) at (200, 100).
            if (scaleRatio != 0f) {
                canvas.scale(scaleRatio, scaleRatio);
            }

            // The first call after setFaceData starts the clock, so the reveal is timed from the
            // first mesh frame, not from when the data was set.
            float progress = getFaceProgress();
            // Both endpoints are excluded, so onProgress only sees values strictly between 0 and
            // 1; reaching 1 is reported through onFinish instead.
            if (animationListener != null && progress != 1F && progress != 0F) {
                animationListener.onProgress(progress);
            }
            Logger.debug(TAG, startTimeMs + " ," + progress);

            // With thirteen groups and the cap at 1, groups 10, 11 and 12 share a threshold of 1
            // and appear together at 6000 ms. Stopping at the first group that is not due works
            // because the thresholds never decrease along the list.
            for (int i = 0; i < pointGroups.size(); ++i) {
                if (progress < Math.min(i * 0.1F, 1F))
                    break;
                Path path = pathList.get(i);
                boolean isPathEmpty = path.isEmpty();
                for (int j = 0; j < pointGroups.get(i).size(); ++j) {
                    Point point = pointGroups.get(i).get(j);
                    int x = point.x;
                    int y = point.y;
                    // An empty path means this group has not been drawn before, so its polyline is
                    // built once from the points and reused on later frames. The circles are still
                    // redrawn from the points every frame.
                    if (isPathEmpty) {
                        if (j == 0) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    }
                    canvas.drawCircle(x, y, pointRadius, pointPaint);
                }
                // The path is never closed, so a two-point group is one segment and a four-point
                // group is three.
                canvas.drawPath(path, linePaint);
            }
            canvas.restoreToCount(index);
            // progress is clamped, so it is exactly 1 from the full duration onward;
            // animationEnded keeps onFinish to a single call.
            if (progress == 1F && !animationEnded) {
                animationEnded = true;
                if (animationListener != null) {
                    animationListener.onFinish();
                }
            }
            // Requesting another frame on each pass is what advances the reveal, since nothing
            // else invalidates the view in this state.
            invalidate();
        } else {
            if (FeatureFlags.isEnabled()) {
                float progress = getFaceProgress();
                if (animationListener != null && progress != 1F && progress != 0F) {
                    animationListener.onProgress(progress);
                }
            }
        }
    }

    private void initPaints() {
        // CENTER shows the image at its own size, centred and unscaled, inside the circle.
        setScaleType(ImageView.ScaleType.CENTER);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointColor = Color.parseColor("#ffffff");
        // Radius and stroke width are converted from dp, so they keep the same physical size
        // across screen densities before scaleRatio is applied.
        pointRadius = DensityUtils.dpToPx(2F);
        lineWidth = DensityUtils.dpToPx(1F);
        pointPaint.setColor(pointColor);
        pointPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineColor = Color.parseColor("#ffffff");
        linePaint.setColor(lineColor);
        // Half alpha keeps the connecting lines fainter than the fully opaque points.
        linePaint.setAlpha(128);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 停止扫描动画
     */
    public void stopScanAnimation() {
        // Only a running animator is cancelled. scanState stays at 1, so onDraw keeps painting the
        // grid at its last offset until setFaceData switches to the mesh.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
    }

    public void setScaleRatio(float scale) {
        // Takes effect on the next mesh frame; no redraw is requested here.
        this.scaleRatio = scale;
    }

    public void setAnimationListener(AnimationListener listener) {
        // Callbacks come from the draw path, so replacing the listener in the middle of a reveal
        // sends the remaining callbacks to the new one.
        this.animationListener = listener;
    }

    public void setFaceData(FaceDetectBean faceBean) {
        // Clearing before adding drops the previous face's groups, so the list always ends with
        // exactly the thirteen new ones.
        if (pointGroups == null) {
            pointGroups = new ArrayList<>();
        } else {
            pointGroups.clear();
        }

        addFeaturePoints(faceBean);
        // Fresh, empty paths are needed because a path is only filled while it is empty; reusing
        // the old paths would keep drawing the previous face's lines.
        createPaths(pointGroups.size());
        // Runs after the groups and paths exist, because switching to state 2 lets onDraw read
        // them.
        resetFaceState();
        invalidate();
    }

    public void setFaceData(CommonFaceBean faceBean) {
        if (pointGroups == null) {
            pointGroups = new ArrayList<>();
        } else {
            pointGroups.clear();
        }

        // Same steps as the FaceDetectBean overload; only the landmark extraction differs.
        addFeaturePoints(faceBean);
        createPaths(pointGroups.size());
        resetFaceState();
        invalidate();
    }

    public void setFaceData(AgeCameraFaceBean ageCameraFaceBean) {
        if (pointGroups == null) {
            pointGroups = new ArrayList<>();
        } else {
            pointGroups.clear();
        }

        // Only the contour is read from this bean, and it goes through the same FaceContour
        // extraction as the overload below.
        addFeaturePoints(ageCameraFaceBean.getFaceContour());
        createPaths(pointGroups.size());
        resetFaceState();
        invalidate();
    }

    public void setFaceData(FaceContour faceContour) {
        if (pointGroups == null) {
            pointGroups = new ArrayList<>();
        } else {
            pointGroups.clear();
        }

        addFeaturePoints(faceContour);
        createPaths(pointGroups.size());
        resetFaceState();
        invalidate();
    }

    private void resetFaceState() {
        // Zero makes the next getFaceProgress call restart the clock and fire onScanStart again.
        this.startTimeMs = 0;
        animationEnded = false;
        // The sweep animator is cancelled only when the view is leaving the scanning state; later
        // calls in state 2 leave it alone.
        if (scanState == 1) {
            if (valueAnimator != null && valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
        }
        scanState = 2;
    }

    private void createPaths(int size) {
        // A new list on each call, with one empty path per group in the same order as pointGroups.
        pathList = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            pathList.add(new Path());
        }
    }

    private float getFaceProgress() {
        // Example: if the first mesh frame is at uptime 10000 ms, a frame at 13000 ms gives 3000 /
        // 6000 = 0.5, and any frame from 16000 ms on gives 1.
        if (startTimeMs == 0) {
            // uptimeMillis does not advance during deep sleep, so time spent asleep does not count
            // toward the reveal.
            startTimeMs = SystemClock.uptimeMillis();
            if (animationListener != null) {
                animationListener.onScanStart();
            }
        }
        // The cast to float before dividing matters: long division would give 0 until the full
        // duration had passed and then jump to 1.
        return Math.max(0F, Math.min((float) (SystemClock.uptimeMillis() - startTimeMs) / animationDurationMs, 1F));
    }

    /**
     * The order of the groups sets when each appears in drawFacePoints. Index i becomes visible at
     * progress i * 0.1 (capped at 1), so reordering these calls changes the reveal sequence.
     */
    private void addFeaturePoints(FaceDetectBean faceBean) {
        pointGroups.add(eyeBrowPoints(faceBean));
        pointGroups.add(leftEyeCheekPoints(faceBean));
        pointGroups.add(mouthOutlinePoints(faceBean));
        pointGroups.add(mouthCornerPoints(faceBean));
        pointGroups.add(rightEyeMouthPoints(faceBean));
        pointGroups.add(mouthLeftEyePoints(faceBean));
        pointGroups.add(rightBrowEyePoints(faceBean));
        pointGroups.add(leftEyeBrowPoints(faceBean));
        pointGroups.add(eyesNosePoints(faceBean));
        pointGroups.add(noseCheekPoints(faceBean));
        pointGroups.add(noseEyePoints(faceBean));
        pointGroups.add(rightCheekEyePoints(faceBean));
        pointGroups.add(leftEyeCheekOutlinePoints(faceBean));
    }

    /**
     * Same group order as the FaceDetectBean version, so the reveal timing is the same whichever
     * bean supplies the data.
     */
    private void addFeaturePoints(FaceContour faceContour) {
        pointGroups.add(eyeBrowPoints(faceContour));
        pointGroups.add(leftEyeCheekPoints(faceContour));
        pointGroups.add(mouthOutlinePoints(faceContour));
        pointGroups.add(mouthCornerPoints(faceContour));
        pointGroups.add(rightEyeMouthPoints(faceContour));
        pointGroups.add(mouthLeftEyePoints(faceContour));
        pointGroups.add(rightBrowEyePoints(faceContour));
        pointGroups.add(leftEyeBrowPoints(faceContour));
        pointGroups.add(eyesNosePoints(faceContour));
        pointGroups.add(noseCheekPoints(faceContour));
        pointGroups.add(noseEyePoints(faceContour));
        pointGroups.add(rightCheekEyePoints(faceContour));
        pointGroups.add(leftEyeCheekOutlinePoints(faceContour));
    }

    private void addFeaturePoints(CommonFaceBean faceBean) {
        pointGroups.add(eyeBrowPoints(faceBean));
        pointGroups.add(leftEyeCheekPoints(faceBean));
        pointGroups.add(mouthOutlinePoints(faceBean));
        pointGroups.add(mouthCornerPoints(faceBean));
        pointGroups.add(rightEyeMouthPoints(faceBean));
        pointGroups.add(mouthLeftEyePoints(faceBean));
        pointGroups.add(rightBrowEyePoints(faceBean));
        pointGroups.add(leftEyeBrowPoints(faceBean));
        pointGroups.add(eyesNosePoints(faceBean));
        pointGroups.add(noseCheekPoints(faceBean));
        pointGroups.add(noseEyePoints(faceBean));
        pointGroups.add(rightCheekEyePoints(faceBean));
        pointGroups.add(leftEyeCheekOutlinePoints(faceBean));
    }

    /**
     * Each extractor picks fixed indices from the bean's landmark lists, so every list must be
     * long enough for its largest index. The overloads of one group use different indices because
     * each bean numbers its landmarks differently.
     */
    private List<Point> eyeBrowPoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceBean.getLeftEye().get(0));
        points.add(faceBean.getLeftEyebrow().get(0));
        points.add(faceBean.getRightEyebrow().get(0));
        points.add(faceBean.getRightEye().get(0));
        return points;
    }

    private List<Point> eyeBrowPoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();
        // toPoint builds new Point objects here, while the FaceContour overloads add the contour's
        // own Point instances.
        points.add(toPoint(faceBean.leftEye.get(0)));
        points.add(toPoint(faceBean.leftEyeBrowBottom.get(0)));
        points.add(toPoint(faceBean.rightEyeBrowBottom.get(0)));
        points.add(toPoint(faceBean.rightEye.get(8)));
        return points;
    }

    private List<Point> eyeBrowPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.leftEyeContour.get(0));  // 左眼外侧
        points.add(faceContour.leftEyebrowContour.get(0));  // 左眉外侧
        points.add(faceContour.rightEyebrowContour.get(4));  // 右眉外侧
        points.add(faceContour.rightEyeContour.get(4));  // 右眼外侧
        return points;
    }

    /**
     * Traced in order, the path forms a U: down the left side, across the lower face and up to the
     * right eye.
     */
    private List<Point> leftEyeCheekPoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceBean.getLeftEye().get(0));  // 左眼外侧
        points.add(faceBean.getFaceProfile().get(4));  // 下脸颊左侧
        points.add(faceBean.getFaceProfile().get(16));  // 下脸颊右侧
        points.add(faceBean.getRightEye().get(0));  // 右眼外侧
        return points;
    }

    private List<Point> leftEyeCheekPoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(faceBean.leftEye.get(0)));  // 左眼外侧
        points.add(toPoint(faceBean.faceOval.get(26)));  // 下脸颊左侧
        points.add(toPoint(faceBean.faceOval.get(10)));  // 下脸颊右侧
        points.add(toPoint(faceBean.rightEye.get(8)));  // 右眼外侧
        return points;
    }

    private List<Point> leftEyeCheekPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.leftEyeContour.get(0));  // 左眼外侧
        points.add(faceContour.leftFaceContour.get(5));  // 下脸颊左侧
        points.add(faceContour.rightFaceContour.get(5));  // 下脸颊右侧
        points.add(faceContour.rightEyeContour.get(4));  // 右眼外侧
        return points;
    }

    /**
     * Five points make a four-segment line across the lower face that passes through both mouth
     * corners and the lower lip.
     */
    private List<Point> mouthOutlinePoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getFaceProfile().get(4));  // 下脸颊左侧
        points.add(faceBean.getMouth().get(0));  // 嘴左
        points.add(faceBean.getMouth().get(3));  // 嘴下唇中间
        points.add(faceBean.getMouth().get(6));  // 嘴右
        points.add(faceBean.getFaceProfile().get(16));  // 下脸颊右侧

        return points;
    }

    private List<Point> mouthOutlinePoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.faceOval.get(26)));  // 下脸颊左侧
        points.add(toPoint(faceBean.upperLipTop.get(0)));  // 嘴左
        points.add(toPoint(faceBean.lowLipBottom.get(4)));  // 嘴下唇中间
        points.add(toPoint(faceBean.upperLipTop.get(10)));  // 嘴右
        points.add(toPoint(faceBean.faceOval.get(10)));  // 下脸颊右侧

        return points;
    }

    private List<Point> mouthOutlinePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.leftFaceContour.get(5));  // 下脸颊左侧
        points.add(faceContour.mouthLeft);  // 嘴左
        points.add(faceContour.mouthLowLipBottom);  // 嘴下唇中间
        points.add(faceContour.mouthRight);  // 嘴右
        points.add(faceContour.rightFaceContour.get(5));  // 下脸颊右侧

        return points;
    }

    /**
     * Three points give a two-segment line from one mouth corner up over the upper lip to the
     * other.
     */
    private List<Point> mouthCornerPoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getMouth().get(0));  // 嘴左
        points.add(faceBean.getMouth().get(9));  // 嘴上唇中间
        points.add(faceBean.getMouth().get(6));  // 嘴右

        return points;
    }

    private List<Point> mouthCornerPoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.upperLipTop.get(0)));  // 嘴左
        points.add(toPoint(faceBean.upperLipBottom.get(4)));  // 嘴上唇中间
        points.add(toPoint(faceBean.upperLipTop.get(10)));  // 嘴右

        return points;
    }

    private List<Point> mouthCornerPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.mouthLeft);  // 嘴左
        points.add(faceContour.mouthUpLipTop);  // 嘴上唇中间
        points.add(faceContour.mouthRight);  // 嘴右

        return points;
    }

    private List<Point> rightEyeMouthPoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getRightEye().get(4));  // 右眼内侧
        points.add(faceBean.getMouth().get(6));  // 嘴右

        return points;
    }

    private List<Point> rightEyeMouthPoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.rightEye.get(0)));  // 右眼内侧
        points.add(toPoint(faceBean.upperLipTop.get(10)));  // 嘴右

        return points;
    }

    private List<Point> rightEyeMouthPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.rightEyeContour.get(0));  // 右眼内侧
        points.add(faceContour.mouthRight);  // 嘴右

        return points;
    }

    private List<Point> mouthLeftEyePoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getMouth().get(0));  // 嘴左
        points.add(faceBean.getLeftEye().get(4));  // 左眼内侧

        return points;
    }

    private List<Point> mouthLeftEyePoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.upperLipTop.get(0)));  // 嘴左
        points.add(toPoint(faceBean.leftEye.get(8)));  // 左眼内侧

        return points;
    }

    private List<Point> mouthLeftEyePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.mouthLeft);  // 嘴左
        points.add(faceContour.leftEyeContour.get(4));  // 左眼内侧

        return points;
    }


    private List<Point> rightBrowEyePoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getRightEyebrow().get(0));  // 右眉内侧
        points.add(faceBean.getRightEye().get(4));  // 右眼内侧

        return points;
    }

    private List<Point> rightBrowEyePoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.rightEyeBrowBottom.get(0)));  // 右眉内侧
        points.add(toPoint(faceBean.rightEye.get(0)));  // 右眼内侧

        return points;
    }

    private List<Point> rightBrowEyePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.rightEyebrowContour.get(4));  // 右眉内侧
        points.add(faceContour.rightEyeContour.get(0));  // 右眼内侧

        return points;
    }

    private List<Point> leftEyeBrowPoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getLeftEye().get(4));  // 左眼内侧
        points.add(faceBean.getLeftEyebrow().get(0));  // 左眉内侧

        return points;
    }

    private List<Point> leftEyeBrowPoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.leftEye.get(8)));  // 左眼内侧
        points.add(toPoint(faceBean.leftEyeBrowBottom.get(0)));  // 左眉内侧

        return points;
    }

    private List<Point> leftEyeBrowPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.leftEyeContour.get(4));  // 左眼内侧
        points.add(faceContour.leftEyebrowContour.get(0));  // 左眉内侧

        return points;
    }

    /**
     * The line runs from one eye's outer corner across the nose bridge to the other eye's outer
     * corner, in four segments.
     */
    private List<Point> eyesNosePoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getRightEye().get(0));  // 右眼外侧
        points.add(faceBean.getRightEye().get(4));  // 右眼内侧
        points.add(faceBean.getNose().get(1));  // 鼻梁
        points.add(faceBean.getLeftEye().get(4));  // 左眼内侧
        points.add(faceBean.getLeftEye().get(0));  // 左眼外侧

        return points;
    }

    private List<Point> eyesNosePoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.rightEye.get(8)));  // 右眼外侧
        points.add(toPoint(faceBean.rightEye.get(0)));  // 右眼内侧
        points.add(toPoint(faceBean.noseBridge.get(0)));  // 鼻梁
        points.add(toPoint(faceBean.leftEye.get(8)));  // 左眼内侧
        points.add(toPoint(faceBean.leftEye.get(0)));  // 左眼外侧

        return points;
    }

    private List<Point> eyesNosePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.rightEyeContour.get(4));  // 右眼外侧
        points.add(faceContour.rightEyeContour.get(0));  // 右眼内侧
        points.add(faceContour.noseBridgeContour.get(0));  // 鼻梁
        points.add(faceContour.leftEyeContour.get(4));  // 左眼内侧
        points.add(faceContour.leftEyeContour.get(0));  // 左眼外侧

        return points;
    }

    /**
     * Cheek to nose to cheek forms a V with its tip at the nose.
     */
    private List<Point> noseCheekPoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getFaceProfile().get(16));  // 下脸颊右侧
        points.add(faceBean.getNose().get(0));  // 鼻底
        points.add(faceBean.getFaceProfile().get(4));  // 下脸颊左侧

        return points;
    }

    private List<Point> noseCheekPoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.faceOval.get(10)));  // 下脸颊右侧
        points.add(toPoint(faceBean.noseBridge.get(1)));  // 鼻底
        points.add(toPoint(faceBean.faceOval.get(26)));  // 下脸颊左侧

        return points;
    }

    private List<Point> noseCheekPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.rightFaceContour.get(5));  // 下脸颊右侧
        points.add(faceContour.noseTip);  // 鼻底
        points.add(faceContour.leftFaceContour.get(5));  // 下脸颊左侧

        return points;
    }

    private List<Point> noseEyePoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getLeftEye().get(4));  // 左眼内侧
        points.add(faceBean.getNose().get(0));  // 鼻底
        points.add(faceBean.getRightEye().get(4));  // 右眼内侧

        return points;
    }

    private List<Point> noseEyePoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.leftEye.get(8)));  // 左眼内侧
        points.add(toPoint(faceBean.noseBridge.get(1)));  // 鼻底
        points.add(toPoint(faceBean.rightEye.get(0)));  // 右眼内侧

        return points;
    }

    private List<Point> noseEyePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.leftEyeContour.get(4));  // 左眼内侧
        points.add(faceContour.noseTip);  // 鼻底
        points.add(faceContour.rightEyeContour.get(0));  // 右眼内侧

        return points;
    }

    /**
     * This is index 11 in the reveal order, so with the threshold cap it first shows on the final
     * frame, together with groups 10 and 12.
     */
    private List<Point> rightCheekEyePoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getFaceProfile().get(16));  // 下脸颊右侧
        points.add(faceBean.getRightEye().get(4));  // 右眼内侧

        return points;
    }

    private List<Point> rightCheekEyePoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.faceOval.get(10)));  // 下脸颊右侧
        points.add(toPoint(faceBean.rightEye.get(0)));  // 右眼内侧

        return points;
    }

    private List<Point> rightCheekEyePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.rightFaceContour.get(5));  // 下脸颊右侧
        points.add(faceContour.rightEyeContour.get(0));  // 右眼内侧

        return points;
    }

    /**
     * This is the last group, index 12, so it appears only once progress reaches 1.
     */
    private List<Point> leftEyeCheekOutlinePoints(FaceDetectBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(faceBean.getLeftEye().get(4));  // 左眼内侧
        points.add(faceBean.getFaceProfile().get(4));  // 下脸颊左侧

        return points;
    }

    private List<Point> leftEyeCheekOutlinePoints(CommonFaceBean faceBean) {
        List<Point> points = new ArrayList<>();

        points.add(toPoint(faceBean.leftEye.get(8)));  // 左眼内侧
        points.add(toPoint(faceBean.faceOval.get(26)));  // 下脸颊左侧

        return points;
    }

    private List<Point> leftEyeCheekOutlinePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();

        points.add(faceContour.leftEyeContour.get(4));  // 左眼内侧
        points.add(faceContour.leftFaceContour.get(5));  // 下脸颊左侧

        return points;
    }

    /**
     * The cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0; sub-pixel landmark
     * positions are dropped.
     */
    private Point toPoint(FacePoint p) {
        return new Point((int) p.x, (int) p.y);
    }

    /**
     * All three callbacks come from drawing: onScanStart when the mesh clock starts, onProgress on
     * mesh frames strictly between 0 and 1, and onFinish once when progress reaches 1.
     */
    public interface AnimationListener {

        void onScanStart();

        void onProgress(float progress);

        void onFinish();
    }

}
