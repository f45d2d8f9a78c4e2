package com.melbera.camera.ui.image.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.util.CameraDrawable;

import java.util.ArrayList;
import java.util.List;

import defaultpackage.CameraEventListener;
import defaultpackage.DataSaver;
import defaultpackage.ResultCallback;
import defaultpackage.ResultData;

/**
 * The text tool's canvas: the picture with text items over it. A tap on a text opens it for
 * editing, a tap elsewhere asks for a new text; a drag moves the selected text. The text bar's
 * text, colour and font go to the selected item (a new one in the middle when none is selected).
 */
public class CanvasEditTextView extends View {

    private static class TextItem {
        String text;
        float x;
        float y;
        int color = Color.WHITE;
        int colorCode;
        Typeface typeface = Typeface.DEFAULT;
        String fontPath;
    }

    private Bitmap bitmap;
    private final List<TextItem> items = new ArrayList<>();
    private TextItem selected;
    private CameraEventListener listener;
    private ResultCallback onEditTextClickListener;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;

    public CanvasEditTextView(Context context) {
        this(context, null);
    }

    public CanvasEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setListener(CameraEventListener listener) {
        this.listener = listener;
    }

    public void setOnEditTextClickListener(ResultCallback callback) {
        onEditTextClickListener = callback;
    }

    public void setImageDrawable(CameraDrawable drawable) {
        setImageBitmap(drawable == null ? null : drawable.getBitmap());
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setSelectedText(String text) {
        if (text == null || text.trim().isEmpty()) {
            if (selected != null) {
                items.remove(selected);
                selected = null;
                editingChanged();
            }
            return;
        }
        if (selected == null) {
            selected = new TextItem();
            if (bitmap != null) {
                selected.x = bitmap.getWidth() / 2f;
                selected.y = bitmap.getHeight() / 2f;
            }
            items.add(selected);
        }
        selected.text = text;
        editingChanged();
    }

    public void setSelectedGeometry(int r, int g, int b, int colorCode) {
        if (selected != null) {
            selected.color = Color.rgb(r, g, b);
            selected.colorCode = colorCode;
            invalidate();
        }
    }

    public void setSelectedFont(Typeface typeface, String path) {
        if (selected != null) {
            selected.typeface = typeface == null ? Typeface.DEFAULT : typeface;
            selected.fontPath = path;
            invalidate();
        }
    }

    public void clearAll() {
        items.clear();
        selected = null;
        editingChanged();
        if (listener != null) {
            listener.onToolAction();
        }
    }

    /** Logs the fonts of the texts on the picture. */
    public void reportUsedFonts() {
        for (TextItem item : items) {
            if (item.fontPath != null) {
                DataSaver.logEvent("text_font", "font", item.fontPath);
            }
        }
    }

    /** The picture with the texts drawn in; the picture itself when there is no text. */
    public Bitmap getDstBitmap() {
        if (bitmap == null || items.isEmpty()) {
            return bitmap;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        for (TextItem item : items) {
            drawItem(canvas, item, textSize());
        }
        return out;
    }

    private void editingChanged() {
        invalidate();
        if (listener != null) {
            listener.onEditingChanged(!items.isEmpty());
        }
    }

    /** Text size in picture pixels: about a fifteenth of the picture's width. */
    private float textSize() {
        return bitmap == null ? 48 : Math.max(16, bitmap.getWidth() / 15f);
    }

    private void drawItem(Canvas canvas, TextItem item, float size) {
        textPaint.setTextSize(size);
        textPaint.setColor(item.color);
        textPaint.setTypeface(item.typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(item.text, item.x, item.y, textPaint);
    }

    private RectF bounds(TextItem item) {
        textPaint.setTextSize(textSize());
        textPaint.setTypeface(item.typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Rect r = new Rect();
        textPaint.getTextBounds(item.text, 0, item.text.length(), r);
        RectF rect = new RectF(r);
        rect.offset(item.x - textPaint.measureText(item.text) / 2f, item.y);
        rect.inset(-textSize() / 4, -textSize() / 4);
        return rect;
    }

    private void updateMatrix() {
        matrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (TextItem item : items) {
            drawItem(canvas, item, textSize());
            if (item == selected) {
                canvas.drawRect(bounds(item), framePaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        updateMatrix();
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = pt[0];
                downY = lastY = pt[1];
                moved = false;
                selected = null;
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (bounds(items.get(i)).contains(pt[0], pt[1])) {
                        selected = items.get(i);
                        break;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(pt[0] - downX) + Math.abs(pt[1] - downY) > textSize() / 4) {
                    moved = true;
                }
                if (selected != null && moved) {
                    selected.x += pt[0] - lastX;
                    selected.y += pt[1] - lastY;
                    invalidate();
                }
                lastX = pt[0];
                lastY = pt[1];
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && onEditTextClickListener != null) {
                    RectF rect = selected != null ? bounds(selected) : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    onEditTextClickListener.onResult(new ResultData(selected != null ? selected.text : "", rect));
                }
                return true;
            default:
                return true;
        }
    }
}
