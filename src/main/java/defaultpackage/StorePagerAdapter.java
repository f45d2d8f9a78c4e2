package defaultpackage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.store.view.IStorePage;

import java.util.List;

/**
 * The store pages of a StoreContentView, one per tab; the list is the view's own and grows as
 * pages are added.
 */
public class StorePagerAdapter extends PagerAdapter {

    private final List<IStorePage> pages;

    public StorePagerAdapter(List<IStorePage> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IStorePage page = pages.get(position);
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
