/*
 * Image view whose picture is placed by one matrix that touch gestures change: one finger drags,
 * and two fingers scale and rotate. Each layout pass that is not skipped resets the matrix, then
 * fits and centres the picture. When the matching features are enabled, release snaps the rotation
 * to a multiple of 90 degrees and pulls scale and position back in range. This happens either at
 * once or through an animator that blends the nine matrix values. Once face rects are set, each
 * change is also gathered in a second matrix, mapped onto those rects and reported to a listener,
 * so applyMatrix has to run after every change.
 */
package com.melbera.camera.ui.face.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;
import defaultpackage.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势控制变换的ImageView
 * 支持缩放、自由旋转、按90度步进吸附旋转以及自由拖动
 */

public class TransformableImageView extends AppCompatImageView {

    private static final String TAG = "TransformableImageView";

    /**
     * Replaced by attribute entry 6 and handed to the animator in initView.
     */
    private int animDuration = 300;
    //动画时长
    private float maxScaleFactor = 2f;
    //最大放大倍数
    private float fixedScale = -1;
    //固定缩放比,如果设置这个参数,则作为最小缩放比
    private float minScale = 1f;
    //旋转为竖向时的最小缩放比
    private float fitScale = 1f;
    //紧贴空间的缩放比
    protected Matrix transformMatrix = new Matrix(); //图片变换矩阵
    protected RectF imageRect = new RectF();
    //图片应用矩阵后的边界,会随着图片变换而变换

    private boolean scaleEnabled = false;   //是否可以缩放
    private boolean rotateEnabled = false;  //是否可以旋转
    private boolean translateEnabled = false; //是否可以拖动
    /**
     * Stays false when no attributes are given; readAttributes defaults it to true.
     */
    private boolean animateOnRelease = false;

