package com.ox.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Doodle canvas over a content bitmap. Strokes are painted into a layer of the content's size and
 * kept as steps for undo. Brush type 2 paints with the colour type: -1 a solid colour, above 0 a
 * mosaic of the content (a checker of the brush colour when the content is blank); a custom
 * resource stamps that picture along the stroke; ERASER clears the layer.
 */
public class GraffitoView extends View {

    public static final int BRUSH_COLOR = 2;
    public static final int BRUSH_RESOURCE = 3;
    public static final int ERASER = 268435457;

    public interface OnDrawGraffitoListener {
        void onDrawStart(View canvas, float x, float y);

        void onDrawEnd(View canvas, float x, float y);

        default void onDrawCancel() {
        }

        default void onTouchCanvas() {
        }
    }

    private static class Step {
        int brushType, colorType, color, resId;
        float width;
        boolean vip;
        RectF clip;
        List<float[]> points = new ArrayList<>();
        float[] lastStamp;
    }

    private Bitmap source;
    private boolean sourceBlank;
    private Bitmap layer;
    private Canvas layerCanvas;
    private final List<Step> steps = new ArrayList<>();
    private Step current;
    private boolean modified;

    private int brushType = BRUSH_COLOR;
    private int colorType = -1;
    private int brushColor = Color.RED;
    private int resourceId = -1;
    private int mosaicType = 1;
    private float brushWidth = 20;
    private float eraserWidth = 20;
    private boolean usingVipBrush;

    private final Matrix displayMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private float contentPadding;
    private float zoom = 1f;
    private boolean scalable = true;
    private float pinchDistance;
    private boolean hasPopView;
    private boolean ignoreGesture;
    private RectF boundRect;

    private BitmapShader mosaicShader;
    private int mosaicShaderKey;
    private Bitmap stamp;
    private int stampRes = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private OnDrawGraffitoListener listener;

    public GraffitoView(Context context) {
        super(context);
    }

    public GraffitoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraffitoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDrawGraffitoListener(OnDrawGraffitoListener listener) {
        this.listener = listener;
    }

    /** Sets the content the strokes are painted over; clearSteps drops the strokes made so far. */
    public void initBitmap(Bitmap bitmap, boolean clearSteps) {
        source = bitmap;
        sourceBlank = isBlank(bitmap);
        mosaicShader = null;
        if (clearSteps || layer == null || layer.getWidth() != bitmap.getWidth()
                || layer.getHeight() != bitmap.getHeight()) {
            if (layer != null) {
                layer.recycle();
            }
            layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            if (clearSteps) {
                steps.clear();
                modified = false;
            }
        }
        zoom = 1f;
        updateMatrix();
        redrawLayer();
    }

    /** Replaces the content and keeps the strokes. */
    public void updateBitmap(Bitmap bitmap) {
        initBitmap(bitmap, false);
    }

    public void setGraffitoBitmap(Bitmap bitmap, boolean clearSteps) {
        initBitmap(bitmap, clearSteps);
    }

    public void updateGraffitoBitmap(Bitmap bitmap) {
        updateBitmap(bitmap);
    }

    public void setContentBitmap(Bitmap bitmap, boolean clearSteps) {
        initBitmap(bitmap, clearSteps);
    }

    public void setSourceBitmap(Bitmap bitmap, boolean clearSteps) {
        initBitmap(bitmap, clearSteps);
    }

    public int getBrushType() {
        return brushType;
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
        if (colorType > 0) {
            mosaicType = colorType;
        }
    }

