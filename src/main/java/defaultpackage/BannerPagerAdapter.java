/*
 * Feeds a ViewPager with banner pages that seem to loop: the page count is inflated far past the
 * number of items, each page index is folded back onto an item by toRealPosition, and paging
 * starts in the middle at getStartPosition. setItems swaps the list, recomputes count and start,
 * and arms pendingRefresh so getItemPosition forces existing pages to be rebuilt. instantiateItem
 * builds one SketchImageView per banner page, picking GIF or static loading from the URL, and
 * destroyItem removes that same view.
 */
package defaultpackage;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.xiaopan.sketch.SketchImageView;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private View.OnClickListener clickListener;
    private int count = 0;
    private int startPosition = 0;
    private int currentPosition;
    private List<GifItem> items;
    private int itemCount;
    private CopyOnWriteArrayList<View> views = new CopyOnWriteArrayList<>();
    private int pendingRefresh;

    public BannerPagerAdapter(Context context, List<GifItem> items, View.OnClickListener pClickListener) {
        this.context = context;
        this.items = items;
        itemCount = this.items.size();
        clickListener = pClickListener;
        computeCount();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison matches
        // a page to its view.
        return view == object;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        GifItem gifItem = items.get(toRealPosition(position));
        SketchImageView imageView = null;
        String imageUrl = null;
        if (gifItem instanceof BannerItem) {
            StoreOnlineBean bean = ((BannerItem) gifItem).getBean();
            // An empty banner falls back to the first child module's banner; with no children or a
            // null first child the URL stays null and only the placeholder is shown.
            if (TextUtils.isEmpty(bean.getBanner())) {
                ArrayList<StoreOnlineBean> list = bean.getChildModules();
                if (list != null && list.size() > 0) {
                    StoreOnlineBean subBean = list.get(0);
                    if (subBean != null) {
                        imageUrl = subBean.getBanner();
                    }
                }
            } else {
                imageUrl = bean.getBanner();
            }
            imageView = new SketchImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A null payload, an empty URL or type -1 gets only the placeholder and no click
            // listener.
            if (gifItem.get() != null && !TextUtils.isEmpty(imageUrl)
                    && ((StoreOnlineBean) gifItem.get()).getType() != -1) {
                // GIF detection ignores the query string, so a URL ending ".gif?x=1" still decodes
                // as GIF, yet the full URL is what gets loaded.
                String url = StoreOnlineBean.removeQueryString(imageUrl);
                if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
                    imageView.getOptions().setDecodeGifImage(true);
                    imageView.setBackgroundResource(R.drawable.default_image);
                    imageView.displayImage(imageUrl);
                } else {
                    imageView.getOptions().setDecodeGifImage(false);
                    ImageViewLoader.display(imageUrl, R.drawable.default_image, imageView);
                }
                imageView.setOnClickListener(clickListener);
            } else {
                imageView.setImageResource(R.drawable.default_image);
            }
            // The tag carries the item so the shared click listener can tell which banner was
            // tapped.
            imageView.setTag(gifItem);
            ((ViewPager) container).addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Items that are not BannerItem leave imageView null, so no view is added and null is
        // returned.
        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View smv = (View) object;
        ((ViewPager) container).removeView(smv);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Counts down once per call after setItems: each of the first itemCount queries answers
        // POSITION_NONE, so the pager drops and re-instantiates those pages; later queries fall
        // back to the default, which keeps pages in place.
        if (pendingRefresh > 0) {
            --pendingRefresh;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setItems(List<GifItem> pItems) {
        items = pItems;
        itemCount = items.size();
        pendingRefresh = itemCount;
        computeCount();
        notifyDataSetChanged();
    }

    private void computeCount() {
        if (itemCount == 1) {
            startPosition = 0;
            count = 1;
        } else if (itemCount == 0) {
            startPosition = 0;
            count = 0;
        } else {
            // Example: 3 items give count 1000 and start 500; 25 items give 2000 and start 1000,
            // leaving room to scroll both ways. A single item gets one page, so it does not loop.
            count = 1000 * (itemCount / 20 + 1);
            startPosition = count / 2;
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int toRealPosition(int position) {
        if (itemCount == 0) {
            return 0;
        }
        // Java's remainder keeps the dividend's sign, so results left of the start are shifted up:
        // with 3 items and start 500, position 498 gives -2 and then 1, while 502 gives 2.
        if (position < startPosition) {
            int realPos = (position - startPosition) % itemCount;
            if (realPos < 0) {
                realPos += itemCount;
            }
            return realPos;
        } else {
            return (position - startPosition) % itemCount;
        }
    }

    public void setCurrentPosition(int pPosition) {
        currentPosition = pPosition;
    }
}
