// Stand-in for the maker's GL image library (com.ox.gpuimage): the editor's image view. It draws
// the GPUImage's bitmap through the current filter (filtered on the CPU), fitted by the scale
// type, with pinch zoom and drag while zoom is enabled. While a blur tool is on, touches report
// the blur area to the GPUImage's blur listener instead.
package com.ox.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AdjustGPUImageView extends View {
    public interface AdjustGPUImageOnTouchListener {
        void onTouchOpDown();

        void onTouchOpUp();
    }

    public interface OnMuscleFollowListener {
        /** matrix: the user's zoom and drag, in view coordinates. */
        void follow(Matrix matrix);
    }

    private final GPUImage mGPUImage;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private Bitmap mRendered;
    private boolean mDirty = true;
    private boolean mZoomEnable = true;
    private boolean mSelectiveBlurEnable;
    private boolean mTiltShiftEnable;
    private float mSelectiveBlurSize = 1f;
    private float mTiltShiftBlurSize = 1f;
    private AdjustGPUImageOnTouchListener mTouchListener;
    private OnMuscleFollowListener mFollowListener;
    private float mLastX;
    private float mLastY;
    private float mLastSpan;

    public AdjustGPUImageView(Context context) {
        this(context, null);
    }

    public AdjustGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGPUImage = new GPUImage(context, false);
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mGPUImage.getFilter();
    }

    /** Appends group to the current filter chain. */
    public void addFilterGroup(GPUImageFilterGroup group) {
        GPUImageFilter current = mGPUImage.getFilter();
        if (current instanceof GPUImageFilterGroup) {
            ((GPUImageFilterGroup) current).addFilter(group);
        } else {
            GPUImageFilterGroup chain = new GPUImageFilterGroup();
            chain.addFilter(current);
            chain.addFilter(group);
            mGPUImage.setFilter(chain);
        }
        requestRender();
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        mGPUImage.setScaleType(scaleType);
        invalidate();
    }

    public void requestRender() {
        mDirty = true;
        invalidate();
    }

    /** The image through the current filter, or null without an image. */
    public Bitmap getCurrentBitmap() {
        Bitmap image = mGPUImage.getImage();
        return image == null ? null : mGPUImage.getBitmapWithFilterApplied(image);
    }

    public Bitmap getCurrentBitmap(Bitmap source, GPUImageFilter filter) {
        return mGPUImage.getExternalBitmapWithFilterApplied(source, filter);
    }

    public void setZoomEnable(boolean enable) {
        mZoomEnable = enable;
    }

    public void resetImageMatrix() {
        mZoomMatrix.reset();
        if (mFollowListener != null) {
            mFollowListener.follow(mZoomMatrix);
        }
        invalidate();
    }

    public void setGPUImageOnTouchListener(AdjustGPUImageOnTouchListener listener) {
        mTouchListener = listener;
    }

    public void setOnMuscleFollowListener(OnMuscleFollowListener listener) {
        mFollowListener = listener;
    }

    public void setSelectiveBlurEnable(boolean enable) {
        mSelectiveBlurEnable = enable;
    }

    public boolean isSelectiveBlurEnable() {
        return mSelectiveBlurEnable;
    }

    public void setTiltShiftEnable(boolean enable) {
        mTiltShiftEnable = enable;
    }

    public boolean isTiltShiftEnable() {
        return mTiltShiftEnable;
    }

    public void setSelectiveBlurSize(float size) {
        mSelectiveBlurSize = size;
    }

    public void setTiltShiftBlurSize(float size) {
        mTiltShiftBlurSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap image = mGPUImage.getImage();
        if (image == null || image.isRecycled()) {
            return;
        }
        if (mDirty || mRendered == null) {
            if (mRendered != null && mRendered != image) {
                mRendered.recycle();
            }
            mRendered = mGPUImage.getBitmapWithFilterApplied(image);
            mDirty = false;
        }
        RectF src = new RectF(0, 0, mRendered.getWidth(), mRendered.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        if (mGPUImage.getScaleType() == GPUImage.ScaleType.CENTER_CROP) {
            float scale = Math.max(dst.width() / src.width(), dst.height() / src.height());
            mDrawMatrix.setScale(scale, scale);
            mDrawMatrix.postTranslate((dst.width() - src.width() * scale) / 2, (dst.height() - src.height() * scale) / 2);
        } else {
            mDrawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mDrawMatrix.postConcat(mZoomMatrix);
        canvas.drawBitmap(mRendered, mDrawMatrix, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (mTouchListener != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchListener.onTouchOpDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchListener.onTouchOpUp();
            }
        }
        GPUImage.OnBlurEventListener blurListener = mGPUImage.getOnBlurEventListener();
        if (blurListener != null && (mSelectiveBlurEnable || mTiltShiftEnable)) {
            onBlurTouch(blurListener, action, event.getX(), event.getY());
            return true;
        }
        if (!mZoomEnable) {
            return true;
        }
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (action == MotionEvent.ACTION_MOVE) {
            mZoomMatrix.postTranslate(x - mLastX, y - mLastY);
            if (count > 1 && mLastSpan > 0 && span > 0) {
                mZoomMatrix.postScale(span / mLastSpan, span / mLastSpan, x, y);
            }
            if (mFollowListener != null) {
                mFollowListener.follow(mZoomMatrix);
            }
            invalidate();
        }
        mLastX = x;
        mLastY = y;
        mLastSpan = span;
        return true;
    }

    /** Radial blur keeps a circle of radius selectiveBlurSize/8 of the width sharp around the touch;
     * tilt shift keeps a band of that height across the whole width. */
    private void onBlurTouch(GPUImage.OnBlurEventListener listener, int action, float x, float y) {
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onDismissBlurEffect();
            return;
        }
        if (mSelectiveBlurEnable) {
            float r = getWidth() * mSelectiveBlurSize / 8f;
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onShowBlurEffect(x, y, r);
            }
            listener.updateBlurExcludeCircleRadiu(x, y, r);
        } else {
            float width = getWidth() * mTiltShiftBlurSize / 8f;
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onShowLinearBlurEffect(x, y, getWidth(), width);
            }
            listener.updateLinearBlurExclude(x, y, getWidth(), width);
        }
    }
}
