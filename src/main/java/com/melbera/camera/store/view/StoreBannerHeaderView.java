/*
 * Runs a looping, auto-scrolling banner carousel on a ViewPager backed by BannerPagerAdapter, and
 * reports banner shows and clicks to analytics. setData swaps the items and remembers the shown
 * position, so the next auto-scroll tick resumes after it. Auto-scroll is a weakly held runnable
 * posted on the pager every 5 s. Dragging cancels it, and idle or page selection reschedules it.
 * Window visibility changes go through BannerHandler: message 0 reschedules and message 1 cancels,
 * each one second later. When the inset attribute is set, a rounded-rectangle path sized in
 * onSizeChanged is used when drawing children.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.AnalyticsEvents;
import defaultpackage.ScreenInfo;
import defaultpackage.DensityUtils;
import defaultpackage.GifItem;
import defaultpackage.BannerItem;
import defaultpackage.HomepageConfig;
import defaultpackage.BannerPagerAdapter;
import defaultpackage.StoreDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreBannerHeaderView extends FrameLayout {

    public static String mainPageType = "mainpage";
    public static String filterType = "filter";
    public static String backgroundType = "background";
    public static String stickerType = "sticker";
    public static String templateType = "template";
    private static long defaultDelay = 5 * 1000;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static long autoScrollDelay = 5 * 1000;


    /**
     * Page type passed to the click listener and used as the analytics page for banner show and
     * click events.
     */
    private String fromWhere;
    private List<GifItem> items;
    private LinearLayout indicatorLayout;

    private int bannerHeight;
    private ViewPager viewPager;
    private BannerPagerAdapter pagerAdapter;

    private OnClickListener itemClickListener;
    private Handler handler;
    private Runnable autoScrollRunnable;
    private boolean autoScrollEnabled = true;
    private BannerClickListener clickListener;
    private boolean fromMainPage = false;
    /**
     * Real item position saved by setData before the items are replaced; -1 means none.
     * scrollToNext consumes it once.
     */
    private int pendingPosition = -1;
    /**
     * Index into items of the selected page, or -1 before any page has been selected.
     */
    private int currentRealPosition = -1;
    /**
     * Read from styleable index 0. It narrows the pager in setBannerHeight and turns on the
     * rounded clip path.
     */
    private boolean insetEnabled = false;

    private boolean clipEnabled = false;
    private Path clipPath;
    private boolean roundedClip = false;
    private Paint paint;

    public void setIsFromMainPage(boolean fromMainPage) {
        this.fromMainPage = fromMainPage;
    }

    /**
     * Lazily turns the pager's adapter position into a real item position when no selection has
     * been recorded yet. The value stays -1 while the pager or adapter is missing.
     */
    public int getCurrentRealPosition() {
        if (currentRealPosition == -1 && viewPager != null && pagerAdapter != null) {
            currentRealPosition = pagerAdapter.toRealPosition(viewPager.getCurrentItem());
        }
        return currentRealPosition;
    }

    public StoreBannerHeaderView(Context context) {
        this(context, null);
    }

    public StoreBannerHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreBannerHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StoreBannerHeaderView);
            // Attribute indices 0 and 1 of the StoreBannerHeaderView styleable set the inset and
            // rounded-clip flags.
            insetEnabled = a.getBoolean(0, false);
            roundedClip = a.getBoolean(1, false);
            a.recycle();
        }
        // Both helpers hold this view through a WeakReference, so messages and runnables still
        // queued after the view is gone do not keep it alive.
        autoScrollRunnable = new AutoScrollRunnable(this);
        handler = new BannerHandler(this);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.store_banner_layout, this, true);
        viewPager = (ViewPager) findViewById(R.id.store_banner_pager);
        ViewGroup.LayoutParams layoutParams = viewPager
                .getLayoutParams();

        int with = DensityUtils.getScreenWidth(getContext());
        layoutParams.width = with;
        // Keeps a 234:166 aspect ratio with integer division: a 1080-pixel-wide screen gives
        // 179280 / 234 = 766 pixels of height.
        layoutParams.height = (with * 166) / 234;
        bannerHeight = layoutParams.height;

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set only during the recentering jumps below, so those programmatic page changes skip
            // rescheduling and analytics.
            private boolean ignoreSelection = false;
            private int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (items.size() == 0) {
                    return;
                }
                // Position bookkeeping is updated even during recentering, so currentRealPosition
                // always matches the page on screen.
                currentRealPosition = pagerAdapter.toRealPosition(position);
                lastPosition = position;
                if (ignoreSelection) {
                    return;
                }
                scheduleAutoScroll();
                handlePageSelected(currentRealPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A user drag cancels the pending auto-advance, so the page does not move
                    // under the finger.
                    viewPager.removeCallbacks(autoScrollRunnable);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleAutoScroll();
                    if (lastPosition != -1) {
                        // Near either end of the looping pager, jump back to the same item in the middle
                        if (lastPosition <= 2
                                || lastPosition >= pagerAdapter.getCount() - 3) {
                            int realPosition = pagerAdapter
                                    .toRealPosition(lastPosition);
                            int target = pagerAdapter.getStartPosition() + realPosition;
                            ignoreSelection = true;
                            viewPager.setCurrentItem(target - 1, false);
                            viewPager.setCurrentItem(target, false);
                            ignoreSelection = false;
                        }
                    }
                }
            }
        });

        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);

        items = new ArrayList<>();
        itemClickListener = new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    Object tag = v.getTag();
                    // Only pages tagged with a BannerItem report clicks; other tags are ignored.
                    if (!(tag instanceof BannerItem)) {
                        return;
                    }
                    StoreOnlineBean bean = ((BannerItem) tag).getBean();
                    // A click before any selection is reported as position 0.
                    clickListener.onBannerClick(bean, fromWhere, currentRealPosition == -1 ? 0 : currentRealPosition);
                    String eventName = "";
                    if (getModuleType(bean) == 1) {
                        eventName = "filter_banner_" + bean.getName();
                    }
                    if (getModuleType(bean) == 3) {
                        String packageName = bean.getName();
                        if (TextUtils.isEmpty(bean.getBanner())) {
                            ArrayList<StoreOnlineBean> childModules = bean.getChildModules();
                            if (childModules != null && childModules.size() > 0) {
                                StoreOnlineBean subBeans = childModules.get(0);
                                if (fromMainPage) {
                                    ArrayList<StoreOnlineBean> childrens = subBeans.getChildModules();
                                    if (childrens != null && childrens.size() > 0) {
                                        StoreOnlineBean subSubBeans = childrens.get(0);
                                        if (subSubBeans != null) {
                                            packageName = subSubBeans.getName();
                                        }
                                    }
                                } else {
                                    if (subBeans != null) {
                                        packageName = subBeans.getName();
                                    }
                                }
                            }
                        }

                        eventName = "sticker_banner_" + packageName;
                    }
                    // Click analytics record the page type only when fromWhere is set; the editor
                    // banner click is always recorded.
                    if (!TextUtils.isEmpty(fromWhere)) {
                        String pageType = fromWhere;
                        AnalyticsEvents.trackBannerClickAt(pageType, currentRealPosition == -1 ? 0 : currentRealPosition);
                    }
                    AnalyticsEvents.trackEditorBannerClick(bean.getName());
                }
            }
        };
    }

    /**
     * When setData saved a position, jumps without animation to the page after it, relative to the
     * adapter's start position, and clears the saved value. Otherwise it animates to the next
     * adapter page; the looping pager plus the idle-state recentering keep that from reaching an
     * end.
     */
    private void scrollToNext() {
        if (pendingPosition != -1) {
            int target = pagerAdapter.getStartPosition() + pendingPosition + 1;
            viewPager.setCurrentItem(target, false);
            pendingPosition = -1;
            return;
        }
        int next = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(next, true);
    }

    public void setData(List<GifItem> newItems) {
        if (items != null && items.size() > 0) {
            // Only a non-empty previous list leaves a position to restore on the next auto-scroll
            // tick.
            pendingPosition = currentRealPosition;
        }
        // Copies the caller's list, so later changes to it do not reach the adapter.
        items = new ArrayList<>(newItems);
        int topbottom = getResources().getDimensionPixelSize(R.dimen.store_indicator_margin);
        int size = items.size();

        if (size > 1) {
            indicatorLayout.removeAllViews();
            indicatorLayout.setVisibility(View.GONE);
            if (indicatorLayout.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < size; i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    ImageView iv = new ImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                    if (i != size - 1) {
                        params.rightMargin = topbottom;
                    }
                    indicatorLayout.addView(iv, params);
                }
            }
        } else {
            // A single banner or none needs no indicator.
            indicatorLayout.setVisibility(View.GONE);
        }
        // Cancels any pending tick before the data changes, so the old page set does not advance.
        viewPager.removeCallbacks(autoScrollRunnable);
        // The adapter is created on the first call and reused afterwards. Only the first call
        // jumps to the start position, and only when there is at least one item.
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter(getContext(), items,
                    itemClickListener);
            pagerAdapter.setCurrentPosition(bannerHeight);
            viewPager.setAdapter(pagerAdapter);
            if (items.size() > 0) {
                int start = pagerAdapter.getStartPosition();
                viewPager.setCurrentItem(start);
            }
        } else {
            pagerAdapter.setItems(items);
        }
        scheduleAutoScroll();
    }

    /**
     * Does nothing while auto-scroll is paused or before the views exist. With two or more items,
     * any pending tick is replaced by one 5 s out. A single item never scrolls; instead each call
     * records a show at position 0 and an all-show event. With no items nothing happens.
     */
    private void scheduleAutoScroll() {
        if (viewPager == null || items == null || !autoScrollEnabled) {
            return;
        }
        if (items.size() > 1) {
            viewPager.removeCallbacks(autoScrollRunnable);
            viewPager.postDelayed(autoScrollRunnable, autoScrollDelay);
        } else if (items.size() == 1) {
            String pageType = fromWhere;
            if (!TextUtils.isEmpty(pageType)) {
                AnalyticsEvents.trackBannerShowAt(pageType, 0);
            }
            AnalyticsEvents.trackBannerAllShow();
        }
    }


    /**
     * Reports only while the window has focus, and only for positions inside items.
     */
    private void handlePageSelected(int actualPosition) {
        if (hasWindowFocus()) {
            if (actualPosition >= 0 && actualPosition < items.size()) {
                GifItem item = items.get(actualPosition);
                reportBannerItem(item);
            }
        }
    }

    /**
     * Builds the event name from the module type. Type 1 gives filter_banner_ plus the bean name.
     * Type 3 gives sticker_banner_ plus a package name: the bean's own name, or, when the bean has
     * no banner text, the name of its first child module. On the main page it is the first child's
     * first child instead. Any other type leaves the name empty. Items that are not BannerItem
     * report nothing.
     */
    private void reportBannerItem(GifItem item) {
        String eventName = "";
        if (item instanceof BannerItem) {
            StoreOnlineBean bean = ((BannerItem) item).getBean();
            if (getModuleType(bean) == 1) {
                eventName = "filter_banner_" + bean.getName();
            } else if (getModuleType(bean) == 3) {
                String packageName = bean.getName();
                if (TextUtils.isEmpty(bean.getBanner())) {
                    ArrayList<StoreOnlineBean> childModules = bean.getChildModules();
                    if (childModules != null && childModules.size() > 0) {
                        StoreOnlineBean subBeans = childModules.get(0);
                        if (fromMainPage) {
                            ArrayList<StoreOnlineBean> childrens = subBeans.getChildModules();
                            if (childrens != null && childrens.size() > 0) {
                                StoreOnlineBean subSubBeans = childrens.get(0);
                                if (subSubBeans != null) {
                                    packageName = subSubBeans.getName();
                                }
                            }

                        } else {
                            if (subBeans != null) {
                                packageName = subBeans.getName();
                            }
                        }

                    }
                }
                eventName = "sticker_banner_" + packageName;
            }
            // The main page and the store record banner shows under different events.
            if (fromMainPage) {
                AnalyticsEvents.trackEditorMainpageEntry(eventName);
            } else {
                AnalyticsEvents.trackStoreShow(eventName);
            }
        }
        if (item instanceof BannerItem) {
            StoreOnlineBean bean = ((BannerItem) item).getBean();
            if (!TextUtils.isEmpty(fromWhere)) {
                String pageType = fromWhere;
                AnalyticsEvents.trackBannerShowAt(pageType, currentRealPosition);
            }

            AnalyticsEvents.trackEditorBannerShow(bean.getName());
        }
    }

    /**
     * Main-page banners are classified by HomepageConfig, and store banners by StoreDataManager,
     * so the same bean can map to different types.
     */
    public int getModuleType(StoreOnlineBean bean) {
        if (fromMainPage) {
            return HomepageConfig.getInstance().getModuleType(bean);
        } else {
            return StoreDataManager.getInstance().getModuleType(bean);
        }

    }


    public void setBannerClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static interface BannerClickListener {
        public void onBannerClick(StoreOnlineBean bean, String flag, int position);
    }

    static class AutoScrollRunnable implements Runnable {

        WeakReference<StoreBannerHeaderView> viewRef;

        public AutoScrollRunnable(StoreBannerHeaderView view) {
            viewRef = new WeakReference<StoreBannerHeaderView>(view);
        }

        @Override
        public void run() {
            // The view may have been collected while this runnable waited on the pager's queue.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().scrollToNext();
            }
        }
    }

    /**
     * Clears both the pending tick and any queued handler messages. autoScrollEnabled is left
     * unchanged, so a later page selection or idle state starts scrolling again.
     */
    public void stopAutoScroll() {
        viewPager.removeCallbacks(autoScrollRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the pager size: full screen width, or screen width minus 48 dp (12 * 4) when the inset
     * flag is set.
     */
    public void setBannerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = viewPager
                .getLayoutParams();
        if (insetEnabled) {
            int with = ScreenInfo.screenWidth - DensityUtils.dip2px(getContext(), 12 * 4);
            layoutParams.width = with;
        } else {
            int with = ScreenInfo.screenWidth;
            layoutParams.width = with;
        }
        layoutParams.height = height;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With clipping on, children are drawn into an offscreen layer and the path is then
        // painted over that layer before it is restored. Before API 21, the path instead clips the
        // canvas when roundedClip is set. The inset flag adds an antialias and bitmap-filter draw
        // filter. Otherwise children are drawn normally.
        if (clipEnabled && clipPath != null) {
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.drawPath(clipPath, paint);
            canvas.restoreToCount(saved);
        } else if (Build.VERSION.SDK_INT < 21 && clipPath != null) {
            if (roundedClip) {
                canvas.clipPath(clipPath);
            }
            if (insetEnabled) {
                PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(pfd);
            }
            super.dispatchDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (insetEnabled) {
            clipPath = new Path();
            // Corner radius is 11 / 2f = 5.5 dp, converted to pixels. The path is rebuilt at each
            // size change, so it always matches the view's bounds; without the inset flag clipPath
            // stays null.
            int corner = DensityUtils.dip2px(getContext(), 11 / 2f);
            clipPath.addRoundRect(new RectF(0, 0, w, h), new float[]{corner, corner, corner, corner, corner, corner, corner, corner}, Path.Direction.CW);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE changes neither state; only VISIBLE and GONE are handled.
        if (visibility == VISIBLE) {
            startAutoScroll();
        } else if (visibility == GONE) {
            pauseAutoScroll();
        }
    }

    /**
     * Stops rescheduling at once by clearing autoScrollEnabled. Any queued start message is
     * dropped, and message 1 removes the pending tick one second later.
     */
    public void pauseAutoScroll() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
        autoScrollEnabled = false;
    }

    /**
     * Acts only while the window is visible. Re-enabling at once lets message 0 call
     * scheduleAutoScroll after one second; any queued pause message is dropped.
     */
    public void startAutoScroll() {
        if (getWindowVisibility() == VISIBLE) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(0, 1000);
            autoScrollEnabled = true;
        }
    }


    static class BannerHandler extends Handler {
        WeakReference<StoreBannerHeaderView> viewRef;

        public BannerHandler(StoreBannerHeaderView view) {
            // Bound to the main looper, so messages touch the pager on the UI thread whatever
            // thread created the view.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<StoreBannerHeaderView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            StoreBannerHeaderView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    // Message 0 resumes auto-scroll, and message 1 cancels the pending tick. A
                    // view that has already been collected ignores both.
                    case 0: {
                        view.scheduleAutoScroll();
                    }
                    break;

                    case 1: {
                        if (view.viewPager != null) {
                            view.viewPager.removeCallbacks(view.autoScrollRunnable);
                        }
                    }
                    break;
                }
            }
        }
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }
}
