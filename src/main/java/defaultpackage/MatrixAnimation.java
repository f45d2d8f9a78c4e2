package defaultpackage;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view matrix from a start matrix to an end matrix, interpolating each of the nine
 * values; the transformation's matrix holds the current step.
 */
public class MatrixAnimation extends Animation {
    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];
    private final float[] values = new float[9];

    public MatrixAnimation(Matrix start, Matrix end) {
        setStartMatrix(start);
        setEndMatrix(end);
    }

    public void setStartMatrix(Matrix start) {
        start.getValues(startValues);
    }

    public void setEndMatrix(Matrix end) {
        end.getValues(endValues);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        for (int i = 0; i < 9; i++) {
            values[i] = startValues[i] + (endValues[i] - startValues[i]) * interpolatedTime;
        }
        t.getMatrix().setValues(values);
    }
}
