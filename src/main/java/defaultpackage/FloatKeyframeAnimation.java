/*
 * Animates a float by linear interpolation inside the current keyframe.
 */
package defaultpackage;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class FloatKeyframeAnimation extends KeyframeAnimation {
    @Override // defaultpackage.KeyframeAnimation
    Object computeValue(Keyframe keyframe, float f) {
        return interpolateValue(keyframe, f);
    }

    public FloatKeyframeAnimation(List list) {
        super(list);
    }

    /**
     * Throws if either end is null. With a start of 10, an end of 20 and f of 0.25, lerp gives
     * 12.5.
     */
    Float interpolateValue(Keyframe<Float> keyframe, float f) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        return Float.valueOf(MiscUtils.lerp(keyframe.startValue.floatValue(), keyframe.endValue.floatValue(), f));
    }
}
