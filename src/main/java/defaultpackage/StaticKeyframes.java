package defaultpackage;

import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;

/**
 * An animation without keyframes: its value is the initial value at every progress.
 */
class StaticKeyframes<T> extends BaseKeyframeAnimation<T, T> {
    private final T initialValue;

    StaticKeyframes(T initialValue) {
        super(Collections.<Keyframe<T>>emptyList());
        this.initialValue = initialValue;
    }

    @Override
    public T getValue() {
        return initialValue;
    }

    @Override
    T computeValue(Keyframe<T> keyframe, float keyframeProgress) {
        return initialValue;
    }
}
