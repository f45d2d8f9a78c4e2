package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.melbera.camera.R;

/**
 * A text placed on a picture: its string and the rectangle it sits in. On a sticker canvas it is
 * the text item (type 2): drawn in its colour and font, on the background of its style.
 */
public class ResultData extends RectCanvasItem {

    private static final float TEXT_SIZE = DensityUtils.dpToPx(AppContext.getContext(), 28.0f);
    private static final float PADDING = DensityUtils.dpToPx(AppContext.getContext(), 8.0f);

    private String text;
    private final RectF rect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // the colour picked, and the colours the text and its background are drawn in
    private int textColor = Color.WHITE;
    private int drawColor = Color.WHITE;
    private int bgColor = Color.TRANSPARENT;
    // 0 no background, 1 the picked colour, 2 gray, 3 black
    private int styleIndex;
    // the checked colour button of the text bar
    private int colorIndex;
    private Typeface typeface;
    private String fontName;
    private Bitmap bitmap;
    // the unscaled width at the last measure
    private float measuredWidth;

    public ResultData(String text, RectF rect) {
        this.text = text;
        this.rect = rect == null ? new RectF() : new RectF(rect);
        paint.setTextSize(TEXT_SIZE);
        measure(this.rect.centerX(), this.rect.centerY(), 1);
    }

    /** A text centred at (x, y), drawn in color. */
    public ResultData(String text, float x, float y, int color) {
        this(text, new RectF(x, y, x, y));
        setTextColor(color);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        update();
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    public RectF getRect() {
        return rect;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
        drawColor = color;
        update();
    }

    public void setBgColor(int color) {
        bgColor = color;
        update();
    }

    /** The text bar's style and colour button, kept to show them again. */
    public void setTypeStyle(int styleIndex, int colorIndex) {
        this.styleIndex = styleIndex;
        this.colorIndex = colorIndex;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setFont(Typeface typeface, String fontName) {
        this.typeface = typeface;
        this.fontName = fontName;
        paint.setTypeface(typeface);
        update();
    }

    /** The package of the font, or null for the default one. */
    public String getFontName() {
        return fontName;
    }

    public boolean isBold() {
        return typeface != null && typeface.isBold();
    }

    public boolean isItalic() {
        return typeface != null && typeface.isItalic();
    }

    /** Sets the picked colour, the style and the text, with the colours the style draws in. */
    public void restoreState(int color, int styleIndex, String text) {
        this.textColor = color;
        this.styleIndex = styleIndex;
        this.text = text;
        drawColor = color;
        bgColor = Color.TRANSPARENT;
        switch (styleIndex) {
            case 1:
                bgColor = color;
                drawColor = color == Color.WHITE ? Color.BLACK : Color.WHITE;
                break;
            case 2:
                bgColor = AppContext.getContext().getResources().getColor(R.color.text_bg_color_gray);
                break;
            case 3:
                bgColor = AppContext.getContext().getResources().getColor(R.color.text_bg_color_black);
                break;
            default:
                break;
        }
        update();
    }

    private String[] lines() {
        return (text == null ? "" : text).split("\n", -1);
    }

    private float naturalWidth() {
        float width = 0;
        for (String line : lines()) {
            width = Math.max(width, paint.measureText(line));
        }
        return width + PADDING * 2;
    }

    private float naturalHeight() {
        return lines().length * paint.getFontSpacing() + PADDING * 2;
    }

    /** Sizes the item for its text at scale, centred at (cx, cy). */
    private void measure(float cx, float cy, float scale) {
        measuredWidth = naturalWidth();
        float width = measuredWidth * scale;
        float height = naturalHeight() * scale;
        bounds.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        updateHandles();
    }

    /** The text or its look changed: keeps the centre and the scale, draws again when shown. */
    private void update() {
        float scale = bounds.width() > 0 && measuredWidth > 0 ? bounds.width() / measuredWidth : 1;
        measure(bounds.centerX(), bounds.centerY(), scale);
        release();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public Bitmap getBitmap() {
        if (bitmap == null) {
            int width = Math.max(1, (int) Math.ceil(naturalWidth()));
            int height = Math.max(1, (int) Math.ceil(naturalHeight()));
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (Color.alpha(bgColor) != 0) {
                bgPaint.setColor(bgColor);
                canvas.drawRoundRect(new RectF(0, 0, width, height), PADDING, PADDING, bgPaint);
            }
            paint.setColor(drawColor);
            paint.setTextAlign(Paint.Align.CENTER);
            float y = PADDING - paint.ascent();
            for (String line : lines()) {
                canvas.drawText(line, width / 2f, y, paint);
                y += paint.getFontSpacing();
            }
        }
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
