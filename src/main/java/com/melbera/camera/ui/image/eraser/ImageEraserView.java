package com.melbera.camera.ui.image.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Eraser: finger strokes erase the picture to transparency (paint style 1) or bring it back
 * (style 2). Steps can be undone and redone; exchange swaps what is kept and what is erased. In
 * the mixer it erases the blended picture and reports each change through the refresh listener.
 */
public class ImageEraserView extends View {

    public interface EraserListener {
        void onStepChanged(int steps);

        void hidePanels();
    }

    public interface RefreshBitmapListener {
        void onRefreshBitmap(Bitmap bitmap, RectF originalRectF, RectF contentRectF);
    }

    private static class Stroke {
        final Path path = new Path();
        final float width;
        final boolean erase;

        Stroke(float width, boolean erase) {
            this.width = width;
            this.erase = erase;
        }
    }

    private Bitmap srcBitmap;
    private Bitmap maskBitmap;
    private final List<Stroke> steps = new ArrayList<>();
    private final List<Stroke> redoSteps = new ArrayList<>();
    private Stroke currentStroke;
    private boolean exchanged;
    private boolean showSrc;
    private boolean drawWidthCircle;
    private int paintStyle = 1;
    private int eraseWidth = 30;
    private int repairWidth = 30;
    private RectF originalRect;
    private RectF contentRect;
    private EraserListener eraserListener;
    private RefreshBitmapListener refreshListener;
    private EraserBgView eraserBgView;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageEraserView(Context context) {
        this(context, null);
    }

    public ImageEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setEraserListener(EraserListener listener) {
        eraserListener = listener;
    }

    public void setEraserRefreshBitmapListener(RefreshBitmapListener listener) {
        refreshListener = listener;
    }

    public void setEraserBgView(EraserBgView view) {
        eraserBgView = view;
    }

    public void setSrcBitmap(Bitmap bitmap) {
        setEraseData(bitmap, null, null, null, 0);
    }

    /** The picture to erase, with where it lies in the mixer (reported back on each change). */
    public void setEraseData(Bitmap bitmap, RectF originalRect, RectF contentRect, RectF boundRect, float degree) {
        srcBitmap = bitmap;
        this.originalRect = originalRect;
        this.contentRect = contentRect;
        // The mask keeps colour channels too: drawn with DST_IN, an alpha-only bitmap counts as
        // coverage, and its clear parts would leave the picture as it was.
        maskBitmap = bitmap == null ? null
                : Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        steps.clear();
        redoSteps.clear();
        exchanged = false;
        redrawMask();
        notifySteps();
    }

    public void setViewSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        if (eraserBgView != null && eraserBgView.getLayoutParams() != null) {
            eraserBgView.getLayoutParams().width = width;
            eraserBgView.getLayoutParams().height = height;
            eraserBgView.requestLayout();
        }
    }

    /** 1 erases, 2 repairs. */
    public void setPaintStyle(int style) {
        paintStyle = style;
    }

    public void setPaintWidthErase(int width) {
        eraseWidth = width;
    }

    public void setPaintWidthRepair(int width) {
        repairWidth = width;
    }

    public void setDrawPaintWidthCircle(boolean draw) {
        drawWidthCircle = draw;
        invalidate();
    }

    public void setShowSrc(boolean show) {
        showSrc = show;
        invalidate();
    }

    public void exchange() {
        exchanged = !exchanged;
        redrawMask();
        refreshed();
    }

    public void undo() {
        if (!steps.isEmpty()) {
            redoSteps.add(steps.remove(steps.size() - 1));
            redrawMask();
            notifySteps();
            refreshed();
        }
    }

    public void redo() {
        if (!redoSteps.isEmpty()) {
            steps.add(redoSteps.remove(redoSteps.size() - 1));
            redrawMask();
            notifySteps();
            refreshed();
        }
    }

    public void reset() {
        steps.clear();
        redoSteps.clear();
        exchanged = false;
        showSrc = false;
        redrawMask();
        notifySteps();
        refreshed();
    }

    /** The picture with the erased parts transparent; a new bitmap, or null with no picture. */
    public Bitmap getDestBitmap() {
        if (srcBitmap == null || maskBitmap == null) {
            return srcBitmap;
        }
        if (steps.isEmpty() && !exchanged && currentStroke == null) {
            return srcBitmap;
        }
        Bitmap out = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A copy of an opaque photo has no alpha: it needs one for the mask to make pixels clear.
        out.setHasAlpha(true);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(out).drawBitmap(maskBitmap, 0, 0, paint);
        return out;
    }

    public Bitmap getDestBitmapForMixer() {
        return getDestBitmap();
    }

    private void notifySteps() {
        if (eraserListener != null) {
            eraserListener.onStepChanged(steps.size());
        }
    }

    private void refreshed() {
        invalidate();
        if (refreshListener != null) {
            refreshListener.onRefreshBitmap(getDestBitmap(), originalRect, contentRect);
        }
    }

    private void redrawMask() {
        if (maskBitmap == null) {
            return;
        }
        maskBitmap.eraseColor(exchanged ? 0 : 0xFF000000);
        Canvas canvas = new Canvas(maskBitmap);
        for (Stroke stroke : steps) {
            drawStroke(canvas, stroke);
        }
        invalidate();
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        // Exchanged, the mask starts empty and each stroke works the other way round.
        boolean clear = stroke.erase != exchanged;
        maskPaint.setStrokeWidth(stroke.width);
        maskPaint.setColor(0xFF000000);
        maskPaint.setXfermode(clear ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        canvas.drawPath(stroke.path, maskPaint);
    }

    private void updateMatrix() {
        matrix.reset();
        if (srcBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / srcBitmap.getWidth(), (float) getHeight() / srcBitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - srcBitmap.getWidth() * scale) / 2f,
                (getHeight() - srcBitmap.getHeight() * scale) / 2f);
        matrix.invert(inverse);
    }

    private float strokeWidthOnScreen() {
        int width = paintStyle == 2 ? repairWidth : eraseWidth;
        return (6 + width * 0.5f) * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (srcBitmap == null) {
            return;
        }
        updateMatrix();
        Bitmap shown = showSrc ? srcBitmap : getDestBitmap();
        canvas.drawBitmap(shown, matrix, bitmapPaint);
        if (drawWidthCircle) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, strokeWidthOnScreen() / 2f, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (srcBitmap == null || maskBitmap == null) {
            return false;
        }
        updateMatrix();
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (eraserListener != null) {
                    eraserListener.hidePanels();
                }
                currentStroke = new Stroke(inverse.mapRadius(strokeWidthOnScreen()), paintStyle != 2);
                currentStroke.path.moveTo(pt[0], pt[1]);
                currentStroke.path.lineTo(pt[0] + 0.1f, pt[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(pt[0], pt[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    steps.add(currentStroke);
                    redoSteps.clear();
                    currentStroke = null;
                    redrawMask();
                    notifySteps();
                    refreshed();
                }
                return true;
            default:
                return true;
        }
        if (currentStroke != null) {
            drawStroke(new Canvas(maskBitmap), currentStroke);
        }
        invalidate();
        return true;
    }
}
