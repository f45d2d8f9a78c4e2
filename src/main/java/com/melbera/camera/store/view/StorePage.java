/*
 * Shows one store category as a scrolling list. loadCategory looks up the category's bean and
 * posts to a main-thread handler. renderPage then turns the bean's recommends into a banner
 * header, and its child modules into grid rows and GIF sections. GIF sections are filled from
 * GifCache first and refreshed over the network; onSuccess and onFailure both go through
 * checkGifsDone, which counts replies against gifLoadStates. tryRender runs only when dataReady
 * and firstLoad are both true. That happens once renderPage has built items and either every GIF
 * category was cached or every request has answered. The error, loading and content views are
 * swapped by visibility.
 */
package com.melbera.camera.store.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.gif.bean.BaseResponse;
import com.melbera.camera.gif.bean.TenorResponse;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.widget.LoadingView;
import com.rey.material.widget.ProgressView;

import defaultpackage.ActionCallback;
import defaultpackage.StoreListItem;
import defaultpackage.TextStyler;
import defaultpackage.ScreenInfo;
import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.HeaderWrapperAdapter;
import defaultpackage.GifItem;
import defaultpackage.StoreItemWrapper;
import defaultpackage.StoreGoodsRow;
import defaultpackage.BannerItem;
import defaultpackage.StoreCategoryAdapter;
import defaultpackage.HomepageConfig;
import defaultpackage.IDownClickListener;
import defaultpackage.GifCache;
import defaultpackage.StoreDataManager;
import defaultpackage.GifApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Page view that also receives the GIF API replies for its own GIF categories through onSuccess
 * and onFailure.
 */
