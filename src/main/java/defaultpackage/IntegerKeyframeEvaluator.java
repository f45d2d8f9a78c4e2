/*
 * Interpolates integer keyframe values for animation. getValue forwards each keyframe and its
 * progress to evaluate.
 */
package defaultpackage;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class IntegerKeyframeEvaluator extends KeyframeAnimation {
    @Override
    public Object getValue(Keyframe keyframe, float linearKeyframeProgress) {
        return evaluate(keyframe, linearKeyframeProgress);
    }

    public IntegerKeyframeEvaluator(List list) {
        super(list);
    }

    /**
     * Throws if either end is missing. Otherwise it interpolates linearly, so start 10, end 20 and
     * progress 0.5 give 15.
     */
    public Integer evaluate(Keyframe<Integer> keyframe, float linearKeyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        return MiscUtils.lerp(keyframe.startValue.intValue(), keyframe.endValue.intValue(), linearKeyframeProgress);
    }
}
