package defaultpackage;

import android.graphics.RectF;

/**
 * A template's cell rectangles, normalised to 0..1 of the collage size. Empty by default.
 */
public class RectFArray {
    private final RectF[] rects;

    public RectFArray() {
        this(new RectF[0]);
    }

    public RectFArray(RectF[] rects) {
        this.rects = rects;
    }

    public RectF get(int index) {
        return rects[index];
    }

    public int size() {
        return rects.length;
    }
}
