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
import com.melbera.camera.util.CameraDrawable;

import java.util.LinkedList;

import defaultpackage.AdjustableItem;
import defaultpackage.AppContext;
import defaultpackage.BitmapFrame;
import defaultpackage.CameraEventListener;
import defaultpackage.CanvasItem;
import defaultpackage.DensityUtils;
import defaultpackage.GifCanvasItem;
import defaultpackage.PaintSettings;

/**
 * A canvas of stickers over a picture or the camera preview: stickers, texts and clock or date
 * stickers are added in its canvas area, dragged with one finger, turned and scaled with two or
 * with the handle at the bottom-right corner, and removed with the one at the top-left corner.
 * Touches that hit no sticker go to the listener when there is no picture under the canvas.
 * Over a picture (setImageBitmap) it gives the picture with the stickers drawn in, and the
 * stickers alone frame by frame for a video when some are animated; with painting on, strokes
 * paint the selected sticker.
 */
public class CanvasEditEmojiView extends View implements PaintSettings, BitmapFrame.FrameBitmapProvider {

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
    private EmojiEditCallback stickerEditListener;
    private EmojiSettingListener settingListener;
    private CameraEventListener eventListener;
    // the picture under the canvas, at its own size
    private Bitmap imageBitmap;
    // the sticker panel is up over the canvas
    private boolean hasPopView;
    private boolean canPaint;
    private boolean drawCircleMode;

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
        if (!canvasRect.isEmpty()) {
            return canvasRect;
        }
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        if (haveSrcBitmap && imageBitmap != null && !imageBitmap.isRecycled()) {
            // the picture fitted into the view, centred
            float scale = Math.min(area.width() / imageBitmap.getWidth(), area.height() / imageBitmap.getHeight());
            area.inset((area.width() - imageBitmap.getWidth() * scale) / 2f, (area.height() - imageBitmap.getHeight() * scale) / 2f);
        }
        return area;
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
        if (eventListener != null) {
            eventListener.onItemAdded(item);
        }
        beans.addLast(item);
        selected = item;
        invalidate();
        if (eventListener != null) {
            eventListener.onEditingChanged(true);
        }
    }

    /** An animated (gif) sticker from the file or asset at path. */
    public void addEmojiFromPath(String path) {
        GifCanvasItem item = new GifCanvasItem(area(), path);
        item.setBitmapListener(new GifCanvasItem.BitmapListener() {
            @Override
            public void onChanged() {
                postInvalidate();
            }
        });
        addItem(item);
        item.play();
    }

    public void setStickerEditListener(EmojiEditCallback listener) {
        this.stickerEditListener = listener;
    }

    @Override
    public void setStickerEditSettingListener(EmojiSettingListener listener) {
        this.settingListener = listener;
    }

    /** Told of stickers added and removed, turned, and whether anything is on the canvas. */
    public void setEventListener(CameraEventListener listener) {
        this.eventListener = listener;
    }

    public void setHasPopView(boolean hasPopView) {
        this.hasPopView = hasPopView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public void setImageDrawable(CameraDrawable drawable) {
        imageBitmap = drawable == null ? null : drawable.getBitmap();
    }

    /** The rect the picture is shown in; the canvas area takes its size. */
    public void setDisplayRect(RectF rect) {
        setCanvasSize((int) rect.width(), (int) rect.height());
        invalidate();
    }

    private void removeItem(CanvasItem item) {
        beans.remove(item);
        if (item == selected) {
            selected = null;
        }
        item.release();
        invalidate();
        if (eventListener != null) {
            eventListener.onItemRemoved(item);
            eventListener.onEditingChanged(!beans.isEmpty());
        }
    }

    /** Removes the stickers of a package that was deleted. */
    public void updatePackage(String packageName) {
        for (CanvasItem item : new LinkedList<>(beans)) {
            if (item instanceof AdjustableItem && packageName != null
                    && packageName.equals(((AdjustableItem) item).getPackageName())) {
                removeItem(item);
            }
        }
    }

    /** Mirrors the selected sticker sideways (horizontal) or upside down. */
    public void flip(boolean horizontal) {
        if (selected != null) {
            if (horizontal) {
                selected.setFlip(true, -selected.getFlipX());
            } else {
                selected.setFlip(false, -selected.getFlipY());
            }
            invalidate();
        }
    }

    public void rotateBy(float degrees) {
        if (selected != null) {
            selected.rotate(degrees);
            invalidate();
            if (eventListener != null) {
                eventListener.onAngleChanged(selected.getRotation());
            }
        }
    }

    /** Moves the selected sticker one layer up. */
    public void bringForward() {
        int index = beans.indexOf(selected);
        if (index >= 0 && index < beans.size() - 1) {
            beans.remove(index);
            beans.add(index + 1, selected);
            invalidate();
        }
    }

    /** Moves the selected sticker one layer down. */
    public void sendBackward() {
        int index = beans.indexOf(selected);
        if (index > 0) {
            beans.remove(index);
            beans.add(index - 1, selected);
            invalidate();
        }
    }

    public void clearSelection() {
        selected = null;
        invalidate();
    }

    /** Removes every sticker. */
    public void clear() {
        for (CanvasItem item : beans) {
            item.release();
        }
        beans.clear();
        selected = null;
        invalidate();
        if (eventListener != null) {
            eventListener.onEditingChanged(false);
        }
    }

    /** Leaving the tool: the stickers not merged into the picture are dropped. */
    public void reset() {
        clear();
    }

    public boolean isAnimated() {
        for (CanvasItem item : beans) {
            if (item.getType() == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * The longest gif loop in milliseconds, doubled until it lasts at least a second; 0 with no
     * gif.
     */
    public int getDuration() {
        int duration = 0;
        for (CanvasItem item : beans) {
            if (item.getType() == 5) {
                duration = Math.max(duration, ((GifCanvasItem) item).getDuration());
            }
        }
        if (duration == 0) {
            return 0;
        }
        while (duration < 1000) {
            duration *= 2;
        }
        return duration;
    }

    /** The largest frame interval of the gifs, 0 with none. */
    public float getFrame() {
        float frame = 0;
        for (CanvasItem item : beans) {
            if (item.getType() == 5) {
                frame = Math.max(frame, ((GifCanvasItem) item).getFrameInterval());
            }
        }
        return frame;
    }

    /** Before frames are read for a video: no selection frame, gifs stopped. */
    public void prepareExport() {
        selected = null;
        for (CanvasItem item : beans) {
            if (item.getType() == 5) {
                ((GifCanvasItem) item).pause();
            }
        }
        invalidate();
    }

    /** After an export that did not go through: the gifs play again. */
    public void resetState() {
        for (CanvasItem item : beans) {
            if (item.getType() == 5) {
                ((GifCanvasItem) item).play();
            }
        }
        invalidate();
    }

    /** The screen is done with the stickers: all are released. */
    public void release() {
        for (CanvasItem item : beans) {
            item.release();
        }
        beans.clear();
        selected = null;
    }

    /**
     * The picture with the stickers drawn in at the picture's size, gifs at time ms; the picture
     * itself when there are no stickers.
     */
    public Bitmap getResultBitmap(int time) {
        if (imageBitmap == null || imageBitmap.isRecycled() || beans.isEmpty()) {
            return imageBitmap;
        }
        Bitmap result = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawItems(new Canvas(result), result.getWidth(), result.getHeight(), time);
        return result;
    }

    /** The stickers alone at time ms, at the picture's size, for the video overlay. */
    @Override
    public Bitmap getFrameBitmap(long time) {
        int width = imageBitmap != null ? imageBitmap.getWidth() : Math.max(1, (int) area().width());
        int height = imageBitmap != null ? imageBitmap.getHeight() : Math.max(1, (int) area().height());
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawItems(new Canvas(frame), width, height, (int) time);
        return frame;
    }

    private void drawItems(Canvas canvas, int width, int height, int time) {
        RectF area = area();
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        canvas.save();
        canvas.scale(width / area.width(), height / area.height());
        canvas.translate(-area.left, -area.top);
        for (CanvasItem item : beans) {
            Bitmap bitmap;
            if (item.getType() == 5) {
                int duration = ((GifCanvasItem) item).getDuration();
                bitmap = ((GifCanvasItem) item).getBitmapAt(duration > 0 ? time % duration : 0);
            } else {
                bitmap = item.getBitmap();
            }
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            RectF bounds = item.getBounds();
            int save = canvas.save();
            canvas.rotate(item.getRotation(), bounds.centerX(), bounds.centerY());
            canvas.scale(item.getFlipX(), item.getFlipY(), bounds.centerX(), bounds.centerY());
            canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
            canvas.restoreToCount(save);
        }
        canvas.restore();
    }

    private AdjustableItem selectedSticker() {
        return selected instanceof AdjustableItem ? (AdjustableItem) selected : null;
    }

    @Override
    public void setShowSrc(boolean show) {
        if (selectedSticker() != null) {
            selectedSticker().setShowSource(show);
            invalidate();
        }
    }

    @Override
    public void resetPaint() {
        if (selectedSticker() != null) {
            selectedSticker().resetPaint();
            invalidate();
        }
    }

    @Override
    public void resetFilter() {
        if (selectedSticker() != null) {
            selectedSticker().resetFilter();
            invalidate();
        }
    }

    @Override
    public void setStrokeSize(float size) {
        if (selectedSticker() != null) {
            selectedSticker().setStrokeSize(size);
        }
        invalidate();
    }

    @Override
    public void setStrokeAlpha(float alpha) {
        if (selectedSticker() != null) {
            selectedSticker().setStrokeAlpha(alpha);
        }
        invalidate();
    }

    @Override
    public void setOpacity(float opacity) {
        if (selectedSticker() != null) {
            selectedSticker().setOpacity(opacity);
            invalidate();
        }
    }

    @Override
    public void setBrightness(float brightness) {
        if (selectedSticker() != null) {
            selectedSticker().setBrightness(brightness);
            invalidate();
        }
    }

    @Override
    public void setPaintMode(int mode) {
        if (selectedSticker() != null) {
            selectedSticker().setPaintMode(mode);
        }
    }

    @Override
    public void setPaintStyle(int style) {
        if (selectedSticker() != null) {
            selectedSticker().setPaintStyle(style);
        }
    }

    @Override
    public void restorePaint() {
        if (selectedSticker() != null) {
            selectedSticker().restore();
            invalidate();
        }
    }

    @Override
    public void clearPaint() {
        if (selectedSticker() != null) {
            selectedSticker().clear();
            invalidate();
        }
    }

    @Override
    public void flipPaint() {
        if (selectedSticker() != null) {
            selectedSticker().flip();
            invalidate();
        }
    }

    @Override
    public CanvasItem getCurrentBean() {
        return selected;
    }

    @Override
    public void setCanPaint(boolean canPaint) {
        this.canPaint = canPaint;
    }

    @Override
    public void confirmEdit() {
        canPaint = false;
        for (CanvasItem item : beans) {
            if (item instanceof AdjustableItem) {
                ((AdjustableItem) item).confirm();
            }
        }
        invalidate();
    }

    @Override
    public void cancelEdit() {
        canPaint = false;
        for (CanvasItem item : beans) {
            if (item instanceof AdjustableItem) {
                ((AdjustableItem) item).cancel();
            }
        }
        invalidate();
    }

    @Override
    public void setColorIndex(int index) {
        if (selectedSticker() != null) {
            selectedSticker().setColorIndex(index);
            invalidate();
        }
    }

    @Override
    public void setDrawPaintWidthCircle(boolean drawCircleMode) {
        this.drawCircleMode = drawCircleMode;
    }

    public void addEmoji(EmojiBean bean) {
        addItem(new AdjustableItem(area(), bean));
    }

    /** The GIF at path (the GIF bar's choice), added as an animated sticker. */
    public void addText(String path) {
        addEmojiFromPath(path);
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
        if (haveSrcBitmap && imageBitmap != null && !imageBitmap.isRecycled()) {
            canvas.drawBitmap(imageBitmap, null, area(), bitmapPaint);
        }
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
                        removeItem(selected);
                        return true;
                    }
                    if (haveSetting && selected.getSettingRect().contains(p[0], p[1])) {
                        if (stickerEditListener != null) {
                            stickerEditListener.showStickerSettings();
                        }
                        return true;
                    }
                    if (canPaint && selectedSticker() != null && selected.getBounds().contains(p[0], p[1])) {
                        mode = 4;
                        selectedSticker().beginDrag(p[0] - selected.getBounds().left, p[1] - selected.getBounds().top);
                        lastX = p[0];
                        lastY = p[1];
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
                        if (settingListener != null) {
                            settingListener.onBeanSelected(hit);
                        }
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
                if (selected != null && mode != 4 && event.getPointerCount() == 2) {
                    mode = 2;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null || mode == 0) {
                    return !haveSrcBitmap && listener != null ? listener.onTouch(this, event) : haveSrcBitmap;
                }
                if (mode == 4) {
                    float[] p = local(selected, x, y);
                    RectF b = selected.getBounds();
                    selectedSticker().drag(lastX - b.left, lastY - b.top, p[0] - b.left, p[1] - b.top);
                    lastX = p[0];
                    lastY = p[1];
                    invalidate();
                    return true;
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
                }
                if ((mode == 2 || mode == 3) && eventListener != null) {
                    eventListener.onAngleChanged(selected.getRotation());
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
                if (mode == 4 && selectedSticker() != null) {
                    selectedSticker().endDrag();
                    if (settingListener != null) {
                        settingListener.onEditFinished();
                    }
                }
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
}
