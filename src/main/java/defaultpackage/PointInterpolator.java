/*
 * Animates a point between two keyframe values by interpolating x and y separately.
 */
package defaultpackage;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class PointInterpolator extends KeyframeAnimation {
    @Override
    public Object getValue(Keyframe keyframe, float keyframeProgress) {
        return interpolate(keyframe, keyframeProgress);
    }

    public PointInterpolator(List keyframes) {
        super(keyframes);
    }

    /**
     * Each coordinate moves linearly: start (0, 10) and end (10, 30) at progress 0.5 give (5, 20),
     * and each call builds a new PointValue.
     */
    public PointValue interpolate(Keyframe<PointValue> keyframe, float keyframeProgress) {
        // Both ends are required, so a keyframe missing either one throws rather than yielding a
        // partial point.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        PointValue startPoint = keyframe.startValue;
        PointValue endValue = keyframe.endValue;

        PointValue point = new PointValue(MiscUtils.lerp(startPoint.getX(), endValue.getX(), keyframeProgress),
                MiscUtils.lerp(startPoint.getY(), endValue.getY(), keyframeProgress));
        return point;
    }
}
