package defaultpackage;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.value.Keyframe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an animatable property: "k" holds either its value or its keyframes, each with start
 * frame "t", start value "s" and end value "e".
 */
final class LottieCompositionParser {
    private static final Interpolator LINEAR = new LinearInterpolator();

    private LottieCompositionParser() {
    }

    static final class ValueBuilder {
        final List values;
        final Object initialValue;

        ValueBuilder(List values, Object initialValue) {
            this.values = values;
            this.initialValue = initialValue;
        }

        ValueBuilder build() {
            return this;
        }
    }

    static ValueBuilder parseValue(JSONObject json, float scale, ParserContext context,
                                   AnimatableValue.ValueConverter converter) {
        List<Keyframe<Object>> keyframes = new ArrayList<>();
        Object initialValue = null;
        Object k = json == null ? null : json.opt("k");
        JSONArray array = k instanceof JSONArray ? (JSONArray) k : null;
        if (array != null && array.optJSONObject(0) != null && array.optJSONObject(0).has("t")) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject frame = array.optJSONObject(i);
                if (!frame.has("s")) {
                    continue;
                }
                Object start = converter.convert(frame.opt("s"), scale);
                Object end = frame.has("e") ? converter.convert(frame.opt("e"), scale) : start;
                JSONObject next = array.optJSONObject(i + 1);
                Float endFrame = next != null && next.has("t") ? (float) next.optDouble("t") : null;
                keyframes.add(new Keyframe<>(context.getComposition(), start, end, LINEAR,
                        (float) frame.optDouble("t"), endFrame));
            }
            if (!keyframes.isEmpty()) {
                initialValue = keyframes.get(0).startValue;
            }
        } else if (k != null) {
            initialValue = converter.convert(k, scale);
        }
        return new ValueBuilder(keyframes, initialValue);
    }
}
