package defaultpackage;

import android.graphics.Rect;

/**
 * Rectangle tests for laying out face labels.
 */
public class RectUtils {

    /** True when the overlap covers more than ratio of the smaller rectangle. */
    public static boolean isOverlapping(Rect a, Rect b, float ratio) {
        Rect overlap = new Rect();
        if (!overlap.setIntersect(a, b)) {
            return false;
        }
        long smaller = Math.min((long) a.width() * a.height(), (long) b.width() * b.height());
        return smaller > 0 && (long) overlap.width() * overlap.height() > ratio * smaller;
    }
}
