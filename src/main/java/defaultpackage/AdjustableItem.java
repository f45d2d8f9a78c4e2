package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.melbera.camera.model.EmojiBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * An emoji sticker on a sticker canvas (type 1): its bitmap drawn in bounds, rotated about the
 * centre, mirrored by the flip factors, with a colour adjustment (FilterParams) the sticker
 * settings change. In edit mode strokes paint on the sticker: style 1 erases, style 2 brings the
 * original back; paint mode 1 draws in a colour of the palette instead. Strokes can be taken
 * back one by one until the edit is confirmed or cancelled.
 */
public class AdjustableItem extends RectCanvasItem {

    /** Colour adjustment: hue rotation in degrees, saturation, RGB scale, and fade of the alpha. */
    public static class FilterParams {
        public float hue = 0;
        public float saturation = 1;
        public float scale = 1;
        public float fade = 0;

        boolean isDefault() {
            return hue == 0 && saturation == 1 && scale == 1 && fade == 0;
        }
    }

    /** Brush colours that setColorIndex picks from. */
    private static final int[] PALETTE = {Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFFF9800,
            0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};

    /** One stroke in bitmap pixels, with the brush it was drawn with. */
    private static class Stroke {
        final Path path = new Path();
        final int mode;
        final int style;
        final int color;
        final float width;

        Stroke(int mode, int style, int color, float width) {
            this.mode = mode;
            this.style = style;
            this.color = color;
            this.width = width;
        }
    }

    private final EmojiBean bean;
    private final FilterParams filterParams = new FilterParams();
    private Bitmap bitmap;
    /** The sticker as loaded, which style 2 strokes paint back. */
    private Bitmap source;
    /** The sticker as of the last confirm, which cancel returns to. */
    private Bitmap committed;
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    private Stroke currentStroke;
    private float lastX;
    private float lastY;
    private int paintMode;
    private int paintStyle = 1;
    private int colorIndex;
    private float strokeSize = DensityUtils.dpToPx(AppContext.getContext(), 15.0f);
    private float strokeAlpha = 1;
    private boolean showSource;
    private String stickerPath;

    /** Centred in rect, a third of its shorter side wide, keeping the bitmap's aspect. */
    public AdjustableItem(RectF rect, EmojiBean bean) {
        this.bean = bean;
        initBitmaps(loadBitmap(bean));
        float width = Math.max(minWidth, Math.min(rect.width(), rect.height()) / 3);
        float height = bitmap == null || bitmap.getWidth() == 0 ? width
                : width * bitmap.getHeight() / bitmap.getWidth();
        bounds.set(rect.centerX() - width / 2, rect.centerY() - height / 2,
                rect.centerX() + width / 2, rect.centerY() + height / 2);
        updateHandles();
    }

    /** Placed exactly in rect, turned by rotation degrees. */
    public AdjustableItem(RectF rect, EmojiBean bean, float rotation) {
        this.bean = bean;
        initBitmaps(loadBitmap(bean));
        this.rotation = rotation;
        bounds.set(rect);
        updateHandles();
    }

    /**
     * The sticker's bitmap from its pack, or from the file its label names (a sticker handed over
     * by path); null when there is none.
     */
    private static Bitmap loadBitmap(EmojiBean bean) {
        if (bean == null) {
            return null;
        }
        Bitmap loaded = EmojiManager.getInstance().getEmojiBitmap(bean);
        if (loaded == null && !TextUtils.isEmpty(bean.getLabel()) && new File(bean.getLabel()).isFile()) {
            loaded = BitmapFactory.decodeFile(bean.getLabel());
        }
        return loaded;
    }

    /** Own, paintable copies: the loaded bitmap may be shared by the cache. */
    private void initBitmaps(Bitmap loaded) {
        if (loaded == null) {
            return;
        }
        source = loaded.copy(Bitmap.Config.ARGB_8888, false);
        committed = loaded.copy(Bitmap.Config.ARGB_8888, true);
        bitmap = committed.copy(Bitmap.Config.ARGB_8888, true);
    }

    public EmojiBean getBean() {
        return bean;
    }

    /** The sticker pack's package, which the emoji's code holds. */
    public String getPackageName() {
        return bean == null ? null : bean.getCode();
    }

    public FilterParams getFilterParams() {
        return filterParams;
    }

    public boolean isDefaultFilter() {
        return filterParams.isDefault();
    }

    public void resetFilter() {
        filterParams.hue = 0;
        filterParams.saturation = 1;
        filterParams.scale = 1;
        filterParams.fade = 0;
    }

    /** 0 is fully opaque, 1 invisible. */
    public void setOpacity(float fade) {
        filterParams.fade = fade;
    }

