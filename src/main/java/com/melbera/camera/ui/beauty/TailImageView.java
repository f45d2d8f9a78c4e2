package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Taller: stretches the lower half of the picture (the legs) upwards of its height; progress 100
 * adds a fifth of the picture's height.
 */
public class TailImageView extends View {

    public interface TailProgressListener {
        void onProgress(int progress);
    }

    private static final float MAX_STRETCH = 0.2f;

    private Bitmap sourceBitmap;
    private Bitmap stretchedBitmap;
    private int progress;
    private boolean showingOriginal;
    private TailProgressListener progressListener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public TailImageView(Context context) {
        this(context, null);
    }

    public TailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListener(TailProgressListener listener) {
        progressListener = listener;
    }

    /** Shows bitmap; with resetProgress the stretch starts again from 0. */
    public void setBitmap(Bitmap bitmap, boolean resetProgress) {
        sourceBitmap = bitmap;
        if (resetProgress) {
            progress = 0;
            if (progressListener != null) {
                progressListener.onProgress(0);
            }
        }
        stretchedBitmap = null;
        applyStretch(progress);
    }

    /** Stretches to progress (0..100) and returns the progress applied. */
    public int applyStretch(int value) {
        progress = Math.max(0, Math.min(100, value));
        if (sourceBitmap == null) {
            return progress;
        }
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        int split = h / 2;
        int extra = Math.round(h * MAX_STRETCH * progress / 100f);
        if (extra == 0) {
            stretchedBitmap = null;
        } else {
            Bitmap out = Bitmap.createBitmap(w, h + extra, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawBitmap(sourceBitmap, new Rect(0, 0, w, split), new Rect(0, 0, w, split), paint);
            canvas.drawBitmap(sourceBitmap, new Rect(0, split, w, h), new Rect(0, split, w, h + extra), paint);
            stretchedBitmap = out;
        }
        invalidate();
        return progress;
    }

    public void refresh() {
        invalidate();
    }

    public boolean isModified() {
        return progress != 0;
    }

    public Bitmap getCurBitmap() {
        return stretchedBitmap != null ? stretchedBitmap : sourceBitmap;
    }

    public void reset() {
        showingOriginal = false;
        applyStretch(0);
        if (progressListener != null) {
            progressListener.onProgress(0);
        }
    }

    public void showOriginal() {
        showingOriginal = true;
        invalidate();
    }

    public void showEffect() {
        showingOriginal = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = showingOriginal ? sourceBitmap : getCurBitmap();
        if (shown == null || getWidth() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, shown.getWidth(), shown.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(shown, matrix, paint);
    }
}
