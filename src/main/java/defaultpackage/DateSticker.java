package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.melbera.camera.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sticker that shows today's date as text, the sibling of TimeSticker on the special stickers
 * page. Types: 114 is the date in digits (2024.05.31), 115 the month and day in words (MAY 31).
 */
public class DateSticker extends RectCanvasItem {

    private final int type;
    private final int color = Color.WHITE;
    private Bitmap bitmap;

    /** Centred at (0, 0); callers place copies of it. */
    public DateSticker(int type) {
        this.type = type;
        render();
        bounds.set(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        updateHandles();
    }

    /** As handed over between screens: placed in bounds, turned by rotation degrees. */
    public DateSticker(int type, RectF bounds, float rotation, float scale, Matrix matrix) {
        this.type = type;
        render();
        this.bounds.set(bounds);
        this.rotation = rotation;
        updateHandles();
    }

    /** The same, as VideoStashActivity passes it: the rotation twice. */
    public DateSticker(int type, RectF bounds, float rotation, float decorationRotation, float scale,
                       Matrix matrix) {
        this(type, bounds, rotation, scale, matrix);
    }

    private void render() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.date_sticker_text_size));
        paint.setFakeBoldText(type == 115);
        String pattern = type == 115 ? "MMM d" : "yyyy.MM.dd";
        String text = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
        if (type == 115) {
            text = text.toUpperCase(Locale.getDefault());
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
    }

    /** A new sticker of this type centred at (x, y). */
    public DateSticker copyAt(float x, float y) {
        DateSticker copy = new DateSticker(type);
        copy.translate(x, y);
        return copy;
    }

    /** A new sticker of this type centred in bounds. */
    public DateSticker copyWithBounds(RectF bounds) {
        return copyAt(bounds.centerX(), bounds.centerY());
    }

    /** Drawn size over the text's own size. */
    public float getScale() {
        return bitmap == null || bitmap.getWidth() == 0 ? 1 : bounds.width() / bitmap.getWidth();
    }

    public int getColor() {
        return color;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
