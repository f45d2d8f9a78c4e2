package defaultpackage;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * BaseKeyframeAnimation whose subclasses compute a keyframe's value either in getValue(keyframe,
 * progress) or in computeValue; each subclass overrides one of the two.
 */
public abstract class KeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    KeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        super(keyframes);
    }

    @Override
    A computeValue(Keyframe<K> keyframe, float keyframeProgress) {
        return getValue(keyframe, keyframeProgress);
    }

    public A getValue(Keyframe<K> keyframe, float keyframeProgress) {
        return computeValue(keyframe, keyframeProgress);
    }
}