    public void setBrightness(float scale) {
        filterParams.scale = scale;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public Bitmap getBitmap() {
        return showSource ? source : bitmap;
    }

    /** Mirrors the sticker left to right. */
    public void flip() {
        flipX = -flipX;
    }

    @Override
    public void release() {
        for (Bitmap b : new Bitmap[]{bitmap, source, committed}) {
            if (b != null) {
                b.recycle();
            }
        }
        bitmap = null;
        source = null;
        committed = null;
    }

    // Painting. Points come in relative to the bounds' top-left corner, in canvas pixels.

    public void setPaintMode(int mode) {
        paintMode = mode;
    }

    /** 1 erases, 2 paints the original sticker back. */
    public void setPaintStyle(int style) {
        paintStyle = style;
    }

    public void setColorIndex(int index) {
        colorIndex = Math.max(0, Math.min(PALETTE.length - 1, index));
    }

    /** Brush width in canvas pixels. */
    public void setStrokeSize(float size) {
        strokeSize = size;
    }

    /** 0 transparent to 1 opaque, for colour strokes. */
    public void setStrokeAlpha(float alpha) {
        strokeAlpha = alpha;
    }

    /** The brush's radius on the canvas. */
    public float getCircleRadius() {
        return strokeSize / 2;
    }

    /** Shows the sticker as loaded instead of as painted. */
    public void setShowSource(boolean show) {
        showSource = show;
    }

    private float toBitmapScale() {
        return bitmap == null || bounds.width() == 0 ? 1 : bitmap.getWidth() / bounds.width();
    }

    public void beginDrag(float x, float y) {
        if (bitmap == null) {
            return;
        }
        float k = toBitmapScale();
        int color = PALETTE[colorIndex];
        color = Color.argb((int) (255 * strokeAlpha), Color.red(color), Color.green(color), Color.blue(color));
        currentStroke = new Stroke(paintMode, paintStyle, color, strokeSize * k);
        currentStroke.path.moveTo(x * k, y * k);
        lastX = x * k;
        lastY = y * k;
    }

    /** Extends the stroke from (x1, y1) to (x2, y2) and paints that piece. */
    public void drag(float x1, float y1, float x2, float y2) {
        if (currentStroke == null) {
            beginDrag(x1, y1);
            if (currentStroke == null) {
                return;
            }
        }
        float k = toBitmapScale();
        Path piece = new Path();
        piece.moveTo(lastX, lastY);
        piece.lineTo(x2 * k, y2 * k);
        currentStroke.path.lineTo(x2 * k, y2 * k);
        lastX = x2 * k;
        lastY = y2 * k;
        drawStroke(new Canvas(bitmap), currentStroke, piece);
    }

    public void endDrag() {
        if (currentStroke != null) {
            strokes.add(currentStroke);
            currentStroke = null;
        }
    }

    private void drawStroke(Canvas canvas, Stroke stroke, Path path) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        if (stroke.mode == 1) {
            paint.setColor(stroke.color);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        } else if (stroke.style == 2) {
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        canvas.drawPath(path, paint);
    }

    /** Paints the kept strokes again over base. */
    private void redraw(Bitmap base) {
        if (base == null) {
            return;
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(base, 0, 0, null);
        for (Stroke stroke : strokes) {
            drawStroke(canvas, stroke, stroke.path);
        }
    }

    /** Takes back the last stroke. */
    public void restore() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            redraw(committed);
        }
    }

    /** Takes back every stroke since the last confirm. */
    public void clear() {
        strokes.clear();
        redraw(committed);
    }

    /** Back to the sticker as loaded. */
    public void resetPaint() {
        strokes.clear();
        if (source != null) {
            committed.eraseColor(Color.TRANSPARENT);
            new Canvas(committed).drawBitmap(source, 0, 0, null);
            redraw(committed);
        }
    }

    /** Keeps the strokes: they become part of the sticker. */
    public void confirm() {
        strokes.clear();
        if (bitmap != null) {
            committed.eraseColor(Color.TRANSPARENT);
            new Canvas(committed).drawBitmap(bitmap, 0, 0, null);
            stickerPath = null;
        }
    }

    /** Drops the strokes since the last confirm. */
    public void cancel() {
        currentStroke = null;
        clear();
    }

    /**
     * A PNG of the sticker as painted, written to the cache once per confirmed state; null when it
     * has no bitmap or can't be written.
     */
    public String getStickerPath() {
        if (stickerPath == null && committed != null) {
            File dir = new File(AppContext.getContext().getCacheDir(), "sticker");
            dir.mkdirs();
            File file = new File(dir, "sticker_" + System.identityHashCode(this) + "_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                committed.compress(Bitmap.CompressFormat.PNG, 100, out);
                stickerPath = file.getPath();
            } catch (IOException e) {
                return null;
            }
        }
        return stickerPath;
    }
}