    private boolean canTouch = true; //是否响应触摸

    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); //去掉锯齿

    /**
     * 缩放相关属性
     */
    private PointF pointA = new PointF();   //用于计算缩放手势
    private PointF pointB = new PointF();
    private PointF newPointA = new PointF();    //缩放时的新点,用于保存触摸点的相应位置
    private PointF newPointB = new PointF();


    /**
     * Product of all scale factors applied since layout, kept separately from the matrix; rotation
     * does not change it, and limitScale compares it against its bounds.
     */
    private float currentScale = 1f;

    private boolean pinching = false; //是否正在缩放


    protected PointF lastTouch = new PointF();
    private PointF touchCenter = new PointF();
    protected boolean dragging = false;

    private PointF lastRotateVector = new PointF();
    private PointF currentRotateVector = new PointF();
    private boolean rotating = false;

    private boolean canRotateByFinger = true;

    /**
     * Created in a field initializer, before the constructor reads attributes, so its duration is
     * set later in initView.
     */
    private MatrixAnimator animator = new MatrixAnimator();
    /**
     * Matrix values before and after the release corrections; the same arrays are handed to the
     * animator, and the next release overwrites them.
     */
    private float[] startValues = new float[9];
    private float[] endValues = new float[9];

    protected boolean imageMoved = false;

    /**
     * 0 scales about the image centre, 1 about the touch midpoint; any other value leaves
     * scaleCenter at its previous point.
     */
    private int scaleCenterMode = 0;
    private PointF scaleCenter = new PointF();

    /**
     * Reused buffer for getCurrentRotateDegree, so no array is allocated per call.
     */
    private float[] unitVector = new float[]{1, 0};


    //图片识别到人脸的矩形范围,除了用于记录人脸矩形范围外,还用于传递图片变换操作给人脸识别容器
    private List<RectF> faceRectList;
    private RectF faceRect;
    private boolean hasFaceRect; //是否设置了人脸框
    private boolean faceRectsDirty; //是否更新过人脸框坐标,更新过才需要应用人脸矩阵
    /**
     * Gathers gesture changes not yet mapped onto the face rects; reset after each mapping so each
     * change is applied only once.
     */
    private Matrix faceMatrix;
    private Bitmap bitmap;

    private TransformListener transformListener;
    private float layoutCenterY; // 布局时图片中心的纵坐标
    /**
     * When set, the next layout pass is skipped and the flag cleared, so only one pass is dropped;
     * backToStackTop is checked first and works the same way.
     */
    private boolean layoutNotInit;
    private boolean backToStackTop;


    public TransformableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initView();
    }

    public TransformableImageView(Context context) {
        this(context, null);
    }

    public TransformableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by position in the styleable; the defaults match the field initial
     * values, except animateOnRelease.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TransformableImageView);

        maxScaleFactor = a.getFloat(0, 2);
        fixedScale = a.getFloat(1, -1);
        animDuration = a.getInteger(6, 300);
        scaleEnabled = a.getBoolean(4, false);
        rotateEnabled = a.getBoolean(3, false);
        translateEnabled = a.getBoolean(5, false);
        animateOnRelease = a.getBoolean(2, true);
        scaleCenterMode = a.getInt(7, 0);

        a.recycle();
    }

    private void initView() {
        // MATRIX makes the view draw through the matrix that applyMatrix passes to setImageMatrix.
        setScaleType(ImageView.ScaleType.MATRIX);
        this.animator.setDuration(animDuration);
    }

    /**
     * Keeps the bitmap for the long-image check in layoutImage; other ways of setting the image do
     * not update it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (backToStackTop) {
            backToStackTop = false;
            return;
        }
        if (layoutNotInit) {
            layoutNotInit = false; //未初始化,丢弃layout操作
            return;
        }
        layoutImage();
    }

    /**
     * 初始化,图片紧贴后规整
     */
    private void layoutImage() {
        // Starting from identity makes imageRect equal the drawable bounds.
        transformMatrix.reset();
        updateImageRect();

        // fitScale fits the image into the view, e.g. view 1000x1000 and image 2000x1000 give
        // min(0.5, 1.0) = 0.5; minScale swaps width and height for a quarter-turned image.
        fitScale = Math.min((float)
                getWidth() / imageRect.width(), (float) getHeight() / imageRect.height());
        //横向空间
        minScale = Math.min((float)
                getHeight() / imageRect.width(), (float) getWidth() / imageRect.height());
        //竖向空间

        currentScale = fitScale * 1f;

        // True when the width and height ratios agree within 1e-4, that is when the image has the
        // view's proportions.
        boolean layoutSquare =  Math.abs((float)getWidth()/imageRect.width() -
                (float)getHeight()/imageRect.height())<1e-4;

        /**
         * 针对长图片,继续放大
         */
        if(null != bitmap){
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int widthAfterLayout = (int)(currentScale * bitmapWidth);
            int heightAftereLayout = (int)(currentScale * bitmapHeight);
            Logger.log("sLog","放缩后,btimap宽高 "+widthAfterLayout+"  "+heightAftereLayout);
            Logger.log("sLog","正方形边长 "+getWidth());

            float additionalScale = 1;
            // E.g. a 2000x1000 bitmap at 0.5 is 1000x500, wider by more than 10 px, so
            // additionalScale = 1000/500 = 2 and fitScale becomes 1.0. Both branches make the
            // short side as long as the view width, and within 10 px no extra scale is used.
            if((widthAfterLayout > heightAftereLayout + 10)){
                //横屏图片,继续放大
                additionalScale = (float)getWidth() / (float)heightAftereLayout;
                Logger.log("sLog","横屏图片,继续放大 "+additionalScale);
            }else if((heightAftereLayout > widthAfterLayout + 10)){
                //竖屏图片,继续放大
                additionalScale = (float)getWidth() / (float)widthAfterLayout;
                Logger.log("sLog","竖屏图片,继续放大 "+additionalScale);
            }else {
                additionalScale = 1;
            }
            fitScale *= additionalScale;
        }

        currentScale = fitScale * 1f;

        // Scaled about the drawable's own centre; the translate below then moves it into place.
        transformMatrix.postScale(currentScale, currentScale, imageRect.centerX(), imageRect.centerY());

        updateImageRect();
        // Target centre y when the image does not match the view's proportions; e.g. width 1000
        // with 72 dp = 216 px gives 716.
        float extraSpace = 1f * DensityUtils.dpToPx(72) + (float)getWidth()/2f;
        Logger.log("sLog", " " + imageRect);

        // limitTranslate also uses this y to re-centre an image shorter than the view; the square
        // case uses integer division of the height.
        layoutCenterY = layoutSquare ? (getBottom() - getTop()) / 2 : extraSpace;
        if(!layoutSquare){
            transformMatrix.postTranslate((getRight() - getLeft()) / 2 - imageRect.centerX(),
                    extraSpace - imageRect.centerY()); //左右居中
        }else {
            transformMatrix.postTranslate((getRight() - getLeft()) / 2 - imageRect.centerX(),
                    (getBottom() - getTop()) / 2 - imageRect.centerY()); //左右居中
        }
        applyMatrix();

        // -1 means no fixed scale. The override comes after the layout scale is applied, so it
        // only changes the floors that limitScale uses later.
        if (fixedScale != -1) { //如果设置了固定缩放比,则最小缩放比都是固定的
            fitScale = fixedScale;
            minScale = fixedScale;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down event hands the gesture to the parent, so this view gets no
        // more of its events.
        if (!canTouch) return false;
        // Midpoint of every pointer in the event, including one that is being lifted.
        final PointF midPoint = getMidPoint(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouch.set(midPoint);
                imageMoved = false;
                // Cancelling a running release animation still runs its end listener, which sets
                // the matrix to the final values before the new gesture starts.
                animator.cancel();
                rotating = pinching = dragging = false;

                // Only exactly two pointers start pinch and rotate; with three or more, no mode is
                // on.
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    pointA.set(event.getX(0), event.getY(0));
                    pointB.set(event.getX(1), event.getY(1));
                    rotating = true;
                    lastRotateVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                } else if (event.getPointerCount() == 1) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rotateEnabled || scaleEnabled || translateEnabled) {
                    // Captured before the corrections so the animation can run from where the user
                    // left the image.
                    transformMatrix.getValues(startValues);
                    // Snap comes first because limitScale picks its floor from the rotation, and
                    // limitTranslate reads the bounds left by the scale.
                    if (rotateEnabled) {
                        snapRotation();
                    }
                    if (scaleEnabled) {
                        limitScale();
                    }
                    if (translateEnabled) {
                        limitTranslate();
                    }
                    transformMatrix.getValues(endValues);
                    // inverse(start) followed by the current matrix gives just the release
                    // correction, which is appended to faceMatrix so the face rects follow. If
                    // start cannot be inverted, the rects get no correction.
                    if (hasFaceRect && faceMatrix != null) {
                        // Carries the release correction over to the face rects.
                        Matrix releaseStart = new Matrix();
                        releaseStart.setValues(startValues);
                        Matrix correction = new Matrix();
                        if (releaseStart.invert(correction)) {
                            correction.postConcat(transformMatrix);
                            faceMatrix.postConcat(correction);
                            faceRectsDirty = true;
                            applyMatrixToFaceRects();
                        }
                    }
                    if (animateOnRelease) {
                        animator.animateMatrix(startValues, endValues);
                        // Stops any run still going, so the new start and end values begin from t
                        // = 0.
                        animator.cancel();
                        animator.start();
                    } else {
                        applyMatrix();
                    }
                }
                pinching = dragging = rotating = false;

                if (hasFaceRect && transformListener != null)
                    transformListener.onTransformEnd();

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // All modes stay off until the next down event, so lifting one of two fingers also
                // stops dragging.
                pinching = dragging = rotating = false;

                if (hasFaceRect && transformListener != null)
                    transformListener.onTransformEnd();

                break;
            case MotionEvent.ACTION_MOVE:
                // Marking the rects on each move makes applyMatrix map them with what faceMatrix
                // has gathered.
                if (hasFaceRect) {
                    faceRectsDirty = true;
                }
                if (dragging) {
                    dragBy(midPoint);
                }
                if (pinching) {
                    scaleByFingers(event);
                }
                if (rotating) {
                    rotateByFingers(event);
                }
                // getImageMatrix still holds the last applied matrix, so a difference means this
                // move changed the transform.
                if (!getImageMatrix().equals(transformMatrix)) {
                    imageMoved = true;
                }
                if (dragging || pinching || rotating) {   //更新手势控制矩阵,可能只有一项变换
                    applyMatrix();
                }
                break;
        }
        // Returns true whatever super returns, so the rest of the gesture keeps coming here.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 用双手手势旋转图片
     *
     * @param event
     */

    private void rotateByFingers(MotionEvent event) {
        if (!canRotateByFinger)//能否自由旋转
            return;
        // The vector from pointer 0 to pointer 1; its change in angle since the last move is the
        // rotation step, e.g. (100,0) to (0,100) gives 90 degrees about the image centre.
        currentRotateVector.set(event.getX(1) - event.getX(0),
                event.getY(1) - event.getY(0));

        float rotateDegree = angleBetween(lastRotateVector, currentRotateVector);

        transformMatrix.postRotate(rotateDegree, imageRect.centerX(), imageRect.centerY());
        if (faceMatrix != null && hasFaceRect) //同时对人脸框应用该矩阵
            faceMatrix.postRotate(rotateDegree, imageRect.centerX(), imageRect.centerY());
        lastRotateVector.set(currentRotateVector);
    }

    /**
     * 计算两个向量间的夹角
     *
     * @param A
     * @param B
     * @return 夹角的角度
     */
    private float angleBetween(PointF A, PointF B) {
        double centralAngle = Math.atan2(A.y, A.x);
        double rotatedAngle = Math.atan2(B.y, B.x);

        // The result lies between -360 and 360; e.g. about 179.4 to about -179.4 gives about
        // -358.9, which turns the image the same as +1.1.
        return (float) Math.toDegrees(rotatedAngle - centralAngle);
    }

    /**
     * 跟随手指拖动
     */

    protected void dragBy(PointF midPoint) {
        // Moves the image by how far the finger midpoint moved since the last event, then makes
        // that midpoint the new reference.
        float dx = midPoint.x - lastTouch.x;
        float dy = midPoint.y - lastTouch.y;
        transformMatrix.postTranslate(dx, dy);

        if (faceMatrix != null && hasFaceRect)
            faceMatrix.postTranslate(dx, dy);

        lastTouch.set(midPoint);
    }

    /**
     * @param event
     * @return get touch center point
     */
    private PointF getMidPoint(MotionEvent event) {
        touchCenter.set(0, 0);
        final int pCount = event.getPointerCount();
        for (int i = 0; i < pCount; i++) {
            touchCenter.x += event.getX(i);
            touchCenter.y += event.getY(i);
        }
        // Averages the pointers, e.g. (100,200) and (300,400) give (200,300); the same PointF is
        // reused, so the next call changes it.
        touchCenter.x = touchCenter.x / pCount;
        touchCenter.y = touchCenter.y / pCount;
        return touchCenter;
    }

    /**
     * @return 获得当前缩放中心
     */

    private PointF getScaleCenter() {
        switch (scaleCenterMode) {
            case 0: //Image center
                scaleCenter.set(imageRect.centerX(), imageRect.centerY());
                break;
            case 1://Finger center
                // lastTouch is set on pointer down and moved only by dragBy, so during a pinch
                // this is the midpoint from when the second finger went down.
                scaleCenter.set(lastTouch.x, lastTouch.y);
                break;
        }
        return scaleCenter;
    }


    /**
     * 用双手手势缩放图片
     *
     * @param event
     */
    private void scaleByFingers(MotionEvent event) {
        PointF scaleCenter = getScaleCenter();

        newPointA.set(event.getX(0), event.getY(0));
        newPointB.set(event.getX(1), event.getY(1));


        float newDistMidPointAndA = distance(newPointA, newPointB);
        float oldDistMidPointAndA = distance(pointA, pointB);

        // Ratio of the new finger distance to the previous one, e.g. 200 to 300 gives 1.5; each
        // move scales by its own step.
        float scale = newDistMidPointAndA / oldDistMidPointAndA;

        currentScale *= scale;

        transformMatrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y);

        if (faceMatrix != null && hasFaceRect)
            faceMatrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y);

        pointA.set(newPointA);
        pointB.set(newPointB);
    }

    /**
     * 计算两点之间的距离
     *
     * @param pointA
     * @param pointB
     * @return
     */
    private float distance(PointF pointA, PointF pointB) {
        return (float) Math.sqrt((pointB.x - pointA.x) * (pointB.x - pointA.x) +
                (pointB.y - pointA.y) * (pointB.y - pointA.y));
    }

    /**
     * 对旋转角度进行吸附
     */

    private void snapRotation() {
        float currentDegree = getCurrentRotateDegree();
        float snapStep = 90f; //步进度数

        float snapDegree = 0; //吸附目标角度

        // atan2 keeps the angle within [-180,180], so the nearest multiple of 90 is chosen by size
        // and the sign is put back after.
        float degreeAbs = Math.abs(currentDegree);
        if (degreeAbs > 45 && degreeAbs <= 135) { //吸附到90度
            snapDegree = 1 * snapStep;
        } else if (degreeAbs > 135 && degreeAbs <= 225) {//吸附到180度
            snapDegree = 2 * snapStep;
        } else if (degreeAbs > 225 && degreeAbs <= 315) {//吸附到270度
            snapDegree = 3 * snapStep;
        }

        if (currentDegree < 0) {    //当前是逆时针旋转
            snapDegree = -snapDegree;
        }

        // Rotates by the gap to the target, e.g. -100 degrees picks -90 and rotates by +10; -170
        // picks -180 and rotates by -10.
        transformMatrix.postRotate(snapDegree - currentDegree, imageRect.centerX(), imageRect.centerY());
    }


    /**
     * 获得当前图片的旋转角度,这里实际是基于变换矩阵计算
     * atan2(sin, cos) -> degree
     *
     * @return mapped vector's angle
     */
    private float getCurrentRotateDegree() {
        unitVector[0] = 1;
        unitVector[1] = 0;

        // mapVectors ignores translation, and scale s gives (s·cos, s·sin), so atan2 returns the
        // rotation alone.
        transformMatrix.mapVectors(unitVector);

        float cos = unitVector[0]; // X
        float sin = unitVector[1];

        double rotateRadian = Math.atan2(sin, cos);
        return (float) Math.toDegrees(rotateRadian);
    }


    /**
     * 限制缩放范围
     */

    private void limitScale() {
        PointF scaleCenter = getScaleCenter();

        float lastFactor = 1f;

        int orientation = getRotateOrientation();
        // The floor is fitScale upright and minScale when quarter-turned, and the ceiling is
        // checked only when the floor holds; e.g. currentScale 0.4 with fitScale 0.5 gives a
        // factor of 1.25.
        if ((orientation == 0) && (currentScale < fitScale)) {
            lastFactor = fitScale / currentScale;
        } else if ((orientation == 1) && (currentScale < minScale)) {
            lastFactor = minScale / currentScale;
        } else if (currentScale > maxScaleFactor) {
            lastFactor = maxScaleFactor / currentScale;
        }

        transformMatrix.postScale(lastFactor, lastFactor, scaleCenter.x, scaleCenter.y);
        currentScale *= lastFactor;
    }

    /**
     * 获取当前预览图片旋转方向
     *
     * @return 竖向或者横向
     */

    private int getRotateOrientation() {
        // 1 for angles from 45 up to 135 degrees either way, 0 otherwise.
        float degree = Math.abs(getCurrentRotateDegree()); //当前旋转角度
        if (degree > 45 && degree <= 135) { //判别条件和上面一样
            return 1; //竖向
        }
        return 0; //横向
    }

    /**
     * 限制图片移动范围
     */
    private void limitTranslate() {
        // Refreshes the bounds, since the snap and the scale limit have just changed the matrix;
        // for a rotated image these bounds are its bounding box.
        updateImageRect();
        float dx = 0;
        float dy = 0;
        // An image larger than the view has its edge moved back to close any gap, e.g. width 1200,
        // view 1000, left 50 gives dx -50. A smaller image is centred across, and put back at the
        // height that layoutImage gave it.
        if (imageRect.width() > getWidth()) {
            if (imageRect.left > 0) {
                dx = -imageRect.left;
            } else if (imageRect.right < getWidth()) {
                dx = getWidth() - imageRect.right;
            }
        } else {
            dx = getWidth() / 2 - imageRect.centerX();
        }

        if (imageRect.height() > getHeight()) {
            if (imageRect.top > 0) {
                dy = -imageRect.top;
            } else if (imageRect.bottom < getHeight()) {
                dy = getHeight() - imageRect.bottom;
            }
        } else {
            dy = layoutCenterY - imageRect.centerY();
        }
        transformMatrix.postTranslate(dx, dy);
    }


    /**
     * The bounds are updated first, so the rotate and scale centres used next match what is drawn.
     */
    protected void applyMatrix() {
        updateImageRect(); // 先将 imageRect应用变换矩阵
        applyMatrixToFaceRects(); //同时将变换矩阵应用到人脸框
        setImageMatrix(transformMatrix); // 将变换矩阵应用到图片上
    }

    /**
     * 应用人脸框矩阵变换,同时通知主控页面
     */

    private void applyMatrixToFaceRects() {
        // Rects are mapped in place, so each mapping builds on the last, and faceMatrix is reset
        // afterwards.
        if (faceRectsDirty) {
            faceRectsDirty = false;
            if (faceRect != null) {
                faceMatrix.mapRect(faceRect, faceRect);

                if (transformListener != null) {
                    transformListener.onFaceRectChanged(faceRect.left, faceRect.top, faceRect.right, faceRect.bottom);
                }
            }

            if (faceRectList != null) {
                for (RectF rf : faceRectList) {
                    faceMatrix.mapRect(rf, rf);
                }
                if (transformListener != null) {
                    // The listener gets the view's own list, holding coordinates in view space.
                    transformListener.onFaceRectListChanged(faceRectList);
                }
            }
            faceMatrix.reset();
        }
    }

    /**
     * With no drawable, imageRect keeps its previous value.
     */
    private void updateImageRect() {
        if (getDrawable() != null) {
            imageRect.set(getDrawable().getBounds());
            transformMatrix.mapRect(imageRect, imageRect);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling runs the end listener, so a release animation still ends at its final values.
        animator.cancel();
    }


    /**
     * Blends two matrix snapshots value by value, e.g. a scale entry going 0.4 to 0.5 is 0.45 at t
     * 0.5.
     */
    class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        private float[] startValues;
        private float[] endValues;

        private float[] interpolatedValues = new float[9];

        MatrixAnimator() {
            super();
            setFloatValues(0, 1);
            addUpdateListener(this);
            addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs on cancel, so the matrix always lands on exactly the end values.
                    transformMatrix.setValues(endValues);
                    applyMatrix();
                }
            });
        }

        /**
         * Stores the caller's arrays themselves; the next release refills them.
         */
        void animateMatrix(float[] start, float[] end) {
            startValues = start;
            endValues = end;
        }


        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (startValues == null || endValues == null || interpolatedValues == null) {
                return;
            }

            for (int i = 0; i < 9; i++) {
                float t = (Float) animation.getAnimatedValue();
                interpolatedValues[i] = startValues[i] + (endValues[i] - startValues[i]) * t;
            }
            transformMatrix.setValues(interpolatedValues);
            applyMatrix();
        }
    }

    public void setmMaxScaleFactor(float maxScaleFactory) {
        this.maxScaleFactor = maxScaleFactory;
    }

    public void setCanRotateByFinger(boolean canRotateByFinger) {
        this.canRotateByFinger = canRotateByFinger;
    }

    /**
     * 旋转图片
     *
     * @param degree 度数
     */
    public void rotateImage(float degree) {
        transformMatrix.postRotate(degree, imageRect.centerX(), imageRect.centerY());
        applyMatrix();
    }

    /**
     * faceMatrix is reset first, so only this rotation is mapped onto the rects, and the listener
     * is told the transform ended.
     */
    public void rotateImage(float degree, boolean postToFaceRect) {

        if (!postToFaceRect) {
            rotateImage(degree);
            return;
        }
        transformMatrix.postRotate(degree, imageRect.centerX(), imageRect.centerY());
        faceRectsDirty = true;
        if (faceMatrix == null) {
            faceMatrix = new Matrix();
        }
        faceMatrix.reset();
        faceMatrix.postRotate(degree, imageRect.centerX(), imageRect.centerY());
        applyMatrix();


        if (transformListener != null) {
            transformListener.onTransformEnd();
        }
    }


    /**
     * 能否响应触摸操作
     *
     * @param canTouch
     */

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }


    /**
     * Returns the view's own matrix object, so changes to it act on this view.
     */
    public Matrix getTransformableMatrix() {
        return transformMatrix;
    }

    public void setBackToStackTop(boolean backToStackTop) {
        this.backToStackTop = backToStackTop;
    }

    /**
     * A single rect replaces any rect list; the copy is kept as floats so it can be mapped.
     */
    public void setFaceRect(Rect faceRect) {
        this.faceRect = new RectF(faceRect);
        hasFaceRect = true;
        faceMatrix = new Matrix();
        faceRectList = null;
    }

    /**
     * Each rect is copied as floats, and any single rect is dropped.
     */
    public void setFaceRectList(List<Rect> faceRectList) {
        this.faceRectList = new ArrayList<>();
        for (Rect r : faceRectList) {
            this.faceRectList.add(new RectF(r));
        }
        faceMatrix = new Matrix();
        hasFaceRect = true;
        this.faceRect = null;

    }

    public void setLayoutNotInit(boolean layoutNotInit) {
        this.layoutNotInit = layoutNotInit;
    }

    public void setTransformListener(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    public interface TransformListener {
        void onTransformEnd();

        void onFaceRectChanged(float left, float top, float right, float bottom);

        void onFaceRectListChanged(List<RectF> faceRectList);
    }
}
