package com.melbera.camera.ui.image.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.model.EmojiBean;

import java.util.LinkedList;

import defaultpackage.AdjustableItem;
import defaultpackage.AppContext;
import defaultpackage.CanvasItem;
import defaultpackage.DensityUtils;
import defaultpackage.RectCanvasItem;

/**
 * A canvas of stickers over a picture or the camera preview: stickers, texts and clock or date
 * stickers are added in its canvas area, dragged with one finger, turned and scaled with two or
 * with the handle at the bottom-right corner, and removed with the one at the top-left corner.
 * Touches that hit no sticker go to the listener when there is no picture under the canvas.
 */
public class CanvasEditEmojiView extends View {

    /** Told when the settings of the selected sticker are asked for. */
    public interface EmojiEditCallback {
        void showStickerSettings();
    }

    /** Told when a sticker is picked for editing and when a stroke on it ends. */
    public interface EmojiSettingListener {
        void onBeanSelected(CanvasItem item);

        void onEditFinished();
    }

    private final LinkedList<CanvasItem> beans = new LinkedList<>();
    private final RectF canvasRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CanvasItem selected;
    private boolean haveSetting = true;
    private boolean haveSrcBitmap = true;
    private View.OnTouchListener listener;
    private String waterMark;
    // 0 none, 1 drag, 2 pinch, 3 corner handle
    private int mode;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public CanvasEditEmojiView(Context context) {
        this(context, null);
    }

    public CanvasEditEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(AppContext.getContext(), 1));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.dpToPx(AppContext.getContext(), 12));
        textPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setHaveSetting(boolean haveSetting) {
        this.haveSetting = haveSetting;
    }

    public void setHaveSrcBitmap(boolean haveSrcBitmap) {
        this.haveSrcBitmap = haveSrcBitmap;
    }

    public void setListener(View.OnTouchListener listener) {
        this.listener = listener;
    }

    /** The canvas area, from the view's top-left corner. */
    public void setCanvasSize(int width, int height) {
        canvasRect.set(0, 0, width, height);
    }

    private RectF area() {
        return canvasRect.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : canvasRect;
    }

    public float getCenterX() {
        return area().centerX();
    }

    public float getCenterY() {
        return area().centerY();
    }

    public LinkedList<CanvasItem> getBeans() {
        return beans;
    }

    public void addItem(CanvasItem item) {
        beans.addLast(item);
        selected = item;
        invalidate();
    }

    public void addEmoji(EmojiBean bean) {
        addItem(new AdjustableItem(area(), bean));
    }

    public void addText(String text) {
        addItem(new TextItem(text, getCenterX(), getCenterY()));
    }

    /** Text drawn along the bottom-right corner of the canvas; empty for none. */
    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CanvasItem item : beans) {
            Bitmap bitmap = item.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            RectF bounds = item.getBounds();
            int save = canvas.save();
            canvas.rotate(item.getRotation(), bounds.centerX(), bounds.centerY());
            canvas.scale(item.getFlipX(), item.getFlipY(), bounds.centerX(), bounds.centerY());
            canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
            canvas.restoreToCount(save);
            if (item == selected) {
                save = canvas.save();
                canvas.rotate(item.getRotation(), bounds.centerX(), bounds.centerY());
                canvas.drawRect(bounds, borderPaint);
                canvas.drawOval(item.getCloseRect(), borderPaint);
                canvas.drawOval(item.getRotateRect(), borderPaint);
                if (haveSetting) {
                    canvas.drawOval(item.getSettingRect(), borderPaint);
                }
                canvas.restoreToCount(save);
            }
        }
        if (waterMark != null && !waterMark.isEmpty()) {
            RectF area = area();
            canvas.drawText(waterMark, area.right - textPaint.getTextSize() / 2, area.bottom - textPaint.getTextSize() / 2, textPaint);
        }
    }

    /** The point in the item's unrotated frame. */
    private static float[] local(CanvasItem item, float x, float y) {
        float[] point = {x, y};
        item.getMatrix().mapPoints(point);
        return point;
    }

    /** The topmost item under the point, or null. */
    private CanvasItem itemAt(float x, float y) {
        for (int i = beans.size() - 1; i >= 0; i--) {
            float[] p = local(beans.get(i), x, y);
            if (beans.get(i).getBounds().contains(p[0], p[1])) {
                return beans.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = 0;
                if (selected != null) {
                    float[] p = local(selected, x, y);
                    if (selected.getCloseRect().contains(p[0], p[1])) {
                        beans.remove(selected);
                        selected.release();
                        selected = null;
                        invalidate();
                        return true;
                    }
                    if (selected.getRotateRect().contains(p[0], p[1])) {
                        mode = 3;
                    }
                }
                if (mode == 0) {
                    CanvasItem hit = itemAt(x, y);
                    if (hit != null) {
                        selected = hit;
                        beans.remove(hit);
                        beans.addLast(hit);
                        mode = 1;
                    } else if (selected != null) {
                        selected = null;
                    }
                }
                invalidate();
                lastX = x;
                lastY = y;
                if (mode == 0) {
                    return !haveSrcBitmap && listener != null ? listener.onTouch(this, event) : haveSrcBitmap;
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && event.getPointerCount() == 2) {
                    mode = 2;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null || mode == 0) {
                    return !haveSrcBitmap && listener != null ? listener.onTouch(this, event) : haveSrcBitmap;
                }
                if (mode == 2 && event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float a = angle(event);
                    if (lastDistance > 0) {
                        selected.scale(d / lastDistance);
                    }
                    selected.rotate(a - lastAngle);
                    lastDistance = d;
                    lastAngle = a;
                } else if (mode == 3) {
                    selected.resize(lastX, lastY, x, y);
                } else if (mode == 1) {
                    selected.translate(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean forward = mode == 0 && !haveSrcBitmap && listener != null;
                mode = 0;
                return forward ? listener.onTouch(this, event) : true;
            default:
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /** A line of text (type 2) drawn in white, centred where it was added. */
    private static class TextItem extends RectCanvasItem {
        private Bitmap bitmap;

        TextItem(String text, float cx, float cy) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(DensityUtils.dpToPx(AppContext.getContext(), 24));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
            int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
            bounds.set(cx - width / 2f, cy - height / 2f, cx + width / 2f, cy + height / 2f);
            updateHandles();
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public void release() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
