package defaultpackage;

import com.airbnb.lottie.LottieComposition;

/**
 * What the JSON parsers of a composition share: the composition the keyframes are timed against,
 * and the scale applied to sizes.
 */
public class ParserContext {
    private final LottieComposition composition;
    private final float scale;

    public ParserContext(LottieComposition composition, float scale) {
        this.composition = composition;
        this.scale = scale;
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public float getScale() {
        return scale;
    }

    public void addWarning(String warning) {
        composition.addWarning(warning);
    }
}
