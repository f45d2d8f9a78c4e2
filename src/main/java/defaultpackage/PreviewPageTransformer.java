package defaultpackage;

import android.view.View;

/**
 * The preview pager's page change: a page moving left slides away as usual, while a page to the
 * right of the current one stays in place, fading and shrinking, so the next item seems to lie
 * underneath.
 */
public class PreviewPageTransformer extends BasePageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    protected void applyTransform(View view, float position) {
        if (position <= 0f || position >= 1f) {
            view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else {
            view.setAlpha(1f - position);
            // Counters the pager's own slide, so the page stays where it is.
            view.setTranslationX(view.getWidth() * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