    public void setMosaicType(int mosaicType) {
        if (mosaicType > 0) {
            this.mosaicType = mosaicType;
        }
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    /** Stamps the picture resId along the stroke. */
    public void setCustomResource(int resId) {
        resourceId = resId;
        brushType = BRUSH_RESOURCE;
    }

    public void setBrushWidth(float width) {
        brushWidth = width;
    }

    public void setEraserWidth(float width) {
        eraserWidth = width;
    }

    public void setUsingVipBrush(boolean usingVipBrush) {
        this.usingVipBrush = usingVipBrush;
    }

    /** True while a stroke drawn with a VIP brush is on the canvas. */
    public boolean usesVipBrush() {
        for (Step step : steps) {
            if (step.vip) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return steps.isEmpty();
    }

    public boolean isContentEmpty() {
        return isEmpty();
    }

    public boolean hasContent() {
        return !isEmpty();
    }

    public boolean isModified() {
        return modified;
    }

    public int getStepCount() {
        return steps.size();
    }

    public void undo() {
        if (!steps.isEmpty()) {
            steps.remove(steps.size() - 1);
            modified = true;
            redrawLayer();
        }
    }

    public void reset() {
        if (!steps.isEmpty()) {
            modified = true;
        }
        steps.clear();
        redrawLayer();
    }

    /** Drops all strokes; the mosaic brush goes back to mosaicType. */
    public void reset(int mosaicType) {
        setMosaicType(mosaicType);
        if (colorType > 0) {
            colorType = this.mosaicType;
        }
        reset();
    }

    public void clear() {
        steps.clear();
        modified = false;
        redrawLayer();
    }

    /** Drops the strokes and lets go of the content. */
    public void clearAll() {
        clear();
        source = null;
        mosaicShader = null;
        invalidate();
    }

    /** The content with the strokes on it; the content itself while nothing is painted. */
    public Bitmap getContentBitmap() {
        if (source == null || steps.isEmpty()) {
            return source;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    /** The strokes alone on a transparent bitmap of the content's size. */
    public Bitmap getPaintedContentOnly() {
        return layer == null ? null : layer.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Draws the strokes onto an output whose origin is the bound's top-left, scale being output
     * pixels per screen pixel.
     */
    public void drawTo(Canvas canvas, float scale) {
        if (layer == null) {
            return;
        }
        RectF bound = getBoundInView();
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate(-bound.left, -bound.top);
        canvas.drawBitmap(layer, displayMatrix, bitmapPaint);
        canvas.restore();
    }

    public void drawGraffiti(Canvas canvas, float scale) {
        drawTo(canvas, scale);
    }

    /** Limits painting to rect, given in screen coordinates. */
    public void setBoundRect(RectF rect) {
        boundRect = rect == null ? null : new RectF(rect);
        invalidate();
    }

    public void setContentPadding(float padding) {
        contentPadding = padding;
        updateMatrix();
    }

    /** While a popup is open, a touch on the canvas only closes it. */
    public void setHasPopView(boolean hasPopView) {
        this.hasPopView = hasPopView;
    }

    /** Whether two fingers zoom the canvas. */
    public void setScalable(boolean scalable) {
        this.scalable = scalable;
        if (!scalable && zoom != 1f) {
            zoom = 1f;
            updateMatrix();
        }
    }

    public void release() {
        if (layer != null) {
            layer.recycle();
            layer = null;
        }
        layerCanvas = null;
        source = null;
        stamp = null;
        mosaicShader = null;
        steps.clear();
    }

    public void recycle() {
        release();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer == null) {
            return;
        }
        canvas.save();
        if (boundRect != null) {
            canvas.clipRect(getBoundInView());
        }
        if (source != null && !source.isRecycled() && !sourceBlank) {
            canvas.drawBitmap(source, displayMatrix, bitmapPaint);
        }
        canvas.drawBitmap(layer, displayMatrix, bitmapPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || layer == null) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ignoreGesture = hasPopView;
                if (listener != null) {
                    listener.onTouchCanvas();
                }
                if (!ignoreGesture) {
                    startStep(p[0], p[1]);
                    if (listener != null) {
                        listener.onDrawStart(this, event.getX(), event.getY());
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current != null) {
                    current = null;
                    redrawLayer();
                    if (listener != null) {
                        listener.onDrawCancel();
                    }
                }
                ignoreGesture = true;
                pinchDistance = spacing(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    float[] last = current.points.get(current.points.size() - 1);
                    current.points.add(p);
                    renderSegment(layerCanvas, current, last[0], last[1], p[0], p[1]);
                    invalidate();
                } else if (scalable && event.getPointerCount() > 1 && pinchDistance > 0) {
                    float distance = spacing(event);
                    zoom = Math.max(1f, Math.min(4f, zoom * distance / pinchDistance));
                    pinchDistance = distance;
                    updateMatrix();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    if (current.points.size() == 1) {
                        renderSegment(layerCanvas, current, p[0], p[1], p[0], p[1]);
                    }
                    steps.add(current);
                    current = null;
                    modified = true;
                    invalidate();
                    if (listener != null) {
                        listener.onDrawEnd(this, event.getX(), event.getY());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current = null;
                    redrawLayer();
                    if (listener != null) {
                        listener.onDrawCancel();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private static float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void startStep(float x, float y) {
        Step step = new Step();
        step.brushType = brushType;
        step.colorType = colorType;
        step.color = brushColor;
        step.resId = resourceId;
        // widths are picked in screen pixels
        step.width = (brushType == ERASER ? eraserWidth : brushWidth) / getDisplayScale();
        step.vip = usingVipBrush && brushType != ERASER;
        if (boundRect != null) {
            step.clip = new RectF(getBoundInView());
            inverse.mapRect(step.clip);
        }
        step.points.add(new float[]{x, y});
        current = step;
    }

    private void redrawLayer() {
        if (layer == null || layer.isRecycled()) {
            return;
        }
        layer.eraseColor(Color.TRANSPARENT);
        for (Step step : steps) {
            step.lastStamp = null;
            List<float[]> points = step.points;
            if (points.size() == 1) {
                renderSegment(layerCanvas, step, points.get(0)[0], points.get(0)[1],
                        points.get(0)[0], points.get(0)[1]);
            }
            for (int i = 1; i < points.size(); i++) {
                renderSegment(layerCanvas, step, points.get(i - 1)[0], points.get(i - 1)[1],
                        points.get(i)[0], points.get(i)[1]);
            }
        }
        invalidate();
    }

    private void renderSegment(Canvas canvas, Step step, float x0, float y0, float x1, float y1) {
        canvas.save();
        if (step.clip != null) {
            canvas.clipRect(step.clip);
        }
        if (step.brushType == BRUSH_RESOURCE) {
            Bitmap picture = getStamp(step.resId);
            if (picture != null) {
                float size = step.width * 2;
                RectF dst = new RectF();
                if (step.lastStamp == null) {
                    step.lastStamp = new float[]{x0, y0};
                    dst.set(x0 - size / 2, y0 - size / 2, x0 + size / 2, y0 + size / 2);
                    canvas.drawBitmap(picture, null, dst, bitmapPaint);
                }
                float length = (float) Math.hypot(x1 - step.lastStamp[0], y1 - step.lastStamp[1]);
                while (size > 0 && length >= size) {
                    step.lastStamp[0] += (x1 - step.lastStamp[0]) * size / length;
                    step.lastStamp[1] += (y1 - step.lastStamp[1]) * size / length;
                    length -= size;
                    dst.set(step.lastStamp[0] - size / 2, step.lastStamp[1] - size / 2,
                            step.lastStamp[0] + size / 2, step.lastStamp[1] + size / 2);
                    canvas.drawBitmap(picture, null, dst, bitmapPaint);
                }
            }
        } else {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(step.width);
            if (step.brushType == ERASER) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else if (step.colorType > 0) {
                paint.setShader(getMosaicShader(step.colorType, step.color));
            } else {
                paint.setColor(step.color);
            }
            if (x0 == x1 && y0 == y1) {
                canvas.drawPoint(x0, y0, paint);
            } else {
                canvas.drawLine(x0, y0, x1, y1, paint);
            }
        }
        canvas.restore();
    }

    private Bitmap getStamp(int resId) {
        if (resId != stampRes || stamp == null) {
            stamp = resId == -1 ? null : BitmapFactory.decodeResource(getResources(), resId);
            stampRes = resId;
        }
        return stamp;
    }

    /**
     * The content in blocks (larger for higher types), or, over blank content, a checker of the
     * brush colour and a darker shade.
     */
    private BitmapShader getMosaicShader(int type, int color) {
        int key = type * 31 + (sourceBlank ? color : 0);
        if (mosaicShader != null && mosaicShaderKey == key) {
            return mosaicShader;
        }
        int w = layer.getWidth();
        int h = layer.getHeight();
        int block = Math.max(4, Math.max(w, h) / Math.max(10, 50 - type * 10));
        Bitmap tiles;
        if (source != null && !source.isRecycled() && !sourceBlank) {
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / block),
                    Math.max(1, h / block), true);
            tiles = Bitmap.createScaledBitmap(small, w, h, false);
            small.recycle();
            mosaicShader = new BitmapShader(tiles, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            tiles = Bitmap.createBitmap(block * 2, block * 2, Bitmap.Config.ARGB_8888);
            tiles.eraseColor(color);
            Canvas canvas = new Canvas(tiles);
            Paint shade = new Paint();
            shade.setColor(Color.argb(Color.alpha(color), Color.red(color) * 3 / 4,
                    Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4));
            canvas.drawRect(0, 0, block, block, shade);
            canvas.drawRect(block, block, block * 2, block * 2, shade);
            mosaicShader = new BitmapShader(tiles, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        mosaicShaderKey = key;
        return mosaicShader;
    }

    private static boolean isBlank(Bitmap bitmap) {
        int stepX = Math.max(1, bitmap.getWidth() / 8);
        int stepY = Math.max(1, bitmap.getHeight() / 8);
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    private float getDisplayScale() {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        return values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
    }

    /** The bound in view coordinates, or the shown content when no bound is set. */
    private RectF getBoundInView() {
        if (boundRect == null) {
            RectF content = new RectF(0, 0, layer.getWidth(), layer.getHeight());
            displayMatrix.mapRect(content);
            return content;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF bound = new RectF(boundRect);
        bound.offset(-location[0], -location[1]);
        return bound;
    }

    /** Fits the content into the view, inset by the padding and centred, then applies the zoom. */
    private void updateMatrix() {
        displayMatrix.reset();
        if (layer != null && getWidth() > 0 && getHeight() > 0) {
            float w = getWidth() - contentPadding * 2;
            float h = getHeight() - contentPadding * 2;
            float scale = Math.min(w / layer.getWidth(), h / layer.getHeight()) * zoom;
            displayMatrix.postScale(scale, scale);
            displayMatrix.postTranslate((getWidth() - layer.getWidth() * scale) / 2,
                    (getHeight() - layer.getHeight() * scale) / 2);
        }
        displayMatrix.invert(inverse);
        invalidate();
    }
}
