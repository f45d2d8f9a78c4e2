package defaultpackage;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A page transformer that leaves pages as they are.
 */
final class NoOpTransformer implements ViewPager.PageTransformer {
    static final NoOpTransformer INSTANCE = new NoOpTransformer();

    private NoOpTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
    }
}
