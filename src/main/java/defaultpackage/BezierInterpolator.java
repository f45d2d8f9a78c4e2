package defaultpackage;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * A cubic Bezier timing curve from (0,0) to (1,1) through the control points (x1,y1), (x2,y2).
 */
public class BezierInterpolator implements Interpolator {

    private final Interpolator curve;

    public BezierInterpolator(double x1, double y1, double x2, double y2) {
        curve = PathInterpolatorCompat.create((float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
