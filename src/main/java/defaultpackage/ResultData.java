package defaultpackage;

import android.graphics.RectF;
import android.text.TextUtils;

/**
 * A text placed on a picture: its string and the rectangle it sits in.
 */
public class ResultData {

    private String text;
    private final RectF rect;

    public ResultData(String text, RectF rect) {
        this.text = text;
        this.rect = rect == null ? new RectF() : new RectF(rect);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    public RectF getRect() {
        return rect;
    }
}
