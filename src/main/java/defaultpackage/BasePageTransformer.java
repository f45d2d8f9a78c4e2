/*
 * Page transformer that first runs a delegate, a no-op transformer unless replaced, then applies
 * the subclass's own transform.
 */
package defaultpackage;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    protected ViewPager.PageTransformer delegate = NoOpTransformer.INSTANCE;

    @Override
    @TargetApi(11)
    public void transformPage(View page, float position) {
        // A null delegate is skipped, so applyTransform still runs.
        if (this.delegate != null) {
            this.delegate.transformPage(page, position);
        }
        applyTransform(page, position);
    }

    protected abstract void applyTransform(View view, float f);
}