public class StorePage extends IStorePage implements GifApiClient.GifResultCallback {
    protected final int initialCount = 0;
    protected ArrayList<GifItem> items;
    protected StoreListView listView;
    protected HeaderWrapperAdapter adapter;
    protected StoreCategoryAdapter listAdapter;
    protected StoreOnlineBean storeBean;
    /**
     * True from loadCategory until renderPage runs, and blocks a second load in between.
     */
    protected boolean loading = false;
    /**
     * Remembers whether the last load showed the full-screen loader (true) or the footer spinner
     * (false), so tryRender hides the matching one.
     */
    protected boolean loadMore = false;
    protected IDownClickListener navigator;
    protected ActionCallback retryCallback;
    protected int maxPage;
    /**
     * loadedPage and maxPage start at 0 in initList. loadCategory only proceeds for a page above
     * loadedPage and, unless more is set, not above maxPage.
     */
    protected int loadedPage;
    protected int type;
    protected ProgressView footerProgress;
    protected LoadingView loadingView;
    protected Activity activity;
    protected StoreBannerHeaderView.BannerClickListener bannerClickListener;
    protected StoreBannerHeaderView bannerHeader;
    protected ViewGroup errorLayout;
    /**
     * Screen the page was opened from; renderPage maps 2, 1, 5 and 6 to the banner's filter,
     * sticker, background and template modes.
     */
    protected final int fromWhere;
    /**
     * Number of GIF replies, success or failure, counted since the last renderPage.
     */
    private int loadedGifCount = 0;
    /**
     * Maps each GIF category name to true when it had no cached results and must be filled from
     * the network reply, or false when the cache already filled it.
     */
    private Map<String, Boolean> gifLoadStates;
    /**
     * False while a render waits on GIF requests; tryRender acts only when it is true.
     */
    private boolean firstLoad = true;
    /**
     * Set only after renderPage has replaced items, so a GIF reply that arrives earlier cannot
     * render a half-built list.
     */
    private boolean dataReady = false;
    /**
     * Stays true only if every GIF category seen in the last renderPage was found in GifCache.
     */
    private boolean allGifsLoaded = true;
    private GifApiClient gifLoader;
    /**
     * Message 0 runs renderPage on the main looper, so the page build happens on the UI thread and
     * after loadCategory has returned.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    renderPage();
                    break;
            }
        }
    };
    ReentrantLock lock = new ReentrantLock();

    public StorePage(Context context, IDownClickListener navigator, ActionCallback retryCallback, int fromWhere) {
        super(context);
        // The context must be an Activity, or this cast throws.
        activity = (Activity) getContext();
        this.navigator = navigator;
        this.retryCallback = retryCallback;
        this.fromWhere = fromWhere;
        // initViews must run first, because initList uses the listView it finds.
        initViews();
        initList();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.store_page_layout, this, true);
        listView = (StoreListView) findViewById(R.id.list_view);
        footerProgress = (ProgressView) findViewById(R.id.footer_progress_bar);
        errorLayout = (ViewGroup) findViewById(R.id.error_layout);
        TextStyler.applyTypeface((TextView) findViewById(R.id.error), (TextView) findViewById(R.id.tv_message), (TextView) findViewById(R.id.retry_btn));
        findViewById(R.id.retry_btn).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                retryCallback.onAction();
            }
        });

        listView.setOnLoadListener(new StoreListView.OnLoadListener() {});
    }

    public void initList() {
        loadedPage = 0;
        maxPage = 0;
        items = new ArrayList<>();

        bannerClickListener = new StoreBannerHeaderView.BannerClickListener() {
            @Override
            public void onBannerClick(StoreOnlineBean clickData, String type, int name) {
                if (clickData != null) {
                    openModule(clickData, type, name);
                }
            }
        };

        // The inner adapter holds the real rows. HeaderWrapperAdapter wraps it so a banner header
        // and a footer can sit around them, which is why positions below subtract getHeaderCount.
        listAdapter = new StoreCategoryAdapter(navigator, 1);
        listAdapter.setAutoRefresh(false);
        listAdapter.setHidden(false);
        listAdapter.setItems(new ArrayList<GifItem>());
        listAdapter.attachRecyclerView(listView);

        adapter = new HeaderWrapperAdapter<>(listAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.setClipChildren(false);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GIFs autoplay only while scrolling down (dy > 0); scrolling up or a zero move
                // turns autoplay off.
                listAdapter.setGifAutoPlay(dy > 0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Skips the update while another adapter, or none, is attached, as happens briefly
                // when renderPage adds the header.
                if (recyclerView.getAdapter() == adapter) {
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int scrollY = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        // Converts wrapper positions to list positions. With one header, first
                        // visible position 3 becomes 2; when the header itself is first, -1 is
                        // clamped to 0.
                        int selectedPosition = linearLayoutManager.findFirstVisibleItemPosition() - adapter.getHeaderCount();
                        if (selectedPosition < 0) {
                            selectedPosition = 0;
                        }
                        listAdapter.setSelectedPosition(selectedPosition);
                        // This value is not clamped, so with one header and the header fully
                        // visible it becomes 0 - 1 = -1.
                        listAdapter.setScrollY(scrollY - adapter.getHeaderCount());
                    }
                }
            }
        });
    }

    @Override
    public void loadCategory(String name, int page, boolean more) {
        // Stored even when the guard below rejects the call, so tryRender's choice of loader
        // follows the latest request.
        loadMore = more;
        // Example: after initList, loadedPage = maxPage = 0. Page 1 passes only when more is true,
        // because 1 <= 0 fails.
        if (!loading && loadedPage < page && (page <= maxPage || more)) {
            if (more) {
                // more shows the full-screen loader; otherwise only the footer spinner.
                refreshPage();
            } else {
                showFooterLoading();
            }
            loading = true;
            // Category data comes from StoreDataManager first, with HomepageConfig as fallback. If
            // both give null, renderPage ends in the error view.
            storeBean = StoreDataManager.getInstance().getCategory(name);
            if (storeBean == null) {
                storeBean = HomepageConfig.getInstance().getCategory(name);
            }
            // Posted instead of calling renderPage directly, so the render runs on the main
            // thread.
            handler.sendEmptyMessage(0);
        }
    }

    protected void renderPage() {
        // Cleared first, so a new loadCategory can start even if this render ends early in the
        // error view.
        loading = false;
        if (storeBean == null) {
            onPageHide();
            return;
        }

        ArrayList<StoreOnlineBean> banners = storeBean.getRecommends();
        if (banners != null && banners.size() > 0) {
            ArrayList<GifItem> bannerItems = new ArrayList<>(banners.size());

            // The header view is built once per page; later renders only replace its banner data.
            if (bannerHeader == null) {
                View header = LayoutInflater.from(getContext()).inflate(R.layout.store_list_header, this, false);
                bannerHeader = (StoreBannerHeaderView) header.findViewById(R.id.banner);
                bannerHeader.setBannerClickListener(bannerClickListener);
                // Other fromWhere values leave the banner in its default mode.
                if (fromWhere == 2) {
                    bannerHeader.setFromWhere(StoreBannerHeaderView.filterType);
                } else if (fromWhere == 1) {
                    bannerHeader.setFromWhere(StoreBannerHeaderView.stickerType);
                } else if (fromWhere == 5) {
                    bannerHeader.setFromWhere(StoreBannerHeaderView.backgroundType);
                } else if (fromWhere == 6) {
                    bannerHeader.setFromWhere(StoreBannerHeaderView.templateType);
                }

                // Detaching and reattaching the adapter around addHeaderView makes the
                // RecyclerView rebuild its views with the header counted.
                listView.setAdapter(null);
                adapter.addHeaderView(header);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            for (StoreOnlineBean bean : banners) {
                bannerItems.add(new BannerItem(bean));
            }

            bannerHeader.setData(bannerItems);
        }

        ArrayList<StoreOnlineBean> datas = storeBean.getChildModules();
        ArrayList<GifItem> newItems = new ArrayList<>();

        // Resets the render gates and per-category GIF state, so replies left over from an earlier
        // render start a fresh count.
        dataReady = false;
        allGifsLoaded = true;
        if (gifLoadStates != null) {
            gifLoadStates.clear();
        }
        loadedGifCount = 0;
        if (datas != null && datas.size() > 0) {
            int wMargin = ScreenInfo.dpToPx(8f);
            int index = 0;
            int hMargin;
            for (StoreOnlineBean bean : datas) {
                // Only type 2 modules become list entries; other types are skipped.
                if (bean.getType() == 2) {
                    // The GIF package becomes one GIF section per category name instead of a goods
                    // grid.
                    if ("com.melbera.photoeditor.sticker.gif".equals(bean.getPkgName())) {
                        // Any GIF category holds the render back until its replies arrive, unless
                        // every category turns out to be cached (see the allGifsLoaded check
                        // below).
                        firstLoad = false;
                        if (gifLoadStates == null) {
                            gifLoadStates = new HashMap<>();
                        }

                        if (gifLoader == null) {
                            gifLoader = GifApiClient.getInstance();
                        }

                        final String category = bean.getName();
                        // A GIF module without a name adds no section and sends no request.
                        if (TextUtils.isEmpty(category)) {
                            continue;
                        }

                        // Cached results show at once. Without a cache the section starts empty,
                        // is marked true so onSuccess fills it, and makes the render wait.
                        List<TenorResult> results = GifCache.load(category);
                        GifItemBean gifItemBean = new GifItemBean(category);
                        if (results != null) {
                            gifItemBean.setGifs(results);
                            gifLoadStates.put(category, false);
                        } else {
                            gifLoadStates.put(category, true);
                            allGifsLoaded = false;
                        }
                        newItems.add(gifItemBean);
                        // A 6 dp spacer goes straight after each GIF section; tryRender relies on
                        // this when it removes an empty section together with the next item.
                        newItems.add(new StoreListItem(DensityUtils.dpToPx(AppContext.getContext(), 6.0f)));

                        // The category equal to the hot tab string (after lowercasing) asks for
                        // trending GIFs; any other is a search for up to 32 results. The category
                        // is passed as the id that onSuccess matches replies by.
                        if (getResources().getString(R.string.gif_tab_hot).equals(category.toLowerCase())) {
                            gifLoader.getTrendingGifs("", category, this);
                        } else {
                            gifLoader.searchGifs(category, category, 32, this);
                        }
                        continue;
                    }

                    StoreItemWrapper storeItemWrapper = new StoreItemWrapper();
                    // Modules with id 5060 are left out; the wrapper built just above is never
                    // added for them.
                    if (bean != null && TextUtils.equals(bean.getId(), "5060")) {
                        continue;
                    }

                    newItems.add(storeItemWrapper);

                    // The type code follows the category name: filter 1, sticker 3, template 7,
                    // background 8. Other names leave the wrapper's default.
                    if (TextUtils.equals(storeBean.getName(), "filter")) {
                        storeItemWrapper.setType(1);
                    } else if (TextUtils.equals(storeBean.getName(), "sticker")) {
                        storeItemWrapper.setType(3);
                    } else if (TextUtils.equals(storeBean.getName(), "template")) {
                        storeItemWrapper.setType(7);
                    } else if (TextUtils.equals(storeBean.getName(), "background")) {
                        storeItemWrapper.setType(8);
                    }

                    storeItemWrapper.setBean(bean);

                    int rowCount;
                    int columnCount;
                    // Style "1" with a param such as "2x3" gives 2 rows of 3 columns. Any other
                    // style, or a param that does not split into two parts, uses 1 row of 2.
                    if (TextUtils.equals(bean.getStyle(), "1") && !TextUtils.isEmpty(bean.getParam())) {
                        String param = bean.getParam();
                        String[] nums = param.split("x");
                        if (nums.length == 2) {
                            rowCount = Integer.parseInt(nums[0]);
                            columnCount = Integer.parseInt(nums[1]);
                        } else {
                            rowCount = 1;
                            columnCount = 2;
                        }
                    } else {
                        rowCount = 1;
                        columnCount = 2;
                    }

                    hMargin = (ScreenInfo.screenWidth - (columnCount + 1) * wMargin) / columnCount;
                    //列表项分行
                    int start = 0, end = 0;
                    ArrayList<StoreOnlineBean> items = bean.getChildModules();

                    // Rows are cut to the number of full rows the children fill, but never below
                    // 1. Example: 5 children in 2 columns with 3 rows asked gives 5 / 2 = 2 rows,
                    // so the fifth child is not shown; 1 child gives 0 rows, raised to 1.
                    if (items.size() / columnCount < rowCount) {
                        rowCount = items.size() / columnCount;
                        if (rowCount == 0) {
                            rowCount = 1;
                        }
                    }

                    for (int i = 0; i < rowCount; i++) {
                        // end is capped at the child count, so a short last row holds what is
                        // left. The start < end check skips a row when nothing is left.
                        end += columnCount;
                        if (end > items.size()) {
                            end = items.size();
                        }
                        if (start < end) {
                            List<StoreOnlineBean> modules = items.subList(start, end);
                            ArrayList<StoreOnlineBean> itemArrayList = new ArrayList<>();
                            for (StoreOnlineBean module : modules) {

                                itemArrayList.add(module);
                            }
                            // Each row gets a new bean holding only its own slice, copied out of
                            // the subList view.
                            StoreOnlineBean storeOnlineBean = new StoreOnlineBean();
                            storeOnlineBean.setChildModules(itemArrayList);
                            StoreGoodsRow item2 = new StoreGoodsRow(storeOnlineBean);
                            // index numbers the rows 1, 2, 3 and so on across all modules of this
                            // render.
                            index++;
                            item2.setPosition(index);
                            item2.setExtra(columnCount);
                            if (TextUtils.equals(storeBean.getName(), "filter")) {
                                item2.setType(1);
                            } else if (TextUtils.equals(storeBean.getName(), "sticker")) {
                                item2.setType(3);
                            } else if (TextUtils.equals(storeBean.getName(), "template")) {
                                item2.setType(7);
                            } else if (TextUtils.equals(storeBean.getName(), "background")) {
                                item2.setType(8);
                            }
                            newItems.add(item2);
                            start = end;
                        }
                        // Spacers go between the rows of one module, not after its last row.
                        if (i < rowCount - 1) {
                            newItems.add(new StoreListItem(DensityUtils.dpToPx(AppContext.getContext(), 6.0f)));
                        }

                    }
                }
            }
        }

        items = newItems;
        if (items.size() > 0) {
            // Drops a trailing spacer so the list does not end on a gap.
            if (items.get(items.size() - 1) instanceof StoreListItem) {
                items.remove(items.size() - 1);
            }
        }

        dataReady = true;

        // With no uncached GIF category, nothing waits on the network, so the render proceeds now;
        // otherwise checkGifsDone triggers it later.
        if (allGifsLoaded) {
            firstLoad = true;
        }

        tryRender();

        // After 50 ms on the UI thread, calls the layout and render hooks.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                onLayoutDone();

                onRenderDone();
            }
        }, 50);

    }

    private void onLayoutDone() {

    }

    private void onRenderDone() {

    }

    private void onResetDone() {

    }

    @Override
    public void showPackage(String pkg, boolean isClearCache) {
    }

    @Override
    public void showCategory(String pkg, boolean isClearCache) {
    }

    @Override
    public void onPageHide() {
        showError();
    }

    @Override
    public void onPageShow() {
        // Shows the list only when the last render left items; otherwise shows the error view.
        if (items != null && items.size() > 0) {
            showContent();
        } else {
            showError();
        }
    }


    public void openModule(StoreOnlineBean bean, String source, int fromWhere) {
        // The GIF package opens by its name through onPackageClick; anything else opens its detail
        // path.
        if ("com.melbera.photoeditor.sticker.gif".equals(bean.getPkgName())) {
            navigator.onPackageClick(bean.getName(), null, source, fromWhere);
        } else {
            navigator.onItemDetailWithPath(bean, source, fromWhere);
        }
    }

    public void showError() {
        hideLoading2();
        listView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        listView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void refreshPage() {
        if (loadingView == null) {
            // A ViewStub can inflate only once, so the LoadingView is kept and reused on later
            // refreshes.
            loadingView = (LoadingView) ((ViewStub) findViewById(R.id.loading_stub)).inflate();
        }

        listView.setVisibility(View.GONE);
        loadingView.startLoading();
    }

    public void hideLoading2() {
        // Does nothing before the first refreshPage, so the list's visibility is left as it is.
        if (loadingView != null) {
            loadingView.stopLoading();
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void showFooterLoading() {
        footerProgress.setVisibility(View.VISIBLE);
        footerProgress.start();
    }

    public void hideFooterLoading() {
        footerProgress.setVisibility(View.GONE);
        footerProgress.stop();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void release() {
        onResetDone();
        if (bannerHeader != null) {
            // release and hideLoading resume banner auto-scroll, showLoading and clearPage pause
            // it, and showFailure stops it.
            bannerHeader.startAutoScroll();
        }
    }

    @Override
    public void showLoading() {
        if (bannerHeader != null) {
            bannerHeader.pauseAutoScroll();
        }
    }

    @Override
    public void showFailure() {
        if (bannerHeader != null) {
            bannerHeader.stopAutoScroll();
        }
        if (items != null) {
            // Empties items in place; nothing here notifies the adapter.
            items.clear();
        }
    }

    @Override
    public void hideLoading() {
        onResetDone();
        if (bannerHeader != null) {
            bannerHeader.startAutoScroll();
        }

        // Refreshes through whichever adapter the list holds; it is null only while renderPage
        // swaps the header in.
        if (listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void clearPage() {
        if (bannerHeader != null) {
            bannerHeader.pauseAutoScroll();
        }
    }

    @Override
    public synchronized void onSuccess(BaseResponse response) {
        // A null response or null results is treated as a failure, so the request still advances
        // checkGifsDone.
        if (response != null && ((TenorResponse)response).getResults() != null) {
            final String responseId = response.getResponseId();
            // Replies are matched to a category by response id. A reply whose id is not in
            // gifLoadStates is not counted.
            if (gifLoadStates.containsKey(responseId)) {
                boolean b = gifLoadStates.get(responseId);
                final List<TenorResult> results = ((TenorResponse) response).getResults();
                // Only sections that had no cache get the new results. Cached sections keep their
                // data, and the reply only refreshes the cache.
                if (b) {//这个gif的数据是空的，本次得到了数据，需要更新这个数据
                    for (int i = 0; i < items.size(); i++) {
                        GifItem item = items.get(i);
                        if (item instanceof GifItemBean) {//如果是gif，那肯定是GifItemBean
                            String id = ((GifItemBean) item).getCategory();
                            if (responseId.equals(id)) {
                                // The same object is removed and put back at index i after
                                // setGifs, so its list position is unchanged.
                                items.remove(i);
                                ((GifItemBean)item).setGifs(results);
                                items.add(i, item);
                            }
                        }
                    }
                }

                // The cache write runs off the UI thread; a later renderPage reads it back through
                // GifCache.load.
                ThreadPool.runOnNonUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //需要缓存这个数据
                        GifCache.save(responseId, results);
                    }
                });

                checkGifsDone();
            }
        } else {
            onFailure(null);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        checkGifsDone();
    }

    private void checkGifsDone() {
        loadedGifCount++;
        // Example: with three GIF categories and one uncached, firstLoad is false after
        // renderPage. The third reply makes 3 == 3 and triggers the single render; later calls
        // find firstLoad true and do nothing.
        if (loadedGifCount == gifLoadStates.size() && !firstLoad) {//gif请求完了，并且还没有渲染过
            firstLoad = true;
            tryRender();
        }
    }

    private void tryRender() {
        if (dataReady && firstLoad) {
            // Hides whichever loader loadCategory showed.
            if (loadMore) {
                hideLoading2();
            } else {
                hideFooterLoading();
            }
            Iterator<GifItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                GifItem gifItem = iterator.next();
                if (gifItem instanceof GifItemBean) {
                    GifItemBean gifBan = (GifItemBean)gifItem;
                    // Sections still empty at render time (no cache and no results yet) are
                    // dropped, together with the spacer that follows them.
                    if (gifBan.getGifs() == null || gifBan.getGifs().size() == 0) {
                        // remove the empty gif item and the spacer after it
                        iterator.remove();
                        if (iterator.hasNext()) {
                            iterator.next();
                            iterator.remove();
                        }
                    }
                }
            }
            // Hands the list to the inner adapter, then notifies the wrapper so header and footer
            // positions refresh too.
            listAdapter.setItems(items);
            adapter.notifyDataSetChanged();
            if (items.size() == 0) {
                showError();
            } else {
                showContent();
                // The footer is added once, on the first render that has items.
                if (adapter.getFooterCount() == 0) {
                    ViewGroup moreContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.entrance_list_foot, StorePage.this, false);
                    TextView txtFoot = (TextView) moreContainer.findViewById(R.id.text);
                    TextStyler.applyTypeface(txtFoot);
                    adapter.addFooterView(moreContainer);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public List<GifItem> getDatas() {
        return this.items;
    }
}
