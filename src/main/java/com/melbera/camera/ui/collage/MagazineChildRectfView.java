/*
 * Shows one photo cell of a magazine collage, clipped to a mask shape and moved by touch gestures.
 * computeMatrix builds the photo's on-screen transform from four matrices applied in order: a
 * cover fit of the bitmap into the frame, rotation and flips, the user's pan and zoom, and a
 * layout matrix. setDrawMatrix copies the result into drawMatrix and queues a redraw. onDraw
 * paints the mask and then the photo with SRC_IN inside its own layer. A bitmap must be given
 * through setBitmaps or setSourceBitmap before the photo draws, and the redraw handler also
 * re-adds the BorderView kept in the view's tag.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.melbera.camera.app.XActivity;
import com.melbera.camera.R;

import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.GestureContainer;
import defaultpackage.MatrixAnimation;

public class MagazineChildRectfView extends View implements GestureContainer.GestureListener {
    private static final Xfermode srcInXfermode;
    private static final int borderWidth;
    private Paint srcPaint;
    private Paint fillPaint;
    private Paint maskPaint;
    private Paint borderPaint;
    private Bitmap sourceBitmap;
    /**
     * The photo shows only where this mask is opaque, because the photo is drawn over it with
     * SRC_IN.
     */
    public Bitmap maskBitmap;
    private Bitmap srcRegionBitmap; // 指定区域位图

    public RectF frame; // 子视图的边界
    private RectF region; // 图片的边界

    private Matrix fitMatrix;
    private Matrix transformMatrix; // 旋转、翻转的转换矩阵
    private Matrix userMatrix; // 用户手势操作产生的转换矩阵

    private Matrix layoutMatrix;

    private RectF mappedRect;
    private RectF fitRect;

    private Matrix concatMatrix;

    private Matrix drawMatrix;

    private RelativeLayout.LayoutParams layoutParams;

    private boolean initialized = false;

    /**
     * While this is true, onDraw draws nothing inside its layer and setAnimationImageMatrix jumps
     * straight to the target matrix.
     */
    private boolean inChange = false; // 切换模式

    private boolean animating = false; // 动画播放中

    private boolean isTouched = false; // 子视图是否被点击

    private boolean scrolling = false; // 是否正在滚动

    private float cachedTranslateX = 0.0f;
    private float cachedTranslateY = 0.0f;

    private XActivity activity;

    static {
        // Runs once when the class loads, before any instance exists, so the border width comes
        // from AppContext's context rather than from a view's.
        srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        borderWidth = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.image_magazinecollage_border_width);
    }

    /**
     * Maps the bitmap's full bounds through m, or returns an empty rect when there is no bitmap.
     * The same mappedRect object is returned on every call, so a later call overwrites what an
     * earlier caller holds.
     */
    public RectF getMappedRect(Matrix m) {
        if (sourceBitmap != null) {
            mappedRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            m.mapRect(mappedRect);
        } else {
            mappedRect.set(0, 0, 0, 0);
        }
        return mappedRect;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Returns a copy, so callers may change it without touching drawMatrix.
     */
    public Matrix getDrawMatrix() {
        return new Matrix(this.drawMatrix);
    }

    /**
     * Renders this cell offscreen with the same mask-then-SRC_IN steps as onDraw, fading the whole
     * layer by alpha (0 to 255). Bitmap.createBitmap rejects a zero size, so the view must be laid
     * out first. Unlike onDraw, it does not check inChange or whether the source bitmap is
     * recycled.
     */
    public Bitmap drawToBitmap(int alpha) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int layer = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, 0, 0, fillPaint);
        }
        // Advances a running matrix animation by one frame, as onDraw does.
        if (animation == null || animation.hasEnded()) {
            animating = false;
        } else {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            if (transformation.getMatrix().equals(getDrawMatrix())) {
                invalidate();
            } else {
                setDrawMatrix(transformation.getMatrix());
            }
        }
        Matrix matrix = getDrawMatrix();
        RectF r = getMappedRect(matrix);
        applyRect(r, matrix);
        canvas.drawBitmap(getSourceBitmap(), matrix, srcPaint);
        canvas.restoreToCount(layer);
        return bitmap;
    }

    /**
     * Order matters. The fit maps bitmap pixels into frame coordinates, so the rotation and flips
     * in transformMatrix turn about the frame centre, and the user's pan and zoom then act on the
     * already fitted image. The shared concatMatrix is returned, so the caller must copy it, as
     * setDrawMatrix does, before the next call rebuilds it.
     */
    public Matrix computeMatrix() {
        concatMatrix.reset();
        concatMatrix.set(fitMatrix);
        concatMatrix.postConcat(transformMatrix);
        concatMatrix.postConcat(userMatrix);
        concatMatrix.postConcat(layoutMatrix);
        return concatMatrix;
    }

    public boolean isTouch() {
        return isTouched;
    }

    public void resetMatrices() {
        fitMatrix.reset();
        transformMatrix.reset();
        concatMatrix.reset();
        userMatrix.reset();
        drawMatrix.reset();
        layoutMatrix.reset();
    }

    private void applyRect(final RectF r, final Matrix matrix) {
    }

    public void onFrameChanged(RectF r) {

    }

    /**
     * frame is set before initState because the layout params are sized from it. region is read by
     * getTranslateX and getTranslateY.
     */
    public MagazineChildRectfView(Context context, RectF frame, RectF region) {
        super(context);
        this.frame = frame;
        initState();
        this.region = region;
    }

    private void initState() {
        // The context must be an XActivity, or the cast throws ClassCastException.
        this.activity = (XActivity) getContext();
        srcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        srcPaint.setXfermode(srcInXfermode);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.accent_color));
        borderPaint.setStrokeWidth(borderWidth);
        fitMatrix = new Matrix();
        transformMatrix = new Matrix();
        userMatrix = new Matrix();
        layoutMatrix = new Matrix();
        mappedRect = new RectF();
        concatMatrix = new Matrix();
        drawMatrix = new Matrix();
        fitRect = new RectF();
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel, so 10.6
        // becomes 11. The redraw handler uses these params to place the border view over this
        // cell.
        layoutParams = new RelativeLayout.LayoutParams((int) (frame.width() + 0.5), (int) (frame.height() + 0.5));
        layoutParams.topMargin = (int) (frame.top + 0.5);
        layoutParams.leftMargin = (int) (frame.left + 0.5);

    }

    /**
     * Copies the matrix, so callers may pass computeMatrix's shared result.
     */
    public void setDrawMatrix(Matrix matrix) {
        drawMatrix.set(matrix);
        postRedraw();
    }

    public Bitmap getSrcRegineBitmap() {
        return srcRegionBitmap;
    }

    public boolean isInChange() {
        return inChange;
    }

    /**
     * Offset of region from frame. Each call also stores it in the cached field.
     */
    public float getTranslateX() {
        return cachedTranslateX = region.left - frame.left;
    }

    public float getTranslateY() {
        return cachedTranslateY = region.top - frame.top;
    }

    /**
     * The region bitmap and its mask are taken only on the first call. Later calls keep them and
     * only replace the source and refit it. Unlike setSourceBitmap, a successful call leaves
     * initialized as it was, so canStartDrag and canFling keep their previous answer.
     */
    public void setBitmaps(Bitmap src, Bitmap r) {
        sourceBitmap = src;
        // A missing or recycled source marks the view uninitialised and clears every matrix.
        // onDraw then skips the photo.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            setIsInit(false);
            resetMatrices();
            return;
        }
        if (srcRegionBitmap == null) {
            srcRegionBitmap = r;
            if (maskBitmap == null) {
                maskBitmap = BitmapUtils.createMask(frame, srcRegionBitmap);
            }
        }
        // Resetting first discards earlier gestures, rotations and flips before the fit is
        // recomputed for the new bitmap.
        resetMatrices();
        computeFitMatrix();
        setDrawMatrix(computeMatrix());
    }

    public void setIsInChange(boolean inChange) {
        if (this.inChange != inChange) {
            this.inChange = inChange;
            postRedraw();
        }
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            setIsInit(false);
            resetMatrices();
            return;
        }
        setIsInit(true);
        resetMatrices();
        computeFitMatrix();
        setDrawMatrix(computeMatrix());
    }

    public void setIsInit(boolean b) {
        initialized = b;
    }

    /**
     * Scales the bitmap to cover the frame and centres it, cropping the overflow. Example: a
     * 400x200 bitmap in a 100x100 frame takes the first branch. The scale is 100/200 = 0.5 and
     * transX is (100 - 200) / 2 = -50, so the image spans -50 to 150 horizontally. The method
     * needs a non-null bitmap with non-zero size.
     */
    private void computeFitMatrix() {
        fitMatrix.reset();
        float bitmapWidth = sourceBitmap.getWidth();
        float bitmapHeight = sourceBitmap.getHeight();
        float frameWidth = frame.width();
        float frameHeight = frame.height();
        float transX, transY, scaleRatio;
        if (bitmapWidth / bitmapHeight >= frameWidth / frameHeight) {
            // This expression reduces to frameHeight / bitmapHeight, so the height fills the
            // frame.
            scaleRatio = frameHeight * bitmapWidth / bitmapHeight / bitmapWidth;
            transX = (frameWidth - bitmapWidth * frameHeight / bitmapHeight) / 2;
            transY = 0.0f;
        } else {
            scaleRatio = frameWidth / bitmapWidth;
            transX = 0.0f;
            transY = (frameHeight - bitmapHeight * frameWidth / bitmapWidth) / 2;
        }
        fitMatrix.postScale(scaleRatio, scaleRatio, 0f, 0f);
        fitMatrix.postTranslate(transX, transY);
        fitRect.set(0, 0, bitmapWidth, bitmapHeight);
        fitMatrix.mapRect(fitRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A separate layer makes SRC_IN combine the photo with the mask only, not with whatever is
        // already drawn under this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        if (!inChange && maskBitmap != null && !maskBitmap.isRecycled()
                && sourceBitmap != null && !sourceBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, 0, 0, fillPaint);
            // While an animation runs, the draw matrix moves to this frame's value. When the value
            // has not changed, the view is invalidated directly, so draws keep coming until the
            // animation ends.
            if (animation == null || animation.hasEnded()) {
                animating = false;
            } else {
                animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
                if (transformation.getMatrix().equals(getDrawMatrix())) {
                    invalidate();
                } else {
                    setDrawMatrix(transformation.getMatrix());
                }
            }
            canvas.drawBitmap(sourceBitmap, getDrawMatrix(), srcPaint);
        }

        canvas.restoreToCount(layer);
    }

    private MatrixAnimation animation = null;
    private Transformation transformation = null;

    /**
     * One MatrixAnimation is created lazily and reused. Each call re-targets it from the current
     * draw matrix to matrix2 over 150 ms, and its frames advance only in onDraw or drawToBitmap.
     * In change mode the matrix is applied at once.
     */
    public void setAnimationImageMatrix(Matrix matrix2) {

        if (inChange) {
            setDrawMatrix(matrix2);
        } else {
            animating = true;
            if (transformation == null) {
                transformation = new Transformation();
            }
            if (animation == null) {
                animation = new MatrixAnimation(getDrawMatrix(), matrix2);
                animation.setDuration(150);
            }
            animation.setStartMatrix(getDrawMatrix());
            animation.setEndMatrix(matrix2);
            animation.start();
            postRedraw();
        }
    }

    @Override
    public boolean canPinch(float x, float y) {
        return false;
    }

    public void setIsTouch(boolean touched) {
        if (isTouched != touched) {
            isTouched = touched;
            postRedraw();
        }
    }


    //刷新请求
    public void postRedraw() {
        // Coalesces requests: while a message is pending, no second one is queued. Messages may be
        // sent from any thread, and the work runs on the main looper.
        if (redrawHandler.hasMessages(1)) {
            return;
        }
        redrawHandler.sendEmptyMessage(1);
    }

    /**
     * Created by a field initializer, so it exists before the constructor body runs and before any
     * postRedraw call.
     */
    Handler redrawHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                invalidate();
                // The tag must hold a BorderView and the parent must be a
                // MagazineCollageRelativeLayout, or the casts throw. Removing and re-adding the
                // border with this cell's layout params puts it over the cell and last in the
                // parent's child order, so it draws above the other children. It is shown only
                // while the cell is touched.
                BorderView mView = (BorderView) getTag();
                MagazineCollageRelativeLayout parent = (MagazineCollageRelativeLayout) getParent();
                mView.setVisibility(isTouched ? View.VISIBLE : View.GONE);
                if (null != parent) {
                    parent.removeView(mView);
                    parent.addView(mView, layoutParams);
                }
            }
        }
    };


    /**
     * Works out how far the image must move on each axis: enough to cover the view where the image
     * is larger, or to centre it where it is smaller. The opposite of that move goes into
     * offset[0] and offset[1], so offset needs two slots. Returns whether either move exceeds a
     * fifth of the view size, using integer division. Example: in a 500 px wide view, an image 600
     * wide at left 100 needs offsetX of -100. offset[0] becomes 100, and 100 > 500/5 is false.
     */
    public boolean clampOffset(float[] offset) {
        Matrix drawMatrix1 = getDrawMatrix();
        RectF mappedRect = getMappedRect(drawMatrix1);
        RectF controllerRect = new RectF();
        float offsetY;
        if (mappedRect.height() > getHeight()) {
            if (mappedRect.top > 0.0f) {
                offsetY = -mappedRect.top;
            } else if (mappedRect.bottom < getHeight()) {
                offsetY = getHeight() - mappedRect.bottom;
            } else {
                offsetY = 0.0f;
            }
        } else {
            controllerRect.set(0, 0, getWidth(), getHeight());
            // controllerRect starts at 0,0, so this is (viewHeight - imageHeight) / 2 - top, the
            // move that centres the image.
            offsetY = (controllerRect.height() - mappedRect.height()) / 2 + controllerRect.top - mappedRect.top;
        }
        float offsetX;
        if (mappedRect.width() > getWidth()) {

            if (mappedRect.left > 0.0f) {
                offsetX = -mappedRect.left;
            } else if (mappedRect.right < getWidth()) {
                offsetX = getWidth() - mappedRect.right;
            } else {
                offsetX = 0.0f;
            }
        } else {
            controllerRect.set(0, 0, getWidth(), getHeight());
            offsetX = (controllerRect.width() - mappedRect.width()) / 2 + controllerRect.left - mappedRect.left;
        }
        offset[0] = -offsetX;
        offset[1] = -offsetY;
        return Math.abs(offsetX) > getWidth() / 5 || Math.abs(offsetY) > getHeight() / 5;
    }

    @Override
    public boolean canStartDrag(float x, float y) {
        if (!initialized) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canScale() {
        return true;
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY, float totalDistanceX, float totalDistanceY, float x,
                            float y) {
        // Translation applies only while scrolling is false. onScrollStart sets it, and
        // onGestureEnd, onUp or onLongPress clear it.
        if (!scrolling) {
            // Scroll distances point from the new touch to the old one, so they are negated to
            // move the image with the finger.
            userMatrix.postTranslate(-distanceX, -distanceY);
            setDrawMatrix(computeMatrix());
        }
        return true;
    }

    @Override
    public boolean canFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!initialized) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTap(float x, float y) {
        return true;
    }

    @Override
    public void onTouchMove(float x, float y) {

    }

    @Override
    public boolean onScrollStart(float x, float y) {
        scrolling = true;
        return true;
    }

    @Override
    public boolean onScale(float focusX, float focusY, float scale) {
        // A NaN or infinite factor would corrupt userMatrix permanently, so it is refused.
        if (Float.isNaN(scale) || Float.isInfinite(scale)) {
            return false;
        }
        // matrix1 is the shared concatMatrix. Scaling it only previews the result, and
        // computeMatrix at the end rebuilds it from the updated userMatrix.
        Matrix matrix1 = this.computeMatrix();
        RectF mappedRect1 = getMappedRect(matrix1);
        // If the scaled image would fall short of the view in either dimension, the zoom pivots on
        // the view centre instead of the fingers. Example: a 600x400 image in a 500x500 view
        // scaled by 0.9 becomes 360 high, below 500, so the centre is used.
        if (mappedRect1.width() * scale < getWidth() || mappedRect1.height() * scale < getHeight()) {
            matrix1.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            mappedRect1 = getMappedRect(matrix1);
            userMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            applyRect(mappedRect1, null);
        } else {
            matrix1.postScale(scale, scale, focusX, focusY);
            mappedRect1 = getMappedRect(matrix1);
            userMatrix.postScale(scale, scale, focusX, focusY);
            applyRect(mappedRect1, null);
        }
        setDrawMatrix(computeMatrix());
        return true;
    }


    @Override
    public void onGestureCancel() {
    }

    @Override
    public void onGestureEnd() {
        scrolling = false;
    }

    @Override
    public boolean onRotate(float Sita) {
        // The angle is negated and truncated toward zero to whole degrees, so 12.7 becomes -12.
        int s = (int) -Sita;
        rotateBy(s);
        return true;
    }

    @Override
    public void onLongPress(float x, float y) {
        if (!initialized) {
            return;
        }
        scrolling = false;
    }

    @Override
    public void onUp(float x, float y) {
        scrolling = false;
    }

    public void rotateBy(int angle) {
        // Rotation goes into transformMatrix about the frame centre, after the fit and before the
        // user's pan and zoom.
        transformMatrix.postRotate(angle, frame.width() / 2, frame.height() / 2);
        this.onFrameChanged(getMappedRect(computeMatrix()));
        setDrawMatrix(computeMatrix());
    }

    public void flip(boolean horizontal) {
        if (horizontal) {
            // Mirrors about the frame's vertical centre line; the other branch mirrors about the
            // horizontal one.
            transformMatrix.postScale(-1f, 1f, frame.width() / 2, frame.height() / 2);
        } else {
            transformMatrix.postScale(1f, -1f, frame.width() / 2, frame.height() / 2);
        }
        this.onFrameChanged(getMappedRect(computeMatrix()));
        setDrawMatrix(computeMatrix());
    }

    /**
     * Swaps in a processed bitmap but keeps every matrix, including a fit computed for the
     * previous bitmap, so the current pan, zoom, rotation and flips carry over.
     */
    public void setFilterBitmap(Bitmap result) {
        sourceBitmap = result;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            setIsInit(false);
            resetMatrices();
            return;
        }
        setIsInit(true);
        setDrawMatrix(computeMatrix());

    }

}
