package com.melbera.camera.ui.image.mixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import defaultpackage.MixMode;

/**
 * Mixer (double exposure): a second picture laid over the photo with a blend mode. The second
 * picture starts centred at three quarters of the photo's width and can be dragged; the eraser
 * can cut parts of it away.
 */
public class ImageMixerView extends View {

    public interface OnImageDeleteListener {
        void onImageDeleted();
    }

    private Bitmap baseBitmap;
    private Bitmap overlayBitmap;
    private Bitmap erasedPreview;
    private final RectF contentRect = new RectF();
    private int mixMode = 1;
    private boolean eraseMode;
    private float lastX;
    private float lastY;
    private OnImageDeleteListener deleteListener;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageMixerView(Context context) {
        this(context, null);
    }

    public ImageMixerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageDeleteListener(OnImageDeleteListener listener) {
        deleteListener = listener;
    }

    /** The photo and the picture to blend over it. */
    public void setSourceAndResult(Bitmap base, Bitmap overlay) {
        baseBitmap = base;
        setSourceBitmap(overlay);
    }

    /** Replaces the picture blended over the photo. */
    public void setSourceBitmap(Bitmap overlay) {
        overlayBitmap = overlay;
        erasedPreview = null;
        placeOverlay();
        invalidate();
    }

    private void placeOverlay() {
        if (baseBitmap == null || overlayBitmap == null) {
            return;
        }
        float w = baseBitmap.getWidth() * 0.75f;
        float h = w * overlayBitmap.getHeight() / overlayBitmap.getWidth();
        float left = (baseBitmap.getWidth() - w) / 2f;
        float top = (baseBitmap.getHeight() - h) / 2f;
        contentRect.set(left, top, left + w, top + h);
    }

    public void setMixMode(int mode) {
        mixMode = mode;
        invalidate();
    }

    public void setEraseMode(boolean eraseMode) {
        this.eraseMode = eraseMode;
        if (!eraseMode) {
            erasedPreview = null;
        }
        invalidate();
    }

    public void setViewSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public Bitmap getEraseBitmap() {
        return overlayBitmap;
    }

    public RectF getEraseOriginalRect() {
        return overlayBitmap == null ? new RectF()
                : new RectF(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
    }

    public RectF getEraseContentRect() {
        return new RectF(contentRect);
    }

    public RectF getEraseBoundRect() {
        return baseBitmap == null ? new RectF() : new RectF(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
    }

    public float getDegree() {
        return 0;
    }

    /** Shows the eraser's current result in place of the blended picture while erasing. */
    public void refreshEraseBitmap(Bitmap bitmap, RectF originalRect, RectF content) {
        erasedPreview = bitmap;
        invalidate();
    }

    public void applyEraseResult(Bitmap bitmap) {
        if (bitmap != null) {
            overlayBitmap = bitmap;
        }
        erasedPreview = null;
        invalidate();
    }

    public void confirmMix() {
        erasedPreview = null;
        eraseMode = false;
    }

    /** Removes the blended picture. */
    public void reset() {
        boolean had = overlayBitmap != null;
        overlayBitmap = null;
        erasedPreview = null;
        mixMode = 1;
        invalidate();
        if (had && deleteListener != null) {
            deleteListener.onImageDeleted();
        }
    }

    /** The photo with the picture blended in; the photo itself when there is nothing to blend. */
    public Bitmap getDestBitmap() {
        if (baseBitmap == null || overlayBitmap == null) {
            return baseBitmap;
        }
        Bitmap out = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawMix(new Canvas(out));
        return out;
    }

    private void drawMix(Canvas canvas) {
        Bitmap overlay = erasedPreview != null ? erasedPreview : overlayBitmap;
        Paint blend = new Paint(Paint.FILTER_BITMAP_FLAG);
        blend.setXfermode(new PorterDuffXfermode(MixMode.toPorterDuff(mixMode)));
        canvas.drawBitmap(overlay, null, contentRect, blend);
        // MULTIPLY leaves clear where the overlay is clear (erased): the photo shows there.
        blend.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(baseBitmap, 0, 0, blend);
    }

    private void updateMatrix() {
        matrix.reset();
        if (baseBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / baseBitmap.getWidth(), (float) getHeight() / baseBitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - baseBitmap.getWidth() * scale) / 2f,
                (getHeight() - baseBitmap.getHeight() * scale) / 2f);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (baseBitmap == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(baseBitmap, 0, 0, paint);
        if (overlayBitmap != null) {
            drawMix(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (overlayBitmap == null || eraseMode) {
            return false;
        }
        updateMatrix();
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = pt[0];
                lastY = pt[1];
                return contentRect.contains(pt[0], pt[1]);
            case MotionEvent.ACTION_MOVE:
                contentRect.offset(pt[0] - lastX, pt[1] - lastY);
                lastX = pt[0];
                lastY = pt[1];
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
