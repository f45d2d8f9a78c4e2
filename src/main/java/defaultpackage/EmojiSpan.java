package defaultpackage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Puts a drawable in a line of text in place of a character, aligned to the bottom of the line
 * (0) or to its baseline (1).
 */
public class EmojiSpan extends ReplacementSpan {

    private final Drawable drawable;
    private int alignment;

    public EmojiSpan(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setVerticalAlignment(int alignment) {
        setAlignment(alignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            int height = drawable.getBounds().height();
            fm.ascent = -height;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        int transY = (alignment == 1 ? y : bottom) - drawable.getBounds().bottom;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
