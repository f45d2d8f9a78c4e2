/*
 * Runs a two-row picker for backgrounds. The upper row lists a blank default entry followed by
 * store categories. The lower row holds the backgrounds of the selected category, converted from
 * store child modules or loaded from local category 1 for the default entry. A pick is checked by
 * version in applyBackground, stored in filterBackground and reported to the
 * OnBackgroundSelectListener. A category that is not yet installed can be downloaded instead, and
 * progress comes back through a weakly held listener onto the UI thread. Event-bus category events
 * rebuild and reselect both rows, but only while the view is attached to a window.
 */
package com.melbera.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.widget.CircleTextProgressbar;
import com.melbera.camera.widget.HRecyclerView;

import defaultpackage.EventBusHelper;
import defaultpackage.BackgroundCategoryAdapter;
import defaultpackage.BackgroundCategoryEvent;
import defaultpackage.BackgroundListAdapter;
import defaultpackage.DensityUtils;
import defaultpackage.RandomHelper;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.ResourceDataManager;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreDownloadManager;
import defaultpackage.ToastUtils;
import defaultpackage.StoreDownloadListener;
import defaultpackage.VersionChecker;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class BackgroundBarView extends LinearLayout implements View.OnClickListener {
    /**
     * Callbacks to the host; the view never acts on search or local taps itself.
     */
    public interface OnBackgroundSelectListener {
        /**
         * Called from applyBackground, and again by the list click handler after a successful
         * apply, so one tap in the background row reaches this method twice.
         */
        void onBackgroundSelected(BackgroundBean filter);

        void onSearchClick();

        void onLocalClick();
    }

    private HRecyclerView categoryList;
    private HRecyclerView filterList;
    private ImageView randomFilterButton;
    /**
     * Every installed background, reloaded in setupCategoryList and refreshBackgroundCategory; it
     * is used for random picks and to resolve a tapped row to its installed bean.
     */
    private ArrayList<BackgroundBean> backgroundList;

    private OnBackgroundSelectListener listener;

    private BackgroundListAdapter filterAdapter = null;
    private BackgroundCategoryAdapter categoryAdapter = null;

    /**
     * Has a different parameter type than View's setOnClickListener, so it overloads rather than
     * replaces it and only stores the callback.
     */
    public void setOnClickListener(OnBackgroundSelectListener listener) {
        this.listener = listener;
    }

    private Context context;
    /**
     * Marks the current row when updateFilterList rebuilds the list. It is set to null at the
     * start of every list tap and falls back to the first default background.
     */
    private BackgroundBean selectedBackground;
    /**
     * Background last accepted by applyBackground; random picks and category refreshes compare
     * against its id and category id.
     */
    private BackgroundBean filterBackground;

    private RandomHelper randomPicker;

    private RelativeLayout downloadLayout;
    private ImageView downloadIcon;
    private CircleTextProgressbar progressView;
    /**
     * At most one download listener is kept registered with StoreDownloadManager; the old one is
     * removed before a new one is added.
     */
    private StoreDownloadListener downloadTask;
    /**
     * Store category last sent to download; the list tap handler compares it by reference to avoid
     * requesting the same download twice.
     */
    private StoreOnlineBean selectedOnlineBean;
    /**
     * Local categories, null until reloadCategories runs; adapter positions are used directly as
     * indexes into this list.
     */
    private List<BackgroundCategoryBean> categories;

    public BackgroundBarView(Context context) {
        super(context);
        this.context = context;
    }

    public BackgroundBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Children exist only after inflation, so all setup runs here; a view built in code without
     * inflated children is never set up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the @Subscribe handler receives
        // events only while the view is attached.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.getInstance().unregister(this);
    }

    private void findViews() {
        // findViewById returns null for an id missing from the layout, which makes the
        // setOnClickListener calls below throw.
        categoryList = (HRecyclerView) findViewById(R.id.filter_category_list);
        filterList = (HRecyclerView) findViewById(R.id.filter_listview);

        randomFilterButton = (ImageView) findViewById(R.id.random_filter);

        downloadLayout = (RelativeLayout) findViewById(R.id.rly_download);
        downloadIcon = (ImageView) findViewById(R.id.iv_download_icon);
        progressView = (CircleTextProgressbar) findViewById(R.id.progress_view);

        randomFilterButton.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        findViewById(R.id.lly_search).setOnClickListener(this);
        findViewById(R.id.iv_local).setOnClickListener(this);
    }

    /**
     * Views must be found before refreshData, which sets adapters and decorations on them.
     */
    public void setupViews() {
        findViews();
        refreshData();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the instrumentation agent before it is routed.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.random_filter:
                onRandomFilter();
                break;
            case R.id.iv_download_icon:
                // Position 0 is the blank default item added by reloadCategories; a category whose
                // name is null or empty stops here.
                selectedOnlineBean = categoryAdapter.getItems().get(categoryAdapter.getSelectedPosition());
                if (TextUtils.isEmpty(selectedOnlineBean.getName())) {
                    return;
                }

                if (ResourceDataManager.getInstance().hasBackground(selectedOnlineBean.getName())) {
                    //已经存在
                } else {
                    // Swapping the listener means only the latest requested category updates the
                    // progress ring.
                    if (downloadTask != null) {
                        StoreDownloadManager.getInstance().removeListener(downloadTask);
                    }

                    downloadTask = createDownloadListener(selectedOnlineBean);
                    StoreDownloadManager.getInstance().addListener(downloadTask);

                    // Uses the same literal 4 that is passed to VersionChecker and compared
                    // against getType elsewhere in this class.
                    StoreDownloadManager.getInstance().download(selectedOnlineBean, 4);
                }
                break;
            case R.id.lly_search:
                if (listener != null) {
                    listener.onSearchClick();
                }
                break;
            case R.id.iv_local:
                if (listener != null) {
                    listener.onLocalClick();
                }
                break;
        }
    }

    void onRandomFilter() {
        applyRandomFilter();
    }

    private void setupCategoryList() {
        // Requires at least one local background category, because get(0) below throws on an empty
        // list.
        backgroundList = ResourceDataManager.getInstance().getAllBackgrounds();
        categoryAdapter = new BackgroundCategoryAdapter(ResourceDataManager.getInstance().getBackgroundCategories().get(0));
        reloadCategories();
        // Spacing per position: for three items, positions 0, 1 and 2 get left insets of 6, 16 and
        // 16 dp, and only position 2 gets a 16 dp right inset. With a single item, the first
        // branch wins and no right inset is added.
        categoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DensityUtils.dpToPx(6.0F);
                } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = DensityUtils.dpToPx(16.0F);
                    outRect.right = DensityUtils.dpToPx(16.0F);
                } else {
                    outRect.left = DensityUtils.dpToPx(16.0F);
                }
            }
        });
        categoryList.setAdapter(categoryAdapter);
        RecyclerItemClickHelper h = new RecyclerItemClickHelper(categoryList, categoryAdapter);
        categoryAdapter.setItemClickHelper(h);

        // Selecting a store category that is not installed only arms the listener and shows the
        // download button at 0 progress. The download itself starts from the icon or from a list
        // tap.
        h.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int i, long l) {
                categoryAdapter.selectItem(i, null);
                categoryAdapter.notifyDataSetChanged();

                if (i != 0) {
                    //判断滤镜是否存在，如果不存在就去下载
                    if (TextUtils.isEmpty(categoryAdapter.getItems().get(i).getName())) {
                        // Returning here skips updateFilterList, so the lower row keeps its
                        // previous contents.
                        return;
                    }

                    if (ResourceDataManager.getInstance().hasBackground(categoryAdapter.getItems().get(i).getName())) {
                        //已经存在
                        downloadLayout.setVisibility(GONE);
                    } else {
                        if (downloadTask != null) {
                            StoreDownloadManager.getInstance().removeListener(downloadTask);
                        }

                        downloadTask = createDownloadListener(categoryAdapter.getItems().get(i));
                        StoreDownloadManager.getInstance().addListener(downloadTask);

                        downloadLayout.setVisibility(VISIBLE);
                        downloadIcon.setVisibility(VISIBLE);
                        progressView.setProgress(0);
                        // Clears the row mark because nothing from an uninstalled category can be
                        // applied yet.
                        filterAdapter.setSelectedPosition(-1);//取消选中
                    }
                } else {
                    downloadLayout.setVisibility(GONE);
                }
                updateFilterList(categoryAdapter.getItems().get(i));
            }
        });

        // filterAdapter is created last, and the category click handler above reads it only on
        // later taps.
        setupFilterList();


    }

    private void setupFilterList() {
        filterAdapter = new BackgroundListAdapter();
        filterAdapter.setItems(new ArrayList<BackgroundBean>());
        filterList.setAdapter(filterAdapter);
        // Puts 8 dp after each item and 16 dp after the last one.
        filterList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = DensityUtils.dpToPx(16.0F);

                } else {
                    outRect.right = DensityUtils.dpToPx(8.0F);
                }
            }
        });

        RecyclerItemClickHelper h = new RecyclerItemClickHelper(filterList, filterAdapter);
        filterAdapter.setItemClickHelper(h);
        // Ignores taps on the already selected row or past the list end. For an uninstalled store
        // category, a tap starts the download instead of applying anything.
        h.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int i, long l) {
                if (filterAdapter.getItems() != null && i != filterAdapter.getSelectedPosition() && i < filterAdapter.getItems().size()) {
                    if (i >= 0 && i < filterAdapter.getItems().size()) {
                        BackgroundBean bg = filterAdapter.getItems().get(i);
                        if (categoryAdapter.getSelectedPosition() != 0) {
                            // This local shadows the field, which is why the field is written
                            // through BackgroundBarView.this below.
                            StoreOnlineBean selectedOnlineBean = categoryAdapter.getItems().get(categoryAdapter.getSelectedPosition());
                            if (TextUtils.isEmpty(selectedOnlineBean.getName())) {
                                return;
                            }

                            //没有该滤镜，开始下载
                            if (!ResourceDataManager.getInstance().hasBackground(selectedOnlineBean.getName())) {
                                if (downloadTask != null) {
                                    StoreDownloadManager.getInstance().removeListener(downloadTask);
                                }

                                downloadTask = createDownloadListener(selectedOnlineBean);
                                StoreDownloadManager.getInstance().addListener(downloadTask);

                                // When the same bean object was already sent, the listener is
                                // still replaced but no second download request is made.
                                if (BackgroundBarView.this.selectedOnlineBean == selectedOnlineBean) {
                                    return;
                                }

                                BackgroundBarView.this.selectedOnlineBean = selectedOnlineBean;
                                StoreDownloadManager.getInstance().download(BackgroundBarView.this.selectedOnlineBean, 4);

                                return;
                            }
                        }

                        selectedBackground = null;

                        BackgroundBean tmpBg;
                        if (categoryAdapter.getSelectedPosition() != 0) {
                            // The loop has no break, so when several installed backgrounds share
                            // the name, the last one wins; the default-category branch does the
                            // same with colour.
                            for (BackgroundBean candidate : backgroundList) {
                                if (TextUtils.equals(candidate.getName(), bg.getName())) {
                                    tmpBg = candidate;
                                    selectedBackground =  tmpBg;
                                }
                            }
                        } else {
                            for (BackgroundBean candidate : backgroundList) {
                                if (bg.getColor() == candidate.getColor()) {
                                    tmpBg = candidate;
                                    selectedBackground =  tmpBg;
                                }
                            }
                        }

                        if (selectedBackground == null) {
                            return;
                        }

                        // A type-4 background whose local file is gone is skipped silently.
                        if (selectedBackground.getType() == 4 &&
                                !new File(selectedBackground.getLocalPath()).exists()) {
                            return;
                        }

                        // applyBackground may reject the background on version; the row is marked
                        // only when it accepts.
                        boolean result = applyBackground(selectedBackground);

                        if (result) {
                            filterAdapter.setSelectedPosition(i);
                            filterAdapter.notifyDataSetChanged();

                            if (listener != null) {
                                listener.onBackgroundSelected(selectedBackground);
                            }
                        }
                    }
                } else {
                    return;
                }
            }
        });
    }

    /**
     * Rebuilds the lower row for a category. Store children are converted to backgrounds and
     * matched to selectedBackground by name. A category without children shows local category 1,
     * matched by colour. For example, children A, B, C with selectedBackground named B give a
     * selection of 1. When nothing matches, the selection stays -1 and no row is marked.
     */
    private void updateFilterList(StoreOnlineBean selectedOb) {
        int selected = -1;

        List<StoreOnlineBean> list = selectedOb.getChildModules();
        List<BackgroundBean> backgrounds = new ArrayList<>();

        List<BackgroundBean> defaultFilters = ResourceDataManager.getInstance().getBackgroundsByCategory(1L);
        if (selectedBackground == null) {
            // Requires local category 1 to be non-empty whenever nothing is selected yet.
            selectedBackground = defaultFilters.get(0);
        }

        BackgroundBean tmpBg;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                StoreOnlineBean fb = list.get(i);
                tmpBg = StoreDataManager.convertToBackground(fb);
                backgrounds.add(tmpBg);

                if (TextUtils.equals(tmpBg.getName(), selectedBackground.getName())) {
                    selected = i;
                }
            }
        } else {
            backgrounds.addAll(defaultFilters);
            for (int i = 0; i < defaultFilters.size(); i++) {
                if (defaultFilters.get(i).getColor() == selectedBackground.getColor()) {
                    selected = i;
                }
            }
        }

        filterAdapter.setSelectedPosition(selected);
        filterAdapter.setItems(backgrounds);
    }

    public void refreshData() {
        // Assumes the bar has at least one child view.
        this.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.image_edit_sencond_bg));

        setupCategoryList();

        if (categories != null && backgroundList != null && categories.size() > 0 && backgroundList.size() > 0) {
            // Posting defers the initial category request to a later main-thread message, after
            // setup finishes. categories is non-null here once reloadCategories has run.
            post(new Runnable() {
                @Override
                public void run() {
                    requestCategoryRefresh(categories.get(0).getName(), backgroundList.get(0).getName());
                }
            });
        }
    }

    /**
     * Draws a random installed background and retries once if it has the same id as
     * filterBackground. The second draw can repeat it. After a successful apply, it selects the
     * matching category and marks the matching row.
     */
    private void applyRandomFilter() {
        // Computed before the emptiness check; for an empty list the -1 is never used.
        int last = backgroundList.size() - 1;
        if (backgroundList.size() > 0) {
            if (randomPicker == null) {
                randomPicker = new RandomHelper();
            }

            int i = randomPicker.nextIndex(last);
            BackgroundBean nextRandom = backgroundList.get(i);

            // try getting another index if get same as current filter
            int j;
            if (filterBackground == null || !(nextRandom.getId().equals(filterBackground.getId()))) {
                j = i;
            } else {
                j = randomPicker.nextIndex(last);
            }

            BackgroundBean bg = backgroundList.get(j);

            if (bg.getType() == 4 &&
                    !new File(bg.getLocalPath()).exists()) {
                return;
            }

            if (!applyBackground(bg)) {
                return;
            }

            List<StoreOnlineBean> onlineList = categoryAdapter.getItems();
            int selectedIndex = 0;
            // Starts at 1 to skip the blank default item. The first category with a child whose
            // icon equals the image URL wins, and index 0 is kept when none matches.
            for (int index = 1; index < onlineList.size(); index++) {
                boolean matched = false;
                for (StoreOnlineBean os : onlineList.get(index).getChildModules()) {
                    if (TextUtils.equals(os.getIcon(), bg.getImageUrl())) {
                        matched = true;
                        selectedIndex = index;
                    }
                }
                if (matched) {
                    break;
                }
            }

            categoryList.setSelection(selectedIndex);
            categoryAdapter.selectItem(selectedIndex, null);
            categoryAdapter.notifyDataSetChanged();

            selectedBackground = bg;
            updateFilterList(categoryAdapter.getItems().get(selectedIndex));

            //如果当前有选中的滤镜，就把该滤镜的名称应用到 filterList里面
            if (filterBackground != null) {
                List<BackgroundBean> bgs = filterAdapter.getItems();
                // Falls back to row 0 when no row matches filterBackground by image URL or colour.
                int bgSelected = 0;

                if (!TextUtils.isEmpty(filterBackground.getImageUrl())) {
                    for (int index = 0; index < bgs.size(); index++) {
                        if (TextUtils.equals(bgs.get(index).getImageUrl(), filterBackground.getImageUrl())) {
                            bgSelected = index;
                            break;
                        }
                    }
                } else {
                    for (int index = 0; index < bgs.size(); index++) {
                        if (TextUtils.equals(String.valueOf(bgs.get(index).getColor()), String.valueOf(filterBackground.getColor()))) {
                            bgSelected = index;
                            break;
                        }
                    }
                }

                filterAdapter.setSelectedPosition(bgSelected);
                filterAdapter.notifyDataSetChanged();
                filterList.setSelectionNoAni(bgSelected);
            }
        }
    }


    /**
     * A null background skips the version check and is accepted, which clears filterBackground and
     * reports null to the listener. The method returns false only when the version check fails,
     * and nothing changes then.
     */
    public boolean applyBackground(BackgroundBean filter) {
        // check filter/category/... available if not null
        boolean result = true;
        if (filter != null) {
            result = isBackgroundAvailable(filter);
        }

        if (!result) {
            return result;
        }

        filterBackground = filter;
        categoryAdapter.notifyDataSetChanged();

        if (listener != null) {
            listener.onBackgroundSelected(filter);
        }

        refreshCategoryMatch(filter);
        return true;
    }

    private boolean isBackgroundAvailable(BackgroundBean filter) {
        // The cast requires the view's context to be an Activity, otherwise it throws
        // ClassCastException.
        return VersionChecker.checkVersion((Activity) getContext(), 4, filter.getVersion());
    }

    /**
     * Redraws the category row only when one category id equals the background's category id;
     * otherwise it does nothing.
     */
    private void refreshCategoryMatch(BackgroundBean filter) {
        if (filter == null || categoryAdapter == null || categoryAdapter.getItems() == null || categoryAdapter.getItems().size() == 0) {
            return;
        }

        List<StoreOnlineBean> onlineBeans = categoryAdapter.getItems();
        for (StoreOnlineBean ob : onlineBeans) {
            if (ob.getId() != null && ob.getId().equals(filter.getCategoryId())) {
                categoryAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);


    }

    private boolean categoriesLoading;

    // runs only once per view
    public void requestCategoryRefresh(String categoryName, String filterName) {
        if (categories == null || categoriesLoading) {
            return;
        }

        categoriesLoading = true;

        // The last category with that name wins. When none matches, nothing is refreshed, but
        // categoriesLoading stays set.
        Long targetCategoryId = null;
        for (BackgroundCategoryBean c : categories) {
            if (TextUtils.equals(c.getName(), categoryName)) {
                targetCategoryId = c.getId();
            }
        }
        if (targetCategoryId != null) {
            onRefreshBackgroundCategory(new BackgroundCategoryEvent(targetCategoryId, filterName));
        }
    }

    /**
     * Events are delivered on the main thread whatever thread posts them, so the view can be
     * changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBackgroundCategory(final BackgroundCategoryEvent re) {
        refreshBackgroundCategory(re);
    }

    /**
     * With a category id, it reloads categories and reselects. If the current background belongs
     * to that category, it falls back to the first installed background and the default entry.
     * With only a name, it selects that category, fills the lower row with its installed
     * backgrounds and applies one.
     */
    private void refreshBackgroundCategory(BackgroundCategoryEvent re) {
        backgroundList = ResourceDataManager.getInstance().getAllBackgrounds();
        if (re.categoryId != null) {
            if (filterBackground != null && filterBackground.getCategoryId().equals(re.categoryId)) {
                // Requires backgroundList to be non-empty.
                filterBackground = backgroundList.get(0);
                applyBackground(filterBackground);
                reloadCategories();
                categoryAdapter.selectItem(0, null);
                categoryAdapter.notifyDataSetChanged();
                categoryList.setSelection(0);
            } else {
                reloadCategories();

                if (filterBackground != null) {
                    // Positions a category by id through the adapter; the name branch below
                    // positions by name instead.
                    int selected = categoryAdapter.findPosition(filterBackground.getCategoryId());
                    categoryAdapter.selectItem(selected, null);
                    categoryList.setSelection(selected);
                } else {
                    categoryAdapter.selectItem(0, null);
                    categoryList.setSelection(0);
                }

                categoryAdapter.notifyDataSetChanged();
            }
            return;
        } else {
            reloadCategories();
            if (re.categoryName != null) {
                int realPosition = categoryAdapter.findPosition(re.categoryName);
                // The adapter position is used directly as an index into categories.
                BackgroundCategoryBean category = categories.get(realPosition);
                categoryList.setSelection(realPosition);
                categoryAdapter.selectItem(realPosition, null);
                List<BackgroundBean> bgs = ResourceDataManager.getInstance().getBackgroundsByCategory(category.getId());
                filterAdapter.setItems(bgs);
                // Stays 0 when no name matches or when the category's own selected background is
                // used, so row 0 is marked in those cases.
                int currentBg = 0;

                // select/apply specific item in category
                BackgroundBean filter = null;
                if (re.backgroundName != null) {
                    for (int i = 0; i < bgs.size(); i++) {
                        if (bgs.get(i) != null && TextUtils.equals(bgs.get(i).getName(), re.backgroundName)) {
                            filter = bgs.get(i);
                            currentBg = i;
                            break;
                        }
                    }
                } else {
                    filter = category.getSelectedBackground();
                }

                if (filter == null && bgs.size() > 0) {
                    filter = bgs.get(0);
                }

                filterAdapter.setSelectedPosition(currentBg);
                filterAdapter.notifyDataSetChanged();
                filterList.setSelection(currentBg);
                // bgs can be empty, in which case null is applied and filterBackground is cleared.
                applyBackground(filter);
            }

            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void reloadCategories() {
        categories = ResourceDataManager.getInstance().getBackgroundCategories();
        List<StoreOnlineBean> onlineBeans = StoreDataManager.getInstance().getRootModules();
        // The blank item at position 0 is why the click and refresh paths treat index 0 as the
        // default category.
        onlineBeans.add(0, new StoreOnlineBean()); // default category
        categoryAdapter.setItems(onlineBeans);
    }

    /**
     * Selects the background's category and loads that category's installed backgrounds. It marks
     * the row with the same id, or row 0, and applies the match. When no id matches, null is
     * applied.
     */
    public void setFilter(BackgroundBean filter) {
        if (filter == null) {
            return;
        }
        filterBackground = filter;
        int position = categoryAdapter.findPosition(filterBackground.getCategoryId());
        categoryList.setSelection(position);
        categoryAdapter.selectItem(position, null);
        int selectBG = 0;
        BackgroundBean tmpBG = null;
        filterAdapter.setItems(ResourceDataManager.getInstance().getBackgroundsByCategory(filter.getCategoryId()));
        for (int i = 0; i < filterAdapter.getItems().size(); i++) {
            if (filterAdapter.getItems().get(i).getId().equals(filter.getId())) {
                selectBG = i;
                tmpBG = filterAdapter.getItems().get(i);
                break;
            }
        }

        filterAdapter.setSelectedPosition(selectBG);
        filterAdapter.notifyDataSetChanged();
        filterList.setSelection(selectBG);
        applyBackground(tmpBG);
    }

    /*
     * Name of the category at the selected adapter position, or an empty string.
     */
    public String getSelectedBackgroundCategoryName() {
        String categoryName = "";

        if (categoryAdapter != null && categories != null && !categories.isEmpty()) {
            int selectedPos = categoryAdapter.getSelectedPosition();
            // The adapter's selected position is used as an index into the local categories,
            // guarded by this range check.
            if (selectedPos >= 0 && selectedPos < categories.size()) {
                categoryName = categories.get(selectedPos).getName();
            }
        }

        return categoryName;
    }

    public void updateDownloadProgress(int progress) {
        // A reported 0 is raised to 1 so the ring appears as started. Negative values mean the
        // download failed and bring back the icon. Values from 1 to 99 show the ring, and 100 or
        // more hides the download area and reloads categories.
        if (progress == 0)
            progress = 1;
        if (progress < 0) {

            progressView.setProgress(0);
            progressView.setVisibility(GONE);

            downloadIcon.setVisibility(VISIBLE);

        } else if (progress >= 0 && progress < 100) {
            progressView.setProgress(progress);
            progressView.setVisibility(VISIBLE);

            downloadIcon.setVisibility(GONE);

        } else if (progress >= 100) {
            downloadLayout.setVisibility(GONE);
            reloadCategories();
        }
    }

    private StoreDownloadListener createDownloadListener(StoreOnlineBean os) {
        // The listener is keyed by the category name; progress for any other name is ignored.
        return new DownloadListener(os.getName(), this);
    }

    /**
     * Static and weakly referencing the view, so a listener kept by StoreDownloadManager does not
     * keep the view alive. Updates are dropped once the view is collected.
     */
    static class DownloadListener implements StoreDownloadListener {
        private String filterName;
        private WeakReference<BackgroundBarView> viewRef;

        public DownloadListener(String name, BackgroundBarView view) {
            filterName = name;
            viewRef = new WeakReference<BackgroundBarView>(view);
        }

        @Override
        public String getValue() {
            return filterName;
        }

        @Override
        public void setValueWithFlag(String name, final int progress) {
            if (!TextUtils.isEmpty(name) && filterName.equals(name)) {
                // View changes are posted to the UI thread through ThreadPool.runUITask.
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        BackgroundBarView view = viewRef.get();
                        if (view != null) {
                            view.updateDownloadProgress(progress);
                        }
                    }
                });
            }
        }

        @Override
        public void setValue(String value) {
            // On a name match it only shows a failure toast; the download area is left as it is.
            if (!TextUtils.isEmpty(value) && filterName.equals(value)) {
                ToastUtils.showToast(R.string.filter_download_failed);
            }
        }
    }
}
