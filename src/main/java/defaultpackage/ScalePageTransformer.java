package defaultpackage;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the pages beside the current one of a ViewPager to minScale, growing them back as they
 * come to the centre.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private final float minScale;

    public ScalePageTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
