/*
 * A filter picker for a media editing screen: a category strip and a horizontal filter list, wired
 * together after inflation and driving the filter shown by the host activity. Inflation runs
 * initialize, then bindViews and setupButtons, which chains into setupCategories and
 * setupFilterList; the filter list is filled by a task posted 100 ms later. Taps, setFilter, event
 * handlers and the next/previous steppers all go through applyFilter, which builds a
 * GPUImageFilter, hands it to the activity, updates the activity's bar and notifies the switch
 * listener. The fields selectedFilter, currentFilter and pendingApplyPosition are shared state: a
 * tap on a filter that is not yet present locally is parked until handleFilterEvent reloads the
 * list. Scrolling the filter list moves the category selection, except while a long programmatic
 * scroll has that sync switched off.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.IDynamicFilter;
import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.ui.collage.CollageActivity;
import com.melbera.camera.widget.CircleTextProgressbar;
import com.melbera.camera.widget.HRecyclerView;
import com.melbera.camera.widget.MultiToggleImageButton;

import defaultpackage.AnalyticsEvents;
import defaultpackage.CategoryAdapter;
import defaultpackage.FilterAdapter;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FilterConstants;
import defaultpackage.FilterSortEvent;
import defaultpackage.FilterItemAnimator;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.ResourceDataManager;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreDownloadManager;
import defaultpackage.VersionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each filter change is pushed to the host activity, and the constructor casts the context to
 * MediaEditBaseActivity, so this view only works when inflated inside such an activity.
 */
public class FilterBarView extends LinearLayout implements View.OnClickListener {

    // source type
    private final int sourceTypeDefault = 0;
    /**
     * The value 1 is also the starting sourceType; setSourceType treats 1 and 4 alike, and
     * isTempSource counts only 2 and 3 as temporary sources.
     */
    private final int sourceTypeSecondary = 1;
    // filter mode: 0 for regular filters, 1 for type 5 filters
    private int filterMode = 0;

    /**
     * Created in setupFilterList during inflation; the methods that use it without a null check
     * assume onFinishInflate has already run.
     */
    private FilterAdapter filterAdapter = null;
    private CategoryAdapter categoryAdapter = null;
    private FilterItemAnimator filterAnimator;
    /**
     * Cached so the scroll listener can ask for the first visible item; the category sync only
     * runs when this is a LinearLayoutManager.
     */
    private RecyclerView.LayoutManager filterLayoutManager;

    //data
    public FilterBean selectedFilter = null;
    /**
     * Name shown on the activity's bar; applyFilter falls back to DEFAULT_FILTER_NAME when no
     * filter is selected, and resetFilter leaves it unchanged.
     */
    private String selectedFilterName = FilterConstants.DEFAULT_FILTER_NAME;
    /**
     * Plain filter pushed to the activity whenever the preview must show the unfiltered image: on
     * reset, when the bar becomes visible, and while the preview is held down.
     */
    private GPUImageFilter defaultFilter;
    /**
     * Last filter built by applyFilter; it is destroyed before the next one is built, so at most
     * one built filter is kept here, and it is reapplied when a press on the preview is released.
     */
    private GPUImageFilter currentFilter;
    private boolean inflated = false;

    //control
    private int pendingApplyPosition;
    /**
     * Read from index 0 of the FilterBarView styleable, defaulting to 2; only mode 2 makes
     * setFilterUpdateOn turn off updating on dynamic filters.
     */
    private int filterUpdateMode = 2;
    /**
     * While true, updateCategories and onFilterEvent store their event instead of acting on it;
     * each new event overwrites the field, so only the latest of each kind is kept.
     */
    private boolean deferUpdates = false;
    private FilterCategoryEvent pendingFilterEvent = null;
    private FilterSortEvent pendingCategoryCallback = null;

    //category and filter data
    private ArrayList<FilterBean> allFilters;
    /**
     * Subset of allFilters whose apk URI is non-empty, in the same order; selectNextFilter and
     * selectPreviousFilter step through this list.
     */
    private ArrayList<FilterBean> downloadedFilters;
    private String selectedCategoryId = null;
    private FilterSwitchListener switchListener;
    /**
     * Switched off by scrollToPosition for long scrolls, so the category strip does not follow
     * each filter passed on the way; turned back on when that scroll goes idle.
     */
    private boolean scrollSyncEnabled = true;
    /**
     * Set at the same moment scrollSyncEnabled is cleared, so onScrollStateChanged knows an idle
     * state should restore the sync.
     */
    private boolean pendingScrollReset = false;
    /**
     * Kept after setup so scrollToArtisticCategory can select a category view as if it had been
     * tapped.
     */
    private RecyclerItemClickHelper categoryHelper;
    /**
     * Returned by getBaseBitmap; initialize hands it to the filter adapter only when it is
     * non-null.
     */
    private Bitmap baseBitmap;
    private int sourceType = sourceTypeSecondary;
    /**
     * Host activity from the constructor cast; receives every built filter, the bar name or
     * progress, render requests and intensity values.
     */
    private MediaEditBaseActivity editActivity;
    /**
     * While true, setVisibility leaves the preview's current filter in place instead of switching
     * it to defaultFilter.
     */
    private boolean saveStatus = false;

