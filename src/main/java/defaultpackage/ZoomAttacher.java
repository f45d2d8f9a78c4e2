package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Pinch zoom, drag, double-tap zoom and rotation for an ImageView, through its image matrix. The
 * base matrix fits the drawable by the scale type; the user's zoom and drag are applied on top
 * and kept inside the view. Taps go to the photo tap listener (inside the image, in 0..1 of it)
 * or else the view tap listener.
 */
public class ZoomAttacher implements ZoomableImage, View.OnTouchListener, View.OnLayoutChangeListener {
    public interface MatrixChangeCallback {
        void onMatrixChanged(RectF rect);
    }

    public interface PhotoTapCallback {
        void onPhotoTap(View view, float x, float y);
    }

    public interface ViewTapCallback {
        void onViewTap(View view, float x, float y);
    }

    public interface ViewTapListener extends ViewTapCallback {
    }

    private ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private float minScale = 1.0f;
    private float midScale = 1.75f;
    private float maxScale = 3.0f;
    private boolean zoomable = true;
    private boolean allowParentInterceptOnEdge = true;
    private int zoomDuration = 200;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private MatrixChangeCallback matrixChangeListener;
    private PhotoTapCallback photoTapListener;
    private ViewTapCallback viewTapListener;
    private View.OnLongClickListener longClickListener;

    public ZoomAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                boolean atEdge = checkAndDisplayMatrix();
                ViewParent parent = getImageView().getParent();
                if (parent != null && allowParentInterceptOnEdge && atEdge && Math.abs(distanceX) > Math.abs(distanceY)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(getImageView());
                }
            }
        });
        gestureDetector.setOnDoubleTapListener(new ImageZoomGestureListener(this));
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        update();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView.removeOnLayoutChangeListener(this);
        }
        matrixChangeListener = null;
        photoTapListener = null;
        viewTapListener = null;
        imageView = null;
    }

    public void update() {
        if (imageView == null) {
            return;
        }
        if (zoomable) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            updateBaseMatrix(imageView.getDrawable());
        } else {
            imageView.setScaleType(scaleType);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix(imageView.getDrawable());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!zoomable || imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < minScale) {
            setScale(minScale, v.getWidth() / 2f, v.getHeight() / 2f, true);
        }
        return handled;
    }

    public RectF getDisplayRect() {
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    public Matrix getDisplayMatrix() {
        return new Matrix(getDrawMatrix());
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        midScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    /** The user's zoom on top of the fitted image, 1 when unzoomed. */
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** The scale that fits the drawable into the view. */
    public float getBaseScale() {
        baseMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public void setScale(float scale) {
        if (imageView != null) {
            setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f, false);
        }
    }

    /** The animation runs over the zoom transition duration. */
    public void setScale(float scale, final float focalX, final float focalY, boolean animate) {
        if (imageView == null || scale < minScale || scale > maxScale) {
            return;
        }
        if (!animate) {
            suppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
            return;
        }
        final float start = getScale();
        final float end = scale;
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(0f, 1f).setDuration(zoomDuration);
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                float target = start + (end - start) * (Float) animation.getAnimatedValue();
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, focalX, focalY);
                checkAndDisplayMatrix();
            }
        });
        animator.start();
    }

    public void setRotationTo(float degrees) {
        suppMatrix.setRotate(degrees % 360);
        checkAndDisplayMatrix();
    }

    public void setRotationBy(float degrees) {
        suppMatrix.postRotate(degrees % 360);
        checkAndDisplayMatrix();
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    public void setZoomTransitionDuration(int milliseconds) {
        zoomDuration = milliseconds < 0 ? 200 : milliseconds;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener != null ? listener : new ImageZoomGestureListener(this));
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMatrixChangeListener(MatrixChangeCallback listener) {
        matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(PhotoTapCallback listener) {
        photoTapListener = listener;
    }

    public PhotoTapCallback getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnViewTapListener(ViewTapCallback listener) {
        viewTapListener = listener;
    }

    public ViewTapCallback getOnViewTapListener() {
        return viewTapListener;
    }

    public Bitmap getVisibleRectangleBitmap() {
        return imageView == null ? null : imageView.getDrawingCache();
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = imageView == null ? null : imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /** Returns whether the image touches a horizontal edge of the view after the check. */
    private boolean checkAndDisplayMatrix() {
        boolean atEdge = checkMatrixBounds();
        if (imageView != null) {
            imageView.setImageMatrix(getDrawMatrix());
            if (matrixChangeListener != null) {
                RectF rect = getDisplayRect(getDrawMatrix());
                if (rect != null) {
                    matrixChangeListener.onMatrixChanged(rect);
                }
            }
        }
        return atEdge;
    }

    /** Centres an image smaller than the view and keeps a larger one covering it. */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float dx = 0;
        float dy = 0;
        boolean atEdge = true;
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        } else {
            atEdge = false;
        }
        suppMatrix.postTranslate(dx, dy);
        return atEdge;
    }

    private void updateBaseMatrix(Drawable d) {
        if (imageView == null || d == null) {
            return;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        baseMatrix.reset();
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            if (scaleType == ImageView.ScaleType.CENTER) {
                baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
            } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
            } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
            } else {
                RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
                        : scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
                baseMatrix.setRectToRect(src, dst, fit);
            }
        }
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }
}
