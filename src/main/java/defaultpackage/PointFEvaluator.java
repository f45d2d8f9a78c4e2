/*
 * Animates between PointF keyframes: getValue delegates to interpolate, which mixes a keyframe's
 * start and end points linearly by the progress value.
 */
package defaultpackage;

import com.airbnb.lottie.value.Keyframe;
import android.graphics.PointF;

import java.util.List;

public class PointFEvaluator extends KeyframeAnimation<PointF, PointF> {

    /**
     * Shared result object: every interpolate call overwrites and returns this same instance, so a
     * caller that keeps a value must copy it.
     */
    private final PointF reusablePoint = new PointF();

    
    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        return interpolate(keyframe, keyframeProgress);
    }
    public PointFEvaluator(List<? extends Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    public PointF interpolate(Keyframe<PointF> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        PointF startPoint = keyframe.startValue;
        PointF endPoint = keyframe.endValue;

        // For example, start (0, 10), end (100, 20) and progress 0.25 give (25, 12.5).
        reusablePoint.set(
                startPoint.x + (keyframeProgress * (endPoint.x - startPoint.x)),
                startPoint.y + (keyframeProgress * (endPoint.y - startPoint.y))
        );

        return reusablePoint;

    }
}
