/*
 * Holds an animatable value's keyframes and its initial value, which may come without keyframes
 * through the single-value constructor. getValue passes the initial value through
 * parseInitialValue, which by default just casts it from V to O; subclasses can override it to
 * convert. hasValues is false when the keyframe list is empty.
 */
package defaultpackage;

import com.airbnb.lottie.value.Keyframe;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ParsedValue<V, O> implements AnimatableValue<V, O> {

    final List<Keyframe<V>> values;
    final V initialValue;

    ParsedValue(V value) {
        this(Collections.<Keyframe<V>>emptyList(), value);
    }

    ParsedValue(List<Keyframe<V>> values, V initialValue) {
        this.values = values;
        this.initialValue = initialValue;
    }

    public boolean hasValues() {
        return !values.isEmpty();
    }

    public O getValue() {
        return parseInitialValue(initialValue);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("parseInitialValue=").append(initialValue);
        if (!values.isEmpty()) {
            sb.append(", values=").append(Arrays.toString(values.toArray()));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked") O parseInitialValue(V initialValue) {
        return (O) initialValue;
    }
}
