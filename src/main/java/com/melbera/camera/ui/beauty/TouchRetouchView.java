package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base of the tap retouch views (big eyes, repair): the picture is fitted into the view;
 * each tap applies the subclass's operation around the tapped point, with a radius from the
 * progress, and keeps the result in an undo history.
 */
public abstract class TouchRetouchView extends View {

    protected Bitmap originalBitmap;
    private final List<Bitmap> history = new ArrayList<>();
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showingOriginal;
    private boolean drawCenterCircle;
    protected int progress = 50;
    protected LoadingView loadingView;

    public TouchRetouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Applies the operation to bitmap (mutable, in place) around (x, y) within radius. */
    protected abstract void applyAt(Bitmap bitmap, float x, float y, float radius);

    /** Told the history index and size after each change. */
    protected abstract void onHistoryChanged(int index, int size);

    public void setProgressDialog(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
    }

    /** Shows bitmap; with clearHistory the undo history starts again from it. */
    public void setBitmap(Bitmap bitmap, boolean clearHistory) {
        if (clearHistory) {
            history.clear();
        }
        if (bitmap != null) {
            history.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (originalBitmap == null) {
            originalBitmap = bitmap;
        }
        notifyHistory();
        invalidate();
    }

    public Bitmap getCurBitmap() {
        return history.isEmpty() ? originalBitmap : history.get(history.size() - 1);
    }

    public boolean canUndo() {
        return history.size() > 1;
    }

    public void undo() {
        if (canUndo()) {
            history.remove(history.size() - 1);
            notifyHistory();
            invalidate();
        }
    }

    public void reset() {
        while (history.size() > 1) {
            history.remove(history.size() - 1);
        }
        showingOriginal = false;
        notifyHistory();
        invalidate();
    }

    public void showOriginal() {
        showingOriginal = true;
        invalidate();
    }

    public void showEffect() {
        showingOriginal = false;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setDrawCenterCircle(boolean draw) {
        drawCenterCircle = draw;
        invalidate();
    }

    private void notifyHistory() {
        onHistoryChanged(Math.max(0, history.size() - 1), history.size());
    }

    /** Copies source; when memory is short, drops the oldest steps after the first, keeping the latest. */
    private Bitmap copyEvictingOldest(Bitmap source) {
        while (true) {
            try {
                Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
                if (copy != null) {
                    return copy;
                }
            } catch (OutOfMemoryError e) {
                // drop an older step and try again
            }
            if (history.size() <= 2) {
                return null;
            }
            history.remove(1);
        }
    }

    /** Radius on screen from the progress. */
    private float radiusOnScreen() {
        return (12 + progress * 0.5f) * getResources().getDisplayMetrics().density;
    }

    private void updateMatrix(Bitmap bitmap) {
        drawMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        drawMatrix.invert(inverseMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = showingOriginal && originalBitmap != null ? originalBitmap : getCurBitmap();
        if (shown == null) {
            return;
        }
        updateMatrix(shown);
        canvas.drawBitmap(shown, drawMatrix, bitmapPaint);
        if (drawCenterCircle) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radiusOnScreen(), circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap current = getCurBitmap();
        if (current == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            updateMatrix(current);
            float[] pt = {event.getX(), event.getY()};
            inverseMatrix.mapPoints(pt);
            Bitmap next = copyEvictingOldest(current);
            if (next == null) {
                return true;
            }
            applyAt(next, pt[0], pt[1], inverseMatrix.mapRadius(radiusOnScreen()));
            history.add(next);
            notifyHistory();
            invalidate();
        }
        return true;
    }
}
