/*
 * Feeds a ViewPager with preview pages for BannerItem entries, each one a RenderingView that gets
 * a top and a bottom bitmap. instantiateItem splits the bean's "#"-separated preview string and
 * loads the images by one of two routes. The local route fetches URLs through Glide and retries
 * failed loads. The remote route uses PackImageLoader to read another installed package's
 * resources, with paths made relative to the bean's root URL. A successful top image marks its
 * position in loadedFlags and notifies the OnPageLoadListener, and callers can query the results
 * through isLoaded and getImageView. getItemPosition answers from positionMap or from the
 * pendingRefreshes counter to decide which pages the pager rebuilds.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.RenderingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CategoryDetailAdapter extends PagerAdapter {
    private static final String TAG = "defaultpackage.oim";
    private Activity activity;
    private ArrayList<GifItem> items;
    /**
     * Count of upcoming getItemPosition calls that answer POSITION_NONE while positionMap is
     * empty; each such call uses up one.
     */
    private int pendingRefreshes;
    /**
     * Positions whose top image has arrived; bottom-image results never touch it.
     */
    private SparseBooleanArray loadedFlags = new SparseBooleanArray();
    /**
     * RenderingView of each instantiated BannerItem page, keyed by position and returned by
     * getImageView.
     */
    private SparseArray<ImageView> imageViews = new SparseArray<>();
    private CopyOnWriteArrayList<View> views = new CopyOnWriteArrayList<>();
    /**
     * Item-to-position answers for getItemPosition; each entry is removed when read, so it answers
     * only once.
     */
    private Map<GifItem, Integer> positionMap = new HashMap<>();
    private OnPageLoadListener pageLoadListener;
    private boolean useRemoteResources;
    /**
     * Resources of the package named in the constructor. It stays null when remote mode is off,
     * the name is empty, or the package is not found, and pages then load through Glide.
     */
    private Resources remoteResources;

    public interface OnPageLoadListener {
        public void onPageLoaded(int position, boolean loaded);
    }

    public CategoryDetailAdapter(Activity activity, ArrayList<GifItem> items, boolean remote, String packageName) {
        this.activity = activity;
        this.items = items;
        this.pendingRefreshes = 0;
        this.useRemoteResources = remote;
        // A failed lookup only prints the stack trace and leaves remoteResources null.
        if (this.useRemoteResources && !TextUtils.isEmpty(packageName)) {
            try {
                Context mContext = AppContext.getContext().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                this.remoteResources =  mContext.getResources();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPageLoadListener(OnPageLoadListener listener) {
        this.pageLoadListener = listener;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GifItem item = items.get(position);
        View view = null;
        // Only BannerItem entries get a page; other items return null, and nothing is added to the
        // container.
        if (item instanceof BannerItem) {
            final StoreOnlineBean storeOnlineBean = ((BannerItem)item).getBean();
            view = LayoutInflater.from(activity).inflate(R.layout.item_category_detail_image, null);
            final RenderingView imageView = (RenderingView) view.findViewById(R.id.iv_filter_preview);
            this.imageViews.put(position, imageView);
            final String preview = storeOnlineBean.getPreview();
            if (preview != null) {
                // The first segment is the top image and the second the bottom image. Later
                // segments are ignored, and a single segment feeds both halves.
                String[] images = preview.split("#");
                if (images.length > 1) {
                    String topImage;
                    String bottomImage;
                    if (this.useRemoteResources && this.remoteResources != null) {
                        // A path inside the package is the image URL minus its query, minus the
                        // root URL and one separator character. For example, root "root" with
                        // image "root/top.png" gives substring(5), which is "top.png". A null root
                        // keeps the whole string.
                        String baseUrl = StoreOnlineBean.removeQueryString(storeOnlineBean.getRootUrl());
                        topImage = StoreOnlineBean.removeQueryString(images[0]);
                        topImage = topImage.substring(baseUrl != null ? baseUrl.length() + 1 : 0);
                        bottomImage = StoreOnlineBean.removeQueryString(images[1]);
                        bottomImage = bottomImage.substring(baseUrl != null ? baseUrl.length() + 1 : 0);
                        loadRemoteTopImage(topImage, imageView, position);
                        loadRemoteBottomImage(bottomImage, imageView);
                    } else {
                        topImage = images[0];
                        bottomImage = images[1];
                        // Local loads start at retry 0, which gives each image up to three Glide
                        // attempts.
                        loadTopImage(topImage, imageView, position, 0);
                        loadBottomImage(bottomImage, imageView, 0);
                    }
                } else if (images.length == 1) {
                    String image;
                    if (this.useRemoteResources && this.remoteResources != null) {
                        String baseUrl = StoreOnlineBean.removeQueryString(storeOnlineBean.getRootUrl());
                        image =  StoreOnlineBean.removeQueryString(images[0]);
                        image = image.substring(baseUrl != null ? baseUrl.length() + 1 : 0);
                        loadRemoteTopImage(image, imageView, position);
                        loadRemoteBottomImage(image, imageView);
                    } else {
                        image = images[0];
                        loadTopImage(image, imageView, position, 0);
                        loadBottomImage(image, imageView, 0);
                    }
                }
            }
        }
        if (view != null) {
            container.addView(view);
            // getItemPosition reads this tag to look the item up in positionMap.
            view.setTag(item);
        }
        return view;
    }

    /**
     * Attempts run with retry 0, 1 and 2; a fourth call stops at the limit check and logs instead.
     */
    private void loadTopImage(final String url,final RenderingView view, final int position, final int retry) {
        if (view == null) {
            return;
        }

        if (retry >= 3) {
            Logger.log(TAG, "category detail: load top image faild tetry reach max value");
            return;
        }

        // Nothing loads once the activity is null or destroyed, because Glide.with is never
        // reached.
        if (this.activity != null && !this.activity.isDestroyed()) {
            final SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> target) {
                    if (view != null) {
                        view.setTopImage(resource);
                    }

                    // The flag is set only once, but the listener below is told on every
                    // successful top load, including repeats.
                    if (!CategoryDetailAdapter.this.loadedFlags.get(position, false)) {
                        CategoryDetailAdapter.this.loadedFlags.put(position, true);
                    }

                    if (CategoryDetailAdapter.this.pageLoadListener != null) {
                        CategoryDetailAdapter.this.pageLoadListener.onPageLoaded(position, true);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // Saved here because inside the Runnable, this refers to the Runnable rather
                    // than the target.
                    final SimpleTarget<Bitmap> failedTarget = this;
                    // The retry is posted to the UI thread. The failed target is cleared first so
                    // the new request does not reuse it, and any exception from clear is ignored.
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (CategoryDetailAdapter.this.activity != null && !CategoryDetailAdapter.this.activity.isDestroyed()) {
                                try {
                                    Glide.with(CategoryDetailAdapter.this.activity).clear(failedTarget);
                                } catch (Exception e) {
                                    ;
                                }
                                CategoryDetailAdapter.this.loadTopImage(url, view, position, retry + 1);
                            }
                        }
                    });
                }
            };

            // skipMemoryCache(true) makes each load bypass Glide's memory cache.
            Glide.with(this.activity)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .load(url)
                    .into(bitmapTarget);
        }
    }

    /**
     * Uses the same retry scheme as loadTopImage but neither sets loadedFlags nor calls the
     * listener, so a page counts as loaded on its top image alone.
     */
    private void loadBottomImage(final String url,final RenderingView view, final int retry) {

        if (view == null) {
            return;
        }

        if (retry >= 3) {
            Logger.log(TAG, "category detail: load bottom image faild tetry reach max value");
            return;
        }

        if (this.activity != null && !this.activity.isDestroyed()) {
            final SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> target) {
                    if (view != null) {
                        view.setBottomImage(resource);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    final SimpleTarget<Bitmap> failedTarget = this;
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (CategoryDetailAdapter.this.activity != null && !CategoryDetailAdapter.this.activity.isDestroyed()) {
                                try {
                                    Glide.with(CategoryDetailAdapter.this.activity).clear(failedTarget);
                                } catch (Exception e) {
                                    ;
                                }
                                CategoryDetailAdapter.this.loadBottomImage(url, view, retry + 1);
                            }
                        }
                    });
                }
            };

            Glide.with(this.activity)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .load(url)
                    .into(bitmapTarget);
        }
    }

    /**
     * There is no retry here: a failed remote load leaves the position unloaded and the listener
     * uncalled.
     */
    private void loadRemoteTopImage(final String url, final RenderingView view, final int position) {
        if (view == null) {
            return;
        }
        PackImageLoader.with(this.remoteResources).load(url).into(new PackImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap b) {
                view.setTopImage(b);

                if (!CategoryDetailAdapter.this.loadedFlags.get(position, false)) {
                    CategoryDetailAdapter.this.loadedFlags.put(position, true);
                }

                if (CategoryDetailAdapter.this.pageLoadListener != null) {
                    CategoryDetailAdapter.this.pageLoadListener.onPageLoaded(position, true);
                }
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    private void loadRemoteBottomImage(final String url, final RenderingView view) {
        if (view == null) {
            return;
        }
        PackImageLoader.with(this.remoteResources).load(url).into(new PackImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap b) {
                view.setBottomImage(b);
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * While positionMap has entries, the answer comes from it; otherwise pendingRefreshes decides.
     */
    @Override
    public int getItemPosition(Object object) {
        if (this.positionMap.size() > 0) {
            View view = (View) object;
            // The fallback is PagerAdapter's POSITION_UNCHANGED, used when the view's item has no
            // entry.
            int defaultPos = super.getItemPosition(object);
            Object owner = view.getTag();
            if (owner instanceof GifItem) {
                GifItem key = (GifItem)owner;
                Integer pos = this.positionMap.remove(key);
                if (pos != null) defaultPos = pos.intValue();
            }
            return defaultPos;
        } else {
            // Example: with pendingRefreshes at 2, the next two calls return POSITION_NONE so the
            // pager rebuilds those pages, and later calls return POSITION_UNCHANGED.
            if(this.pendingRefreshes > 0) {
                --this.pendingRefreshes;
                return PagerAdapter.POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match; a null page from
        // a non-banner item matches no view.
        return view == object;
    }

    /**
     * False for positions never loaded and for those whose top image has not yet arrived.
     */
    public boolean isLoaded(int position) {
        return this.loadedFlags.get(position, false);
    }

    public ImageView getImageView(int position) {
        return this.imageViews.get(position);
    }
}
