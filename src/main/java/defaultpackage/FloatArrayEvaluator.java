/*
 * Linearly interpolates float arrays for property animation: evaluate delegates to interpolate,
 * which fills and returns the constructor's target array when given, else a new array as long as
 * the start array.
 */
package defaultpackage;

import android.animation.TypeEvaluator;

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {
    private float[] target;

    public FloatArrayEvaluator(float[] target) {
        this.target = target;
    }

    public float[] interpolate(float f, float[] p1, float[] p2) {
        float[] src = target;
        if (src == null) {
            src = new float[p1.length];
        }

        for (int i = 0; i < src.length; ++i) {
            src[i] = p1[i] + f * (p2[i] - p1[i]);
        }

        return src;
    }

    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        return interpolate(fraction, startValue, endValue);
    }
}