    //views
    HRecyclerView categoryList;
    HRecyclerView filterList;
    MultiToggleImageButton vignetteButton;
    MultiToggleImageButton blurButton;
    private RelativeLayout downloadLayout;
    private CircleTextProgressbar downloadProgress;
    private ImageView downloadIcon;


    public FilterBarView(Context context) {
        // Passing null attributes skips the styled-attribute read, so filterUpdateMode keeps its
        // default of 2.
        this(context, null);
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only index 0 is read; the TypedArray is recycled straight after and must not be
            // touched again.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FilterBarView);
            filterUpdateMode = typedArray.getInt(0, 2);
            typedArray.recycle();
        }
        // Throws ClassCastException when the view is built with any context that is not a
        // MediaEditBaseActivity, such as an application context.
        editActivity = (MediaEditBaseActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation is finished, which is why lists, buttons and
        // adapters are set up here rather than in the constructor.
        initialize();
        inflated = true;
    }

    private void bindViews() {
        // Each of these IDs must exist in the inflated layout; a missing one leaves its field null
        // and the listener registration below would throw.
        categoryList = findViewById(R.id.filter_category_list);
        filterList = findViewById(R.id.filter_listview);
        vignetteButton = findViewById(R.id.vignette_button);
        blurButton = findViewById(R.id.tiltshift_button);
        downloadLayout = findViewById(R.id.rly_download);
        downloadProgress = findViewById(R.id.progress_view);
        downloadIcon = findViewById(R.id.iv_download_icon);

        //设置点击事件
        vignetteButton.setOnClickListener(this);
        blurButton.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
    }

    /**
     * Order matters: bindViews fills the view fields that setupButtons uses, setupButtons then
     * creates filterAdapter through setupCategories, and only after that can the stored bitmap be
     * handed to the adapter.
     */
    public void initialize() {
        defaultFilter = new GPUImageFilter();
        bindViews();
        setupButtons();
        if (baseBitmap != null) {
            filterAdapter.setBitmap(baseBitmap);
        }
    }

    void onVignetteClick() {
    }

    void onBlurClick() {
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Dispatches on the clicked view's ID; only the two toggle buttons have a case.
        switch (view.getId()) {
            case R.id.vignette_button:
                onVignetteClick();
                break;
            case R.id.tiltshift_button:
                onBlurClick();
                break;
        }
    }

    private void downloadFilter(FilterBean filterBean){
        // Looks the store entry up by the filter's package name and passes it to the download
        // manager with the argument 1; the tapped position is kept in pendingApplyPosition by the
        // caller.
        StoreDownloadManager.getInstance().download(StoreDataManager.getInstance().findByPackage(filterBean.getPackageName()), 1);
    }

