package com.melbera.camera.ui.image.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.ui.image.hair.CustomSizeSeekBar;

import java.util.ArrayList;
import java.util.List;

import defaultpackage.SeekBarListener;
import defaultpackage.StrokeChangeListener;

/**
 * Shared base of the beauty brush views: shows a bitmap fitted into the view; finger strokes paint
 * (or erase) a mask, and the effect bitmap of the subclass shows through the mask over the
 * original. Strokes can be undone; the size bar sets the brush width.
 */
public abstract class BaseBrushView extends View implements SeekBarListener {

    private static class Stroke {
        final Path path = new Path();
        final float width;
        final boolean erase;

        Stroke(float width, boolean erase) {
            this.width = width;
            this.erase = erase;
        }
    }

    protected Bitmap originalBitmap;
    protected Bitmap effectBitmap;
    private Bitmap maskBitmap;
    private Bitmap composedBitmap;
    private final List<Stroke> strokes = new ArrayList<>();
    private Stroke currentStroke;
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dstInPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean erasing;
    private boolean showingOriginal;
    private boolean brushPressed;
    private int brushProgress = 50;
    private float lastX;
    private float lastY;
    private StrokeChangeListener strokeListener;

    public BaseBrushView(Context context) {
        this(context, null);
    }

    public BaseBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dstInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** The effect applied to the whole of src; the brushed mask decides where it shows. */
    protected abstract Bitmap createEffect(Bitmap src);

    public void setBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        strokes.clear();
        maskBitmap = bitmap == null ? null
                : Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
        refreshEffect();
        notifyStrokes();
    }

    /** Rebuilds the effect from the original, for subclasses whose settings changed. */
    protected void refreshEffect() {
        effectBitmap = originalBitmap == null ? null : createEffect(originalBitmap);
        compose();
        invalidate();
    }

    /** src drawn through a colour filter into a new bitmap. */
    protected static Bitmap filtered(Bitmap src, android.graphics.ColorFilter filter) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(filter);
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** src tinted towards color: the colour is laid over the picture's own light and shade. */
    protected static Bitmap tinted(Bitmap src, int color, int alpha) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(new android.graphics.PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        paint.setAlpha(alpha);
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    public void setStrokenChangeListener(StrokeChangeListener listener) {
        strokeListener = listener;
    }

    public void usePaint() {
        erasing = false;
    }

    public void useEraser() {
        erasing = true;
    }

    public void setBrushPressed(boolean pressed) {
        brushPressed = pressed;
        invalidate();
    }

    public boolean hasEffect() {
        return !strokes.isEmpty();
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            redrawMask();
            notifyStrokes();
        }
    }

    public void reset() {
        strokes.clear();
        showingOriginal = false;
        redrawMask();
        notifyStrokes();
    }

    public void showOriginal() {
        showingOriginal = true;
        invalidate();
    }

    public void showEffect() {
        showingOriginal = false;
        invalidate();
    }

    /** The original with the brushed effect; a new bitmap, or null before setBitmap. */
    public Bitmap getResultBitmap(boolean copy) {
        if (composedBitmap == null) {
            return originalBitmap;
        }
        return copy ? composedBitmap.copy(Bitmap.Config.ARGB_8888, true) : composedBitmap;
    }

    private void notifyStrokes() {
        if (strokeListener != null) {
            strokeListener.onStrokeChanged(strokes.size());
        }
    }

    private void redrawMask() {
        if (maskBitmap == null) {
            return;
        }
        maskBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(maskBitmap);
        for (Stroke stroke : strokes) {
            drawStroke(canvas, stroke);
        }
        compose();
        invalidate();
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        maskPaint.setStrokeWidth(stroke.width);
        maskPaint.setXfermode(stroke.erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        maskPaint.setColor(0xFF000000);
        canvas.drawPath(stroke.path, maskPaint);
    }

    private void compose() {
        if (originalBitmap == null || effectBitmap == null || maskBitmap == null) {
            composedBitmap = null;
            return;
        }
        Bitmap layer = effectBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(layer).drawBitmap(maskBitmap, 0, 0, dstInPaint);
        if (composedBitmap == null || composedBitmap.getWidth() != originalBitmap.getWidth()
                || composedBitmap.getHeight() != originalBitmap.getHeight()) {
            composedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(composedBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        canvas.drawBitmap(layer, 0, 0, null);
        layer.recycle();
    }

    private void updateMatrix() {
        drawMatrix.reset();
        if (originalBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / originalBitmap.getWidth(),
                (float) getHeight() / originalBitmap.getHeight());
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate((getWidth() - originalBitmap.getWidth() * scale) / 2f,
                (getHeight() - originalBitmap.getHeight() * scale) / 2f);
        drawMatrix.invert(inverseMatrix);
    }

    /** Brush width on screen, from the size bar's progress. */
    private float brushWidthOnScreen() {
        float density = getResources().getDisplayMetrics().density;
        return (8 + brushProgress * 0.4f) * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (originalBitmap == null) {
            return;
        }
        updateMatrix();
        Bitmap shown = showingOriginal || composedBitmap == null ? originalBitmap : composedBitmap;
        canvas.drawBitmap(shown, drawMatrix, bitmapPaint);
        if (brushPressed) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, brushWidthOnScreen() / 2f, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (originalBitmap == null || maskBitmap == null) {
            return false;
        }
        updateMatrix();
        float[] pt = {event.getX(), event.getY()};
        inverseMatrix.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke(inverseMatrix.mapRadius(brushWidthOnScreen()), erasing);
                currentStroke.path.moveTo(pt[0], pt[1]);
                currentStroke.path.lineTo(pt[0] + 0.1f, pt[1]);
                lastX = pt[0];
                lastY = pt[1];
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.quadTo(lastX, lastY, (pt[0] + lastX) / 2f, (pt[1] + lastY) / 2f);
                    lastX = pt[0];
                    lastY = pt[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(pt[0], pt[1]);
                    strokes.add(currentStroke);
                    currentStroke = null;
                    notifyStrokes();
                }
                break;
            default:
                return true;
        }
        if (currentStroke != null) {
            Canvas canvas = new Canvas(maskBitmap);
            drawStroke(canvas, currentStroke);
            compose();
        } else {
            redrawMask();
        }
        invalidate();
        return true;
    }

    @Override
    public void onProgressChanged(CustomSizeSeekBar seekBar, int progress, boolean fromUser) {
        brushProgress = progress;
        invalidate();
    }

    @Override
    public void onStartTrackingTouch(CustomSizeSeekBar seekBar) {
        setBrushPressed(true);
    }

    @Override
    public void onStopTrackingTouch(CustomSizeSeekBar seekBar) {
        setBrushPressed(false);
    }
}
