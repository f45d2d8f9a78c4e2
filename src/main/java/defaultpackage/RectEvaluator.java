/*
 * Type evaluator for animators that moves each edge of a Rect linearly from its start value to its
 * end value. When a reuse Rect is given, every result is written into that same object, so callers
 * must copy it if they keep it. Without one, each call returns a new Rect.
 */
package defaultpackage;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator {

    private Rect rect;

    public RectEvaluator() {
    }

    public RectEvaluator(Rect reuseRect) {
        rect = reuseRect;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Rect)startValue, (Rect)endValue);

    }

    public Rect interpolate(float fraction, Rect startValue, Rect endValue) {
        // Each edge change is truncated toward zero. Example: left going from 0 to 10 at fraction
        // 0.25 gives 0 + (int) 2.5 = 2.
        int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);

        if (rect == null) {
            return new Rect(left, top, right, bottom);
        } else {
            rect.set(left, top, right, bottom);
            return rect;
        }
    }
}
