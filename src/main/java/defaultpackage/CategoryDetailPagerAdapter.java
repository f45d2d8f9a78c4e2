/*
 * Supplies ViewPager pages for a list of StoreOnlineBean items, each page a RenderingView that
 * gets a top and a bottom bitmap named by the bean's '#'-separated preview string. With the
 * gifItem flag and a package that resolves, images are read through PackImageLoader from that
 * package's resources. Otherwise, including when the package is not found, they come from Glide
 * with up to three attempts per image. Each successful top load marks its position for isLoaded
 * and notifies the ImageLoadListener. Each page is keyed by its own root view.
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

public class CategoryDetailPagerAdapter extends PagerAdapter {

    private static final String TAG = "defaultpackage.ekD";
    /**
     * Positions whose top image has arrived at least once; entries are only ever set to true and
     * are never cleared, and isLoaded reads them.
     */
    private SparseBooleanArray loadedPositions;
    /**
     * Maps a position to the RenderingView made by instantiateItem; destroyItem leaves entries in
     * place, so a position keeps pointing at the last view created for it.
     */
    private SparseArray<ImageView> topImageViews;
    private CopyOnWriteArrayList<View> views;
    private Map<StoreOnlineBean, Integer> beanPositions;

    private int pendingRefreshes;

    /**
     * Copied from the gifItem constructor flag; it switches loading to package resources only when
     * remoteResources is also non-null.
     */
    private boolean remote;
    private Activity activity;
    private ArrayList<StoreOnlineBean> beans;

    private ImageLoadListener loadListener;


    /**
     * Resources of the package named in the constructor; this stays null when the flag is off, the
     * name is empty or the package can't be found.
     */
    private Resources remoteResources;

    public interface ImageLoadListener {
        /**
         * Within this class it is called only with success true, once for each successful
         * top-image load on either path.
         */
        void onImageLoaded(int index, boolean success);
    }

    public void setLoadListener(ImageLoadListener listener) {
        this.loadListener = listener;
    }


    public CategoryDetailPagerAdapter(Activity activity, ArrayList<StoreOnlineBean> beans, boolean gifItem, String packageName) {
        this.loadedPositions = new SparseBooleanArray();
        this.topImageViews = new SparseArray<>();
        this.views = new CopyOnWriteArrayList<>();
        this.beanPositions = new HashMap<>();
        this.activity = activity;
        this.beans = beans;
        this.pendingRefreshes = 0;
        this.remote = gifItem;

        if (remote && !TextUtils.isEmpty(packageName)) {
            try {
                Context context = AppContext.getContext();
                // CONTEXT_IGNORE_SECURITY lets a context be built for another installed package so
                // its resources can be read; a NameNotFoundException is only printed, and
                // remoteResources stays null.
                Context remoteContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                remoteResources = remoteContext.getResources();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public int getCount() {
        return beans.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int i) {

        final StoreOnlineBean bean = beans.get(i);
        // Inflated with a null parent and then added to the container by hand below, as a
        // PagerAdapter must do; the view itself is returned as the page key.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_category_detail_image, null);
        final int position = i;
        
        final RenderingView renderingView = (RenderingView) v.findViewById(R.id.iv_filter_preview);
        topImageViews.put(position, renderingView);
        
        String preview = bean.getPreview();
        if (preview != null) {
            // One path feeds both layers. With two or more parts, the first goes to the top layer,
            // the second to the bottom layer, and the rest are ignored. A split that yields no
            // parts, such as for "#", loads nothing.
            String[] strings = preview.split("#");
            if (strings.length <= 1) {
                if (strings.length == 1) {
                    if (remote && remoteResources != null) {
                        String rootUrl = bean.getRootUrl();
                        String cleanRootUrl = StoreOnlineBean.removeQueryString(rootUrl);
                        String path = StoreOnlineBean.removeQueryString(strings[0]);
                        // Each path must begin with the cleaned root plus one separator character,
                        // because that many leading characters are cut off: a cleaned root "r/p"
                        // (3 characters) turns "r/p/a.png" into "a.png". A null root keeps the
                        // whole path.
                        String iconPath = path.substring(cleanRootUrl == null ? 0 : cleanRootUrl.length() + 1);
                        loadTopImageDirect(iconPath, renderingView, position);
                        loadBottomImageDirect(iconPath, renderingView);
                    } else {
                        String iconPath1 = strings[0];
                        // retryCount starts at 0, so each layer gets up to three Glide attempts.
                        loadTopImage(iconPath1, renderingView, position, 0);
                        loadBottomImage(iconPath1, renderingView, 0);
                    }
                }
            } else {
                if (remote && remoteResources != null) {
                    String rootUrl = bean.getRootUrl();
                    String cleanRootUrl = StoreOnlineBean.removeQueryString(rootUrl);
                    String path1 = StoreOnlineBean.removeQueryString(strings[0]).substring(cleanRootUrl == null ? 0 : cleanRootUrl.length() + 1);
                    String path2 = StoreOnlineBean.removeQueryString(strings[1]).substring(cleanRootUrl == null ? 0 : cleanRootUrl.length() + 1);
                    loadTopImageDirect(path1, renderingView, position);
                    loadBottomImageDirect(path2, renderingView);
                } else {
                    String iconPath2 = strings[0];
                    String iconPath3 = strings[1];
                    loadTopImage(iconPath2, renderingView, position, 0);
                    loadBottomImage(iconPath3, renderingView, 0);
                }
            }
        }

        if (v != null) {
            container.addView(v);
            // The bean is kept as the view's tag, and getItemPosition reads this tag back.
            v.setTag(bean);
        }
        return v;
    }
    
    /**
     * Loads the url through ServerAddress.resolve with Glide and skips the memory cache. A failure
     * posts a UI task that clears the failed target and calls this method again with retryCount +
     * 1. Calls with 0, 1 and 2 load, while 3 only logs. A null or destroyed activity ends the
     * chain at any attempt.
     */
    private void loadTopImage(final String url, final RenderingView view, final int position, final int retryCount) {
        if (view == null) {
            return;
        }

        if (retryCount >= 3) {
            Logger.log(TAG, "category detail: load top image faild tetry reach max value");
            return;
        }

        if (activity == null || activity.isDestroyed()) {
            return;
        }

        final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (view != null) {
                    view.setTopImage(bitmap);
                }
                if (!loadedPositions.get(position, false)) {
                    loadedPositions.put(position, true);
                }
                if (loadListener != null) {
                    loadListener.onImageLoaded(position, true);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Inside the Runnable, this would mean the Runnable, so the failed target is
                // captured here so that it can be cleared.
                final SimpleTarget<Bitmap> failedTarget = this;
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        try {
                            // Any exception from clearing is swallowed so that the retry still
                            // runs.
                            Glide.with(activity).clear(failedTarget);
                        } catch (Exception e) {
                            // ignore
                        }
                        loadTopImage(url, view, position, retryCount + 1);
                    }
                });
            }
        };
        
        Glide.with(activity)
                .asBitmap()
                .skipMemoryCache(true)
                .load(ServerAddress.resolve(url))
                .into(target);
    }

    /**
     * Uses the same retry chain as loadTopImage, but a successful load here neither marks the
     * position nor calls the listener.
     */
    private void loadBottomImage(final String url, final RenderingView view,  final int retryCount) {
        if (view == null) {
            return;
        }
        if (retryCount >= 3) {
            Logger.log(TAG, "category detail: load bottom image faild tetry reach max value");
            return;
        }

        if (activity == null || activity.isDestroyed()) {
            return;
        }
        final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (view != null) {
                    view.setBottomImage(bitmap);
                }
            }
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                final SimpleTarget<Bitmap> failedTarget = this;
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        try {
                            Glide.with(activity).clear(failedTarget);
                        } catch (Exception e) {
                            // ignore
                        }
                        loadBottomImage(url, view, retryCount + 1);
                    }
                });
            }
        };

        Glide.with(activity)
                .asBitmap()
                .skipMemoryCache(true)
                .load(ServerAddress.resolve(url))
                .into(target);
    }

    /**
     * Makes a single attempt with no retry; a success updates the top layer, loadedPositions and
     * the listener just as the Glide path does, and a failure is dropped.
     */
    private void loadTopImageDirect(String path, final RenderingView view, final int position) {
        if (view == null) {
            return;
        }
        PackImageLoader.from(remoteResources)
                .load(path)
                .into(new PackImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        view.setTopImage(bitmap);
                        if (!loadedPositions.get(position, false)) {
                            loadedPositions.put(position, true);
                        }
                        if (loadListener != null) {
                            loadListener.onImageLoaded(position, true);
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // ignore
                    }
                });
    }

    /**
     * Single-attempt loader for the bottom layer, with no loaded flag and no listener call.
     */
    private void loadBottomImageDirect(String path, final RenderingView view) {
        if (view == null) {
            return;
        }
        PackImageLoader.from(remoteResources)
                .load(path)
                .into(new PackImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        view.setBottomImage(bitmap);
                    }

                    @Override
                    public void onLoadFailed() {
                        // ignore
                    }
                });
    }

    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed, so loadedPositions and topImageViews keep the entries for this
        // position.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(final Object object) {
        // While beanPositions has entries, a page whose tag is a GifItem with a stored position
        // moves to that position; remove lets each stored position apply only once. Other pages
        // get the default position from super.
        if (beanPositions.size() > 0) {
            View view = (View) object;
            int position = super.getItemPosition(object);

            Object tag = view.getTag();
            if (tag instanceof GifItem) {
                Integer integer = beanPositions.remove(tag);
                if (integer != null) {
                    position = integer;
                }
            }
            return position;
        }
        // Each pending refresh makes one page report POSITION_NONE, so ViewPager destroys and
        // recreates that page on the next notifyDataSetChanged.
        if (pendingRefreshes > 0) {
            pendingRefreshes--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public boolean isLoaded(int position) {
        return loadedPositions.get(position, false);
    }

    public ImageView getTopImageView(int position) {
        return topImageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