    /**
     * Filter data is loaded first so downloadedFilters is ready, category taps are wired next, and
     * the filter list comes last because its delayed refresh reads categoryAdapter.
     */
    private void setupCategories() {
        allFilters = ResourceDataManager.getInstance().getEnabledFilters();
        getDownloadedFilters();
        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setData(ResourceDataManager.getInstance().getFilterCategoriesForDisplay());
        categoryList.setAdapter(categoryAdapter);
        categoryHelper = new RecyclerItemClickHelper(categoryList, categoryAdapter);
        categoryAdapter.setClickHelper(categoryHelper);
        categoryHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // A tap on category index 2, when filters 0 to 4 belong to categories 0 and 1 and
                // filter 5 starts category 2, scrolls the filter list to filter 5.
                FilterCategoryBean categoryBean = categoryAdapter.getData().get(position);
                onCategorySelected(categoryBean.getCategoryId(), position, view);
                List<FilterBean> filters = filterAdapter.getData();
                // Linear search that stops at the first filter of the tapped category; if no
                // filter matches, the filter list does not move.
                for (int i = 0; i < filters.size(); i++) {
                    if (position == filters.get(i).getCategoryPosition()) {
                        scrollToPosition(i, filterList);
                        break;
                    }
                }
                // The category highlight is set after the scroll is started; a short scroll can
                // still move the highlight through the scroll listener's sync.
                selectedCategoryId = categoryBean.getCategoryId();
                categoryAdapter.setSelected(position, view);
                categoryAdapter.notifyDataChanged();
            }
        });

        setupFilterList();
    }

    private void onCategorySelected(String id, int position, View view) {
    }

    /**
     * The same list instance is cleared and refilled, so references to it stay valid; with
     * allFilters null it ends up empty. Example: A with URI set, B with an empty URI, C with URI
     * set gives A, C.
     */
    private void getDownloadedFilters() {
        if (downloadedFilters == null) {
            downloadedFilters = new ArrayList<>();
        } else {
            downloadedFilters.clear();
        }
        if (allFilters == null) {
            return;
        }
        for (FilterBean filterBean : allFilters) {
            if (TextUtils.isEmpty(filterBean.getApkUri())) {
                continue;
            }
            downloadedFilters.add(filterBean);
        }
    }

    private boolean isTempSource() {
        // Sources 2 and 3 select the temporary variant of getFiltersForDisplay and the stash
        // analytics keys on filter taps.
        return sourceType == 3 || sourceType == 2;
    }

    /**
     * Any value is stored; only 1 and 4 also push source type 2 into whichever adapters already
     * exist, while other values only change what isTempSource and the tap analytics read.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
        if (this.sourceType == 1 || this.sourceType == 4) {
            if (categoryAdapter != null) {
                categoryAdapter.setSourceType(2);
                categoryAdapter.notifyDataChanged();
            }

            if (filterAdapter != null) {
                filterAdapter.setSourceType(2);
                filterAdapter.notifyDataChanged();
            }
        }
    }

    private void setupFilterList() {
        // The list starts empty; data arrives from the delayed refresh below or from later calls
        // such as setFilter and handleFilterEvent.
        filterAdapter = new FilterAdapter(editActivity, 1);
        filterAdapter.setData(new ArrayList<>());
        filterList.setAdapter(filterAdapter);

        filterAnimator = new FilterItemAnimator(filterList);
        filterAnimator.setAddDuration(220L);
        filterAnimator.setRemoveDuration(220L);
        filterList.setItemAnimator(filterAnimator);

        RecyclerItemClickHelper filterClickHelper = new RecyclerItemClickHelper(filterList, filterAdapter);
        filterAdapter.setClickHelper(filterClickHelper);
        filterClickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Ignores a tap on the already selected item and on positions past the data; the
                // second check also rejects negative positions.
                if (filterAdapter.getData() == null || position == filterAdapter.getSelectedPosition() || position >= filterAdapter.getData().size()) {
                    return;
                }
                if (position < 0 || position >= filterAdapter.getData().size()) {
                    return;
                }
                FilterBean filterBean = filterAdapter.getData().get(position);
                // Types 3 and 5 need their apk file on disk; when it is missing the tap only
                // records the position and starts the download, so selection and preview stay
                // unchanged.
                if (filterBean.getType() == 3 ||
                        filterBean.getType() == 5) {
                    if (!new File(filterBean.getApkUri()).exists()) {
                        pendingApplyPosition = position;
                        downloadFilter(filterBean);
                        return;
                    }
                }
                // Cleared before applying so a later reload in handleFilterEvent does not reapply
                // an older parked tap.
                pendingApplyPosition = -1;
                boolean success = applyFilter(filterBean);
                // Selection, analytics and the collage flag follow only when applyFilter accepts
                // the filter, which needs a supported version and, except for type 4, a non-empty
                // apk URI.
                if (success) {
                    filterAdapter.setSelected(position, view);
                    filterAdapter.notifyDataChanged();
                    // Source 3 and source 2 log the temporary key, which begins with a space,
                    // through different trackers; every other source logs the editor key.
                    if (sourceType == 3) {
                        AnalyticsEvents.trackStashClick(" temp_filter_click_" + filterBean.getName());
                    } else if (sourceType == 2) {
                        AnalyticsEvents.trackVstashClick(" temp_filter_click_" + filterBean.getName());
                    } else {
                        AnalyticsEvents.trackPreviewClick("editor_filter_" + filterBean.getName());
                    }

                    // Only a host that is a CollageActivity and not an ImageEditActivity is told
                    // whether the filter was bought.
                    if (!(editActivity instanceof ImageEditActivity) && editActivity instanceof CollageActivity) {
                        ((CollageActivity) editActivity).setPendingRefresh(filterBean.isBuy());
                    }
                }
            }
        });

        // Posted with a 100 ms delay; the list is filled only if it is visible and categories are
        // loaded, otherwise it stays empty until another refresh path fills it.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (null != filterList && filterList.getVisibility() == VISIBLE && null != categoryAdapter.getData() && !categoryAdapter.getData().isEmpty()) {
                    refreshFilters();
                }
            }
        }, 100L);

        filterLayoutManager = filterList.getLayoutManager();
        filterList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollSyncEnabled && filterLayoutManager instanceof LinearLayoutManager) {
                    // Maps the first visible filter to its category, then scrolls and highlights
                    // that category; an index error, such as -1 returned when nothing is laid out,
                    // is caught and printed.
                    int firstVisibleItemPosition = ((LinearLayoutManager) filterLayoutManager).findFirstVisibleItemPosition();
                    try {
                        int selectedCategoryPosition = filterAdapter.getData().get(firstVisibleItemPosition).
                                getCategoryPosition();
                        categoryList.smoothScrollToPosition(selectedCategoryPosition);
                        categoryAdapter.setSelected(selectedCategoryPosition, null);
                        categoryAdapter.notifyDataChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Nothing changes unless scrollToPosition started a long scroll; other scrolls
                // leave the sync flags alone.
                if (pendingScrollReset) {
                    // Idle means the scroll started by scrollToPosition has ended.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        pendingScrollReset = false;
                        scrollSyncEnabled = true;
                    }
                }
            }
        });
    }

    private void refreshFilters() {
        // Reloads the displayed filters and restores the highlight by package name, or highlights
        // position 0 when nothing is selected.
        filterAdapter.setData(ResourceDataManager.getInstance().getFiltersForDisplay(isTempSource()));
        if (selectedFilter != null) {
            int position = filterAdapter.findPositionByPackage(selectedFilter.getPackageName());
            filterAdapter.setSelectedPosition(position);
        } else {
            filterAdapter.setSelectedPosition(0);
        }
        filterAdapter.notifyDataChanged();
    }

    public void setupButtons() {
        // Clears the background of the first child of this layout.
        getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
        // Vignette has two icon states and starts at state 0; blur gets three icons and its state
        // is not set here.
        vignetteButton.setIconResources(new int[]{R.drawable.icon_lucency_vignette_off, R.drawable.icon_lucency_vignette_on});
        vignetteButton.setState(0);
        blurButton.setIconResources(new int[]{R.drawable.icon_lucency_blur_off, R.drawable.icon_lucency_blur_on, R.drawable.icon_lucency_blur_line});

        // Category and filter setup are chained from here, so each call to setupButtons builds new
        // adapters and rereads the filter data.
        setupCategories();
    }

    public void hideLeftIcon() {
        findViewById(R.id.left_icon).setVisibility(GONE);
    }

    /**
     * Returns false with no change when the filter's version is unsupported or a non-type-4 filter
     * has no apk URI. A null argument is always accepted and means no filter. Otherwise it
     * destroys the old filter, builds and pushes the new one, updates the bar and notifies the
     * listener, returning true even when no filter could be built.
     */
    public boolean applyFilter(FilterBean filterInfo) {
        if (filterInfo != null) {
            if (!isVersionSupported(filterInfo)) {
                return false;
            }
            // Type 4 is exempt from the apk check; buildCurrentFilter also uses a type 4 bean when
            // nothing is selected.
            if (filterInfo.getType() != 4) {
                if (TextUtils.isEmpty(filterInfo.getApkUri())) {
                    return false;
                }
            }
            categoryAdapter.setSelected(filterInfo.getCategoryPosition(), null);
        }
        selectedFilter = filterInfo;
        if (selectedFilter == null) {
            selectedFilterName = FilterConstants.DEFAULT_FILTER_NAME;
        } else {
            selectedFilterName = selectedFilter.getName();
        }
        categoryAdapter.notifyDataChanged();
        updateCategoryIcon(filterInfo);
        GPUImageFilter gpuImageFilter;

        if (currentFilter != null) {
            // The old filter is destroyed before the new one is built, so if building fails
            // currentFilter stays null and releasing a press on the preview reapplies nothing.
            FilterConstants.destroyFilter(currentFilter);
            currentFilter = null;
        }
        // Type 5 sets filterMode 1, which makes setIntensity hand values to the activity's
        // setValue instead of changing currentFilter; the rest of this branch matches the one
        // below.
        if (selectedFilter != null && selectedFilter.getType() == 5) {
            filterMode = 1;
            gpuImageFilter = FilterConstants.createFilter(editActivity, selectedFilter);
            if (gpuImageFilter != null) {
                currentFilter = gpuImageFilter;
                setFilterUpdateOn(gpuImageFilter);
                editActivity.applyFilter(gpuImageFilter);
                ImageEditActivity imageEditActivity = editActivity instanceof ImageEditActivity ? (ImageEditActivity) editActivity : null;
                // An intensity of 0.755 becomes the int 75, shown together with the filter's
                // color; in eraser mode the tool panel shows it in place of the bar.
                if (selectedFilter != null && currentFilter.isSupportIntensity()) {
                    if (imageEditActivity != null && imageEditActivity.isEraserMode()) {
                        imageEditActivity.hideSubPanel();
                        imageEditActivity.showToolWithProgress(R.id.filter, (int) (FilterConstants.getIntensity(gpuImageFilter) * 100), selectedFilter.getColor());
                    } else {
                        editActivity.setBarProgress((int) (FilterConstants.getIntensity(gpuImageFilter) * 100), selectedFilter.getColor());
                    }
                } else {
                    if (imageEditActivity != null && imageEditActivity.isEraserMode()) {
                        imageEditActivity.hideSubPanel();
                        imageEditActivity.showToolWithName(R.id.filter, selectedFilterName);
                    } else {
                        editActivity.setBarName(selectedFilterName);
                    }
                }
                // The confirm control is enabled only when a filter was actually built; otherwise
                // the bar just shows the name.
                editActivity.setConfirmEnabled(true);
            } else {
                editActivity.setBarName(selectedFilterName);
            }
            if (switchListener != null) {
                switchListener.onFilterSwitched(selectedFilter);
            }
            return true;
        }
        // Also reached with no selection, in which case createFilter is called with null and its
        // result decides whether anything is pushed.
        filterMode = 0;
        gpuImageFilter = FilterConstants.createFilter(editActivity, selectedFilter);
        if (gpuImageFilter != null) {
            currentFilter = gpuImageFilter;
            setFilterUpdateOn(gpuImageFilter);
            editActivity.applyFilter(gpuImageFilter);
            ImageEditActivity imageEditActivity = editActivity instanceof ImageEditActivity ? (ImageEditActivity) editActivity : null;
            if (selectedFilter != null && currentFilter.isSupportIntensity()) {
                if (imageEditActivity != null && imageEditActivity.isEraserMode()) {
                    imageEditActivity.hideSubPanel();
                    imageEditActivity.showToolWithProgress(R.id.filter, (int) (FilterConstants.getIntensity(gpuImageFilter) * 100), selectedFilter.getColor());
                } else {
                    editActivity.setBarProgress((int) (FilterConstants.getIntensity(gpuImageFilter) * 100), selectedFilter.getColor());
                }
            } else {
                if (imageEditActivity != null && imageEditActivity.isEraserMode()) {
                    imageEditActivity.hideSubPanel();
                    imageEditActivity.showToolWithName(R.id.filter, selectedFilterName);
                } else {
                    editActivity.setBarName(selectedFilterName);
                }
            }
            // Same confirm rule as the type 5 branch: enabled only after a filter was built and
            // pushed.
            editActivity.setConfirmEnabled(true);
        } else {
            editActivity.setBarName(selectedFilterName);
        }
        if (switchListener != null) {
            switchListener.onFilterSwitched(selectedFilter);
        }
        return true;
    }

    /**
     * Finds the category whose id equals the filter's category id, gives it the filter's icon, and
     * for type 3 categories also stores the filter bean; the search stops at the first match.
     */
    private void updateCategoryIcon(FilterBean filterInfo) {
        if (filterInfo == null || categoryAdapter == null || categoryAdapter.getData() == null || categoryAdapter.getData().size() == 0) {
            return;
        }
        for (FilterCategoryBean category : categoryAdapter.getData()) {
            if (category.getCategoryId() != null && category.getCategoryId().equals(filterInfo.getCategoryId())) {
                category.setIconUrl(filterInfo.getIcon());

                if (category.getType() == 3) {
                    category.setSelFilterBean(filterInfo);
                }
                categoryAdapter.notifyDataChanged();
                break;
            }
        }
    }

    /**
     * Both lists go back to their first item and the activity gets defaultFilter; each adapter is
     * touched only if it exists, and currentFilter and selectedFilterName are left as they were.
     */
    public void resetFilter() {
        pendingApplyPosition = -1;
        if (categoryAdapter != null) {
            categoryAdapter.setSelected(0, null);
            categoryAdapter.notifyDataChanged();
            categoryList.setSelection(0);
        }
        if (filterAdapter != null) {
            selectedFilter = null;
            filterAdapter.setSelectedPosition(0);
            filterAdapter.notifyDataChanged();
            filterList.setSelection(0);
        }
        editActivity.applyFilter(defaultFilter);
    }

    /**
     * Derived from selectedFilter, unlike getCurrentFilterName2, which returns the cached bar
     * name; after resetFilter the two can differ.
     */
    public String getCurrentFilterName() {
        if (selectedFilter != null) {
            return selectedFilter.getName();
        }
        return FilterConstants.DEFAULT_FILTER_NAME;
    }

    public String getCurrentFilterName2() {
        return selectedFilterName;
    }

    /**
     * Returns an empty string when nothing is selected.
     */
    public String getCurrentFilterPkgName() {
        if (selectedFilter != null) {
            return selectedFilter.getPackageName();
        }
        return "";
    }

    public FilterBean getCurrentFilterBean() {
        return selectedFilter;
    }

    /**
     * Looks the category up by the selected filter's category id; null when nothing is selected.
     */
    public FilterCategoryBean getCurrentFilterCategoryBean() {
        if (selectedFilter != null) {
            String categoryId = selectedFilter.getCategoryId();
            return categoryAdapter.findCategory(categoryId);
        }
        return null;
    }

    /**
     * Each time the bar is shown while saveStatus is false, the preview switches to defaultFilter
     * although the lists keep their selection.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (!saveStatus && visibility == VISIBLE && editActivity != null) {
            editActivity.applyFilter(defaultFilter);
        }
    }

    public void setSaveStatus(boolean saveStatus) {
        this.saveStatus = saveStatus;
    }

    /**
     * Press-and-hold comparison: a down event shows the plain image and an up event restores
     * currentFilter; other actions such as move are ignored, and nothing happens with no
     * selection.
     */
    public void onPreviewTouch(View view, MotionEvent motionEvent) {
        if (selectedFilter == null) {
            return;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            editActivity.applyFilter(defaultFilter);
        } else {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (currentFilter != null) {
                    editActivity.applyFilter(currentFilter);
                }
            }
        }
    }

    /**
     * Builds a new filter separate from currentFilter, a type 4 bean standing in when nothing is
     * selected, and sets its intensity from the activity's progress, so a progress of 60 gives
     * 0.6.
     */
    public GPUImageFilter buildCurrentFilter() {
        GPUImageFilter imageFilter;
        if (selectedFilter == null) {
            FilterBean info = new FilterBean();
            info.setType(4);
            imageFilter = FilterConstants.createFilter(editActivity, info);
        } else {
            imageFilter = FilterConstants.createFilter(editActivity, selectedFilter);
        }

        setFilterUpdateOn(imageFilter);
        FilterConstants.applyIntensity(imageFilter, editActivity.getProgress() / 100.0f);

        return imageFilter;
    }


    /**
     * Mode 0 scales the 0 to 100 value onto currentFilter, so 40 becomes 0.4, then asks the
     * activity to render; mode 1 forwards the same fraction to the activity.
     */
    public void setIntensity(int intensity) {
        switch (filterMode) {
            case 0:
                if (currentFilter != null) {
                    FilterConstants.applyIntensity(currentFilter, intensity / 100.0f);
                    editActivity.requestRender();
                }
                break;
            case 1:
                editActivity.setValue(intensity / 100.0f);
                break;
        }
    }

    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public void clearFilterSelection() {
        if (filterAdapter != null) {
            filterAdapter.clearSelection();
        }
    }

    public void setBaseBitmap(Bitmap baseBitmap) {
    }

    /**
     * Only mode 2 acts, and only on filters that implement IDynamicFilter; in other modes a filter
     * keeps whatever update setting it was built with.
     */
    private void setFilterUpdateOn(GPUImageFilter filter) {
        if (filterUpdateMode != 2) {
            return;
        }
        if (filter instanceof IDynamicFilter) {
            ((IDynamicFilter) filter).setUpdateOn(false);
        }
    }

    private boolean isVersionSupported(FilterBean filterInfo) {
        // Passes the host activity, the value 1 and the filter's version code; the Activity cast
        // holds because the constructor already required a MediaEditBaseActivity.
        return VersionChecker.checkVersion((Activity) getContext(), 1, filterInfo.getVersionCode());
    }

    /**
     * When deferred, only the event object is stored and nothing reloads; otherwise the categories
     * are reloaded on the UI thread and the selected filter's category, or the first one, is
     * highlighted and selected.
     */
    public void updateCategories(FilterSortEvent event) {
        if (deferUpdates) {
            pendingCategoryCallback = event;
        } else {
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    categoryAdapter.setData(ResourceDataManager.getInstance().getFilterCategoriesForDisplay());
                    if (selectedFilter != null) {
                        int position = categoryAdapter.findPosition(selectedFilter.getCategoryId());
                        categoryAdapter.setSelected(position, null);
                        categoryList.setSelection(position);
                    } else {
                        categoryAdapter.setSelected(0, null);
                        categoryList.setSelection(0);
                    }
                    categoryAdapter.notifyDataChanged();
                }
            });
        }
    }

    /**
     * Same deferral rule as updateCategories: a later event replaces a stored one.
     */
    public void onFilterEvent(FilterCategoryEvent event) {
        if (deferUpdates) {
            pendingFilterEvent = event;
        } else {
            handleFilterEvent(event);
        }
    }

    /**
     * Runs on the UI thread, rereads the enabled and downloaded filters, then picks one of three
     * cases by which event field is set: category id first, then package name, then neither.
     */
    private void handleFilterEvent(FilterCategoryEvent event) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {

                allFilters = ResourceDataManager.getInstance().getEnabledFilters();
                getDownloadedFilters();
                if (!TextUtils.isEmpty(event.categoryId)) {
                    // the selected filter belongs to this category: reset to the default filter
                    if (selectedFilter != null && selectedFilter.getCategoryId().equals(event.categoryId)) {
                        // applyFilter with null destroys currentFilter, clears the name and
                        // notifies the listener; the later push of defaultFilter makes sure the
                        // preview ends on the plain image.
                        selectedFilter = null;
                        applyFilter(null);
                        categoryAdapter.setSelected(0, null);
                        categoryAdapter.notifyDataChanged();
                        categoryList.setSelection(0);
                        filterAdapter.setData(ResourceDataManager.getInstance().getFiltersForDisplay(isTempSource()));
                        filterAdapter.setSelectedPosition(0);
                        filterAdapter.notifyDataChanged();
                        filterList.setSelection(0);
                        editActivity.applyFilter(defaultFilter);
                        selectedFilterName = FilterConstants.DEFAULT_FILTER_NAME;
                        editActivity.toggleBar(true, 2);
                    } else {
                        // A change in another category only reloads the list and keeps the current
                        // highlight index.
                        filterAdapter.setData(ResourceDataManager.getInstance().getFiltersForDisplay(isTempSource()));
                        filterAdapter.notifyDataChanged();
                    }
                } else if (!TextUtils.isEmpty(event.packageName)) {
                    // select and apply the filter of this package
                    int filterPos = filterAdapter.findPositionByPackage(event.packageName);
                    // Position 0 is highlighted and scrolled to but never applied; any other
                    // position is applied through applyFilter.
                    filterAdapter.setSelectedPosition(filterPos);
                    filterAdapter.notifyDataChanged();
                    scrollToPosition(filterPos, filterList);

                    if (filterPos != 0) {
                        FilterBean filterBean = filterAdapter.getData().get(filterPos);
                        applyFilter(filterBean);
                    }
                    filterAdapter.setNeedsRefresh(false);
                } else {
                    // reload the list and apply the filter waiting for its download
                    filterAdapter.setData(ResourceDataManager.getInstance().getFiltersForDisplay(isTempSource()));
                    // Only positions above 0 are applied; the index is read from the reloaded
                    // list, and it is cleared only when applyFilter accepts the filter, so a
                    // refused filter stays parked.
                    if (pendingApplyPosition > 0) {
                        FilterBean filterBean = filterAdapter.getData().get(pendingApplyPosition);
                        boolean success = applyFilter(filterBean);
                        if (success) {
                            filterAdapter.setSelectedPosition(pendingApplyPosition);
                            categoryAdapter.setSelected(filterBean.getCategoryPosition(), null);
                            categoryAdapter.notifyDataChanged();
                            pendingApplyPosition = -1;
                        }
                    }
                    filterAdapter.notifyDataChanged();
                }
            }
        });
    }

    /**
     * A null argument is ignored. The filter is looked up by package name in the freshly loaded
     * list; if none matches, position 0 is highlighted and applyFilter with null clears the
     * selection set just above.
     */
    public void setFilter(FilterBean filterBean) {
        if (filterBean == null) {
            return;
        }
        selectedFilter = filterBean;
        int categoryPosition = filterBean.getCategoryPosition();
        categoryAdapter.setSelected(categoryPosition, null);
        filterAdapter.setData(ResourceDataManager.getInstance().getFiltersForDisplay(isTempSource()));
        int selectedPosition = 0;
        FilterBean selectFilterInfo = null;

        List<FilterBean> infoList = filterAdapter.getData();
        for (int i = 0; i < infoList.size(); i++) {
            FilterBean filterInfo = infoList.get(i);
            if (TextUtils.equals(filterInfo.getPackageName(), filterBean.getPackageName())) {
                selectFilterInfo = infoList.get(i);
                selectedPosition = i;
                break;
            }
        }

        filterAdapter.setSelectedPosition(selectedPosition);
        filterAdapter.notifyDataChanged();
        applyFilter(selectFilterInfo);
        filterAdapter.setNeedsRefresh(false);
    }


    /**
     * The counter is raised before the comparison, so it ends one past the match. With A, B, C and
     * B selected it reaches 2 and picks C; with C selected it reaches 3, equal to the size, giving
     * null, which returns to no filter. With no selection the first entry is taken.
     */
    public void selectNextFilter() {
        FilterBean next;
        if (selectedFilter != null) {
            int curIndex = 0;
            for (FilterBean filterBean : downloadedFilters) {
                curIndex++;
                if (filterBean.getPackageName().equals(selectedFilter.getPackageName())) {
                    break;

                }
            }
            next = curIndex == downloadedFilters.size() ? null : downloadedFilters.get(curIndex);
        } else {
            next = downloadedFilters.get(0);
        }
        // A type 3 filter whose apk file is missing makes the step do nothing; type 5 files are
        // not checked here.
        if (next != null && next.getType() == 3 && !new File(next.getApkUri()).exists()) {
            return;
        }
        // After an accepted step both lists follow: the category is found by id, and the filter
        // highlight is moved only while the filter list is visible; a null step selects the first
        // category and highlights no filter.
        if (applyFilter(next)) {
            if (selectedFilter != null) {
                int selectedCategoryPosition = categoryAdapter.findPosition(selectedFilter.getCategoryId());
                categoryList.setSelection(selectedCategoryPosition);
                if (filterList.getVisibility() == VISIBLE) {
                    int selectedFilterPosition = filterAdapter.getPositionByPackage(selectedFilter.getPackageName());
                    filterAdapter.setSelectedPosition(selectedFilterPosition);
                    filterAdapter.notifyDataChanged();
                }
            } else {
                categoryList.setSelection(0);
                categoryAdapter.setSelected(0, null);
                categoryAdapter.notifyDataChanged();
                if (filterList.getVisibility() == VISIBLE) {
                    filterAdapter.setSelectedPosition(-1);
                    filterAdapter.notifyDataChanged();
                }
            }
        }
    }

    /**
     * The counter stops at the match index. With A, B, C and B selected it gives 0, picking A;
     * with A selected it gives -1, giving null; with no selection the last entry is taken, and a
     * selection absent from the list also ends on the last entry.
     */
    public void selectPreviousFilter() {
        FilterBean next;
        if (selectedFilter == null) {
            next = downloadedFilters.get(downloadedFilters.size() - 1);
        } else {
            int curIndex = 0;
            for (FilterBean filterBean : downloadedFilters) {
                if (filterBean.getPackageName().equals(selectedFilter.getPackageName())) {
                    break;
                }
                curIndex++;
            }
            int nextIndex = curIndex - 1;
            next = nextIndex < 0 ? null : downloadedFilters.get(nextIndex);
        }
        if (next != null && next.getType() == 3 && !new File(next.getApkUri()).exists()) {
            return;
        }
        // Same list syncing as in selectNextFilter, run only when applyFilter accepts the step.
        if (applyFilter(next)) {
            if (selectedFilter != null) {
                int selectedCategoryPosition = categoryAdapter.findPosition(selectedFilter.getCategoryId());
                categoryList.setSelection(selectedCategoryPosition);
                if (filterList.getVisibility() == VISIBLE) {
                    int selectedFilterPosition = filterAdapter.getPositionByPackage(selectedFilter.getPackageName());
                    filterAdapter.setSelectedPosition(selectedFilterPosition);
                    filterAdapter.notifyDataChanged();

                }
            } else {
                categoryList.setSelection(0);
                categoryAdapter.setSelected(0, null);
                categoryAdapter.notifyDataChanged();
                if (filterList.getVisibility() == VISIBLE) {
                    filterAdapter.setSelectedPosition(-1);
                    filterAdapter.notifyDataChanged();
                }
            }
        }
    }

    /**
     * Sets the enabled flag on whichever adapters exist and redraws them.
     */
    public void setFiltersEnabled(boolean enabled) {
        if (!enabled) {
            if (filterAdapter != null) {
                filterAdapter.setEnabled(false);
                filterAdapter.notifyDataChanged();
            }
            if (categoryAdapter != null) {
                categoryAdapter.setEnabled(false);
                categoryAdapter.notifyDataChanged();
            }
        } else {
            if (filterAdapter != null) {
                filterAdapter.setEnabled(true);
                filterAdapter.notifyDataChanged();
            }
            if (categoryAdapter != null) {
                categoryAdapter.setEnabled(true);
                categoryAdapter.notifyDataChanged();
            }
        }
    }

    public GPUImageFilter getDefaultFilter() {
        return defaultFilter;
    }


    /**
     * Called after each accepted applyFilter with the new selection, which is null when the bar
     * returns to no filter.
     */
    public interface FilterSwitchListener {

        void onFilterSwitched(FilterBean filterInfo);
    }

    public void setOnFilterSwitchListener(FilterSwitchListener l) {
        switchListener = l;
    }

    /**
     * Matches categories by displayed name against the localized artistic category string and
     * stops at the first match; nothing happens when none matches.
     */
    public void scrollToArtisticCategory() {
        int targetPosition = -1;
        for (int i = 0; i <= categoryAdapter.getData().size() - 1; i++) {
            if (TextUtils.equals(categoryAdapter.getData().get(i).getName(), getContext().getString(R.string.image_filter_category_artistic))) {
                targetPosition = i;
                break;
            }
        }
        if (targetPosition != -1) {
            // findViewByPosition only finds views that are currently laid out, so the category
            // must be on screen for a view to be passed.
            categoryHelper.selectView(categoryList.getLayoutManager().findViewByPosition(targetPosition));
        }
    }

    /**
     * Three cases by where the index falls among the visible items; the pixel cases derive the
     * item width from the left edges of the last two children, so at least two children must be
     * attached.
     */
    public void scrollToPosition(int index, RecyclerView list) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (index <= firstItem) {
            list.smoothScrollToPosition(index);
        } else if (index <= lastItem) {
            int childCount = list.getChildCount();
            int firstOffset = Math.abs(list.getChildAt(0).getLeft());
            int itemWidth = list.getChildAt(childCount - 1).getLeft() - list.getChildAt(childCount - 2).getLeft();
            // a partly scrolled first item adds its offset to the distance
            if (firstOffset != itemWidth) {
                // With width 100, first visible 4, first child left at -30 and index 6, the
                // distance is 100 times 2 plus -30, which is 170.
                list.smoothScrollBy(itemWidth * (index - firstItem) + list.getChildAt(0).getLeft(), 0);
            } else {
                list.smoothScrollBy(itemWidth * (index - firstItem), 0);
            }
        } else {
            // Beyond the visible range the category sync is paused, so with width 100, first
            // visible 4 and index 12 the list scrolls 800 pixels before the sync resumes on idle.
            int distance = index - firstItem;
            if (distance >= 0) {
                scrollSyncEnabled = false;
                pendingScrollReset = true;
                int childCount = list.getChildCount();
                list.smoothScrollBy((list.getChildAt(childCount - 1).getLeft() - list.getChildAt(childCount - 2).getLeft()) * distance, 0);
            }
        }
    }

    /**
     * Parks the position by package name, so the next handleFilterEvent call with neither category
     * nor package applies it, provided the position is above 0.
     */
    public void setCheck2ApplyPosition(String checkPkgName) {
        if (filterAdapter != null) {
            pendingApplyPosition = filterAdapter.findPositionByPackage(checkPkgName);
        }
    }

    public FilterAdapter getFilterAdapter() {
        return filterAdapter;
    }

    /**
     * The color string is handed to the category adapter, which is then redrawn; nothing happens
     * before setup.
     */
    public void setCategoryTextColor(String color) {
        if (categoryAdapter != null) {
            categoryAdapter.setTextColor(color);
            categoryAdapter.notifyDataChanged();
        }
    }
}
