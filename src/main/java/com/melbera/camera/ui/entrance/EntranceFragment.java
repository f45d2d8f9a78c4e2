/*
 * Drives the home screen: three square entry buttons sit above a two-column RecyclerView. The
 * list's first row holds the four function shortcuts, then a section header, then the child items
 * of the store modules. onAttach picks a RewardChecker; onActivityCreated sizes the buttons,
 * builds the grid, registers with HomepageConfig and ListenerRegistry, and calls loadData.
 * loadData starts a config and store refresh and rebuilds the list from whatever modules are
 * already cached. onRefreshResult reports the outcome, rebuilding the list on success or toggling
 * the error layout on failure. itemList and headerCount are shared between buildFunctionItems and
 * the grid's span lookup and decoration, so they are rebuilt together.
 */
package com.melbera.camera.ui.entrance;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XFragment;
import com.melbera.camera.gif.bean.BaseResponse;
import com.melbera.camera.gif.bean.TenorResponse;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.face.FaceScanActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.settings.SettingsActivity;
import com.melbera.camera.widget.DragLayout;

import defaultpackage.ActionGate;
import defaultpackage.AdapterItem;
import defaultpackage.AnalyticsEvents;
import defaultpackage.CategoryItem;
import defaultpackage.EventKeys;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.FeatureFlags;
import defaultpackage.FunctionAdapter;
import defaultpackage.FunctionEntry;
import defaultpackage.GifApiClient;
import defaultpackage.HomepageConfig;
import defaultpackage.HomepageListeners;
import defaultpackage.ItemClickDispatcher;
import defaultpackage.ListenerRegistry;
import defaultpackage.RewardChecker;
import defaultpackage.SectionHeader;
import defaultpackage.SessionTracker;
import defaultpackage.StoreDownloadManager;
import defaultpackage.StoreMultiAdapter;
import defaultpackage.SubscribeSuccessEvent;
import defaultpackage.TextStyler;
import defaultpackage.UrlOpener;
import defaultpackage.UserSettings;
import defaultpackage.DensityUtils;
import defaultpackage.PreloadManager;
import defaultpackage.StoreDataManager;
import defaultpackage.AppSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * EntranceFragment - 主页面 Fragment
 *
 * 功能: 显示功能入口按钮和热门效果列表
 */
public class EntranceFragment extends XFragment
        implements HomepageListeners.ConfigListener,
                   ItemClickDispatcher.ItemClickCallback,
                   RewardChecker.RewardAdListener,
                   GifApiClient.GifResultCallback {

    // ========== 视图字段 ==========
    @Bind(R.id.drag_layout)
    DragLayout mDragLayout;
    @Bind(R.id.list_view)
    RecyclerView mListView;
    @Bind(R.id.error_layout)
    View mErrorLayout;
    @Bind(R.id.tv_edit)
    TextView mEditTextView;
    @Bind(R.id.tv_camera)
    TextView mCameraTextView;
    @Bind(R.id.tv_subscribe)
    TextView mSubscribeTextView;
    @Bind(R.id.tv_title)
    TextView mTitleTextView;

    // ========== 适配器和管理器字段 ==========
    private StoreMultiAdapter entranceAdapter;        // 主列表多类型适配器
    private FunctionAdapter functionAdapter;          // 功能适配器
    /**
     * Either borrowed from EntranceActivity or created in onAttach; ownsPresenter records which,
     * so onDetach destroys only a self-created instance.
     */
    private RewardChecker presenter2;

    // ========== 数据字段 ==========
    private ArrayList<AdapterItem> functionList;      // 功能列表
    /**
     * Indexed by adapter position in the span lookup and decoration, so it has to hold the same
     * items in the same order as entranceAdapter's data.
     */
    private ArrayList<AdapterItem> itemList;          // 主列表
    private boolean ownsPresenter = false;            // 是否拥有 presenter2 的所有权
    /**
     * Set when loadData starts a config and store refresh and cleared in onRefreshResult, so
     * further loadData calls in between, such as retry taps, do not start a second refresh.
     */
    private boolean loading = false;                  // 加载状态标志
    /**
     * Leading item count the decoration compares positions against; buildFunctionItems resets it
     * to 0 and raises it to 1 when it inserts the section header.
     */
    private int headerCount;                          // 头部条目数

    // ========== 其他引用 ==========
    private EntranceActivity entranceActivity;        // EntranceActivity 引用

    // ========== Fragment 生命周期 ==========

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_entrance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the generated ViewBinder, which fills the @Bind fields and wires the @OnClick
        // handlers; every later step that touches a view depends on this.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order below matters: setupGrid must create entranceAdapter before loadData, because
        // buildFunctionItems writes into that adapter whenever modules are cached.
        super.onActivityCreated(savedInstanceState);

        // 初始化列表和按钮布局
        setupListAndButtons();

        // 初始化 RecyclerView
        setupGrid();

        // 注册配置监听器
        HomepageConfig.getInstance().addListener(this);

        // 加载数据
        loadData();

        // 初始化数据
        initData();

        // 埋点
        AnalyticsEvents.trackEditorMainpageEntry("frequency");

        // 注册事件总线监听器
        ListenerRegistry.getInstance().addListener(this);

        // 应用按钮样式
        TextStyler.applyButtonStyle(mEditTextView, mCameraTextView, mSubscribeTextView);
        TextStyler.applyTitleStyle(mTitleTextView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 优先使用 EntranceActivity 提供的实例, 否则自行创建
        if (activity instanceof EntranceActivity) {
            // The activity may hand back null, in which case the fragment builds its own checker
            // below.
            presenter2 = ((EntranceActivity) activity).getDataLoader();
        }

        // ownsPresenter decides later whether onDetach calls destroy; a borrowed checker is only
        // unhooked, since the activity still holds it.
        if (presenter2 == null) {
            presenter2 = new RewardChecker(activity);
            ownsPresenter = true;
        } else {
            ownsPresenter = false;
        }

        presenter2.setListener(this);
        // setListener comes first, so a load started by refreshIfReady already has this fragment
        // as its listener.
        refreshIfReady();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (presenter2 != null) {
            // Clearing the listener before release means the checker no longer references this
            // fragment.
            presenter2.setListener(null);

            // 仅释放自行创建的实例
            if (ownsPresenter) {
                presenter2.destroy();
            }

            // With the field null, the checks in onResume, onPause and refreshIfReady skip the
            // checker until the next onAttach.
            presenter2 = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 注销监听器
        HomepageConfig.getInstance().removeListener(this);
        // Undoes the two registrations made in onActivityCreated, so the singletons stop
        // referencing a destroyed fragment.
        ListenerRegistry.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        releaseViews();

        releaseAdapters();

        releaseListeners();
    }

    // ========== 数据加载方法 ==========

    /**
     * 加载数据
     */
    private void loadData() {
        // Only the remote refresh is guarded; buildFunctionItems below still runs on every call,
        // rebuilding from whatever modules HomepageConfig currently holds.
        if (!loading) {
            loading = true;
            HomepageConfig.getInstance().loadConfig();
            StoreDataManager.getInstance().refresh();
        }

        // 构建功能项
        buildFunctionItems();

        // 延迟后处理
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                onViewReady();
                onDataLoaded();
            }
        }, 50);
    }

    /**
     * 视图就绪回调
     */
    private void onViewReady() {
    }

    /**
     * 数据加载完成回调
     */
    private void onDataLoaded() {
    }

    // ========== 视图初始化方法 ==========

    /**
     * 初始化列表和按钮
     */
    private void setupListAndButtons() {
        // Hands vertical dragging to DragLayout only at the list's ends. While the list moves and
        // can keep going that way, dragging is off. At the bottom it is allowed; at the top it is
        // allowed and isTop is set. A list too short to scroll either way hits the bottom branch
        // first, so isTop is left as it was.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The ViewBinder's unbind sets mDragLayout to null; scrolling after that just
                // returns.
                if (mDragLayout == null) {
                    return;
                }
                if (dy > 0 && recyclerView.canScrollVertically(1)) {
                    mDragLayout.setCanDrag(false);
                    mDragLayout.setIsTop(false);
                } else if (dy < 0 && recyclerView.canScrollVertically(-1)) {
                    mDragLayout.setCanDrag(false);
                    mDragLayout.setIsTop(false);
                } else if (!recyclerView.canScrollVertically(1)) {
                    mDragLayout.setCanDrag(true);
                } else if (!recyclerView.canScrollVertically(-1)) {
                    mDragLayout.setCanDrag(true);
                    mDragLayout.setIsTop(true);
                }
            }
        });

        // 计算按钮大小: 屏幕宽度减去两侧边距后三等分
        float width = DensityUtils.getScreenWidth() - (DensityUtils.dpToPx(18.0f) * 2);
        ViewGroup.LayoutParams params;

        // 配置Edit按钮
        params = mEditTextView.getLayoutParams();
        // Each button is a square one third of the screen width less 18 dp per side: on a 1080 px
        // screen where 18 dp is 54 px, width is 972 and each side 324 px.
        params.width = (int) (width / 3.0f);
        params.height = params.width;
        mEditTextView.setLayoutParams(params);

        // 配置Camera按钮
        params = mCameraTextView.getLayoutParams();
        params.width = (int) (width / 3.0f);
        params.height = params.width;
        mCameraTextView.setLayoutParams(params);

        // 配置Subscribe按钮
        params = mSubscribeTextView.getLayoutParams();
        params.width = (int) (width / 3.0f);
        params.height = params.width;
        mSubscribeTextView.setLayoutParams(params);
    }

    /**
     * 初始化GridLayout
     */
    private void setupGrid() {
        // 创建多类型适配器
        entranceAdapter = new StoreMultiAdapter(getActivity(), 0);
        mListView.setAdapter(entranceAdapter);

        // 设置点击分发器
        ItemClickDispatcher listener = new ItemClickDispatcher(mListView, entranceAdapter, this);
        // The dispatcher receives this fragment as its ItemClickCallback, so item clicks end up in
        // onItemClick below.
        entranceAdapter.setListener(listener);

        // 创建2列网格布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        // 设置跨度查询: 类型 0x66 的条目占一列, 其余占满两列
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 0x66 cards take one of the two columns; the function entry, the header and
                // every other type span the full width. The size check keeps an empty itemList
                // from being indexed.
                if (itemList.size() > 0 && itemList.get(position).getItemType() == 0x66) {
                    return 1;
                }
                return 2;
            }
        });

        mListView.setLayoutManager(layoutManager);

        // 添加项装饰 - 设置间距
        mListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With the function entry at 0 and the header at 1, the first card lands at
                // position 2 in the left column. When every later item is a card, even positions
                // therefore get 12.5 dp on the left and odd ones 12.5 dp on the right, padding the
                // outer edges. Type 0x67 items get 20 dp below, all others 5 dp.
                int position = parent.getChildAdapterPosition(view);

                if (itemList.size() > 0 && itemList.get(position).getItemType() == 0x66) {
                    // 普通卡片: 设置左右边距
                    if (position >= headerCount && position % 2 == 0) {
                        outRect.left = DensityUtils.dpToPx(12.5f);
                    } else if (position >= headerCount && position % 2 != 0) {
                        outRect.right = DensityUtils.dpToPx(12.5f);
                    }
                } else if (itemList.size() > 0 && itemList.get(position).getItemType() == 0x67) {
                    outRect.bottom = DensityUtils.dpToPx(20.0f);
                } else {
                    // 默认: 设置底部边距
                    outRect.bottom = DensityUtils.dpToPx(5.0f);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
    }

    /**
     * 重试按钮点击: 重新加载数据
     */
    @OnClick(R.id.retry_btn)
    void onRetryBtnClick(View view) {
        // Reruns the whole load; if a refresh is still pending, only the local rebuild from cached
        // modules happens.
        loadData();
    }

    // ========== 清理方法 ==========

    /**
     * 清理列表监听器
     */
    private void releaseListeners() {
    }

    /**
     * 检查是否可以刷新
     *
     * @return 是否可以刷新
     */
    private boolean canRefresh() {
        return false;
    }

    /**
     * 满足条件时刷新
     */
    private void refreshIfReady() {
        // presenter2.load runs only when canRefresh allows it and a checker is attached.
        if (!canRefresh()) {
            return;
        }

        if (presenter2 != null) {
            presenter2.load();
        }
    }

    /**
     * 清理视图
     */
    private void releaseViews() {
    }

    /**
     * 清理适配器
     */
    private void releaseAdapters() {
    }

    // ========== 生命周期 ==========

    @Override
    public void onResume() {
        super.onResume();

        UserSettings.setStoredFlag(false);

        // 刷新订阅
        refreshSubscription();

        AppSession.getInstance().refresh();

        if (presenter2 != null) {
            presenter2.resume();
        }

        if (entranceAdapter != null) {
            // Re-reads FeatureFlags.isPremium on every resume and redraws all rows, so the adapter
            // follows any change made while the fragment was in the background.
            entranceAdapter.setEnabled(FeatureFlags.isPremium());
            entranceAdapter.notifyDataSetChanged();
        }

        UserSettings.markEnterMainPageBefore();

        // 抽屉打开状态 - 埋点
        if (mDragLayout.getStatus() == DragLayout.Status.Open) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageShowKey,
                new String[]{ EventKeys.mainPageFunKey, EventKeys.editAltKey });
            AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageShowKey,
                new String[]{ EventKeys.mainPageFunKey, EventKeys.cameraKey });
            AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageShowKey,
                new String[]{ EventKeys.mainPageFunKey, EventKeys.premiumKey });
        }

        // 更新订阅按钮文本
        if (FeatureFlags.isPremium()) {
            mSubscribeTextView.setText(R.string.entrance_beauty);
        } else {
            mSubscribeTextView.setText(R.string.entrance_subscribe);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (presenter2 != null) {
            presenter2.pause();
        }
    }

    /**
     * 停止 - 开始预加载
     */
    @Override
    public void onStop() {
        super.onStop();
        PreloadManager.getInstance().startPreload();
    }

    /**
     * 刷新结果回调
     *
     * @param success 是否成功
     */
    @Override
    public void onRefreshResult(boolean success) {
        // Clearing loading first lets the next loadData, such as a retry, start a new refresh
        // whatever the outcome.
        loading = false;
        if (success) {
            runOnUi(new Runnable() {
                public void run() {
                    // Exceptions from the rebuild are swallowed, leaving the list and visibility
                    // in whatever state the rebuild had reached.
                    try {
                        EntranceFragment.this.buildFunctionItems();
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            runOnUi(new Runnable() {
                public void run() {
                    // 无数据且网络不可用时显示错误布局
                    List<StoreOnlineBean> storeModules = HomepageConfig.getInstance().getStoreModules();
                    // Read as (modules cached and non-empty) or network available: the error
                    // layout shows only when there is no cached module and no network. For
                    // example, an empty module list while online keeps it hidden.
                    if (storeModules != null && storeModules.size() != 0
                            || UrlOpener.isNetworkAvailable(getContext())) {
                        EntranceFragment.this.mErrorLayout.setVisibility(View.GONE);
                    } else {
                        EntranceFragment.this.mErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    // ========== 数据构建方法 ==========

    /**
     * 构建功能列表
     */
    private void buildFunctionItems() {
        // 创建功能项列表
        functionList = new ArrayList<>();

        // 1. 衰老滤镜
        CategoryItem item = new CategoryItem(getString(R.string.title_aging), R.drawable.home_function_aging, 200);
        // Ids 200 to 203 are the keys onItemClick switches on; changing one here needs the
        // matching case changed too.
        functionList.add(item);

        // 2. 艺术滤镜
        item = new CategoryItem(getString(R.string.title_artistic_filter), R.drawable.home_function_artistic_filter, 201);
        functionList.add(item);

        // 3. 换脸
        item = new CategoryItem(getString(R.string.title_face_swap), R.drawable.home_function_face_swap, 202);
        functionList.add(item);

        // 4. 性别转换
        item = new CategoryItem(getString(R.string.title_gender_swap), R.drawable.home_function_gender_swap, 203);
        functionList.add(item);

        // 5. 设置功能适配器
        if (functionAdapter == null) {
            functionAdapter = new FunctionAdapter();
        }

        // The adapter is kept across rebuilds; its old list is emptied before the new one is set.
        if (functionAdapter.getData() != null) {
            functionAdapter.getData().clear();
        }

        functionAdapter.setData(functionList);

        // 获取商店模块
        List<StoreOnlineBean> storeOnlineBeans = HomepageConfig.getInstance().getStoreModules();
        itemList = new ArrayList<>();
        // Reset together with itemList so a header count from an earlier build is not reused.
        headerCount = 0;

        if (storeOnlineBeans != null && storeOnlineBeans.size() > 0) {
            // 显示列表
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // 添加每个模块第一个子模块下的条目
            for (StoreOnlineBean bean : storeOnlineBeans) {
                if (bean.getChildModules() != null && bean.getChildModules().size() > 0) {
                    // Only the first child module of each top-level module contributes, through
                    // its own children; a module with no child modules adds nothing.
                    for (StoreOnlineBean childBean : bean.getChildModules().get(0).getChildModules()) {
                        itemList.add(childBean);
                    }
                }
            }

            // 将功能入口作为第一项添加
            FunctionEntry entry = new FunctionEntry(functionAdapter, this);
            // Inserted after the loop so the entry ends at index 0 and the header at index 1,
            // ahead of every store item; the decoration's position parity depends on this layout.
            itemList.add(0, entry);

            // 添加标题
            SectionHeader header = new SectionHeader(getString(R.string.title_hot_effects));
            itemList.add(1, header);
            // headerCount ends at 1 although two non-card items lead the list; the decoration
            // applies it only to 0x66 items, which start at position 2.
            headerCount++;

            if (entranceAdapter.getData() != null) {
                entranceAdapter.getData().clear();
            }

            entranceAdapter.setData(itemList);
            refreshIfReady();
        } else {
            // 显示错误
            mErrorLayout.setVisibility(View.VISIBLE);
            // With no modules, the list is hidden and entranceAdapter keeps its previous data,
            // while itemList is now empty, so the span lookup and decoration give full-width rows
            // with a 5 dp bottom gap.
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新订阅状态
     */
    private void refreshSubscription() {
    }

    // ========== 点击事件处理 ==========

    /**
     * RecyclerView项点击回调 - 处理功能列表中的条目点击事件
     *
     * @param parent     RecyclerView对象
     * @param view       被点击的视图
     * @param position   被点击的项位置
     * @param id         项ID
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // 根据条目ID分发
        switch ((int) parent.getAdapter().getItemId(position)) {
            // The id comes from the clicked adapter's getItemId and matches the CategoryItem ids
            // set in buildFunctionItems; ids outside 200 to 203 fall to the default and do
            // nothing.
            case 200:
                // 衰老功能: 跳转人脸扫描
                FaceScanActivity.startDirect(getActivity(), "ACTION_AGE_CAMERA");
                AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageClickKey,
                        new String[]{EventKeys.mainPageFunKey, EventKeys.agingKey});
                // Aging, face swap and gender swap each flush the SessionTracker after tracking;
                // the artistic filter path does not.
                SessionTracker.getInstance().flush();
                break;

            case 201:
                // 艺术滤镜功能: 打开相册选择图片
                GalleryActivity.startPickToEdit(getContext(), "edit", true);
                UserSettings.setFunctionEntrance("edit");
                AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageClickKey,
                        new String[]{EventKeys.mainPageFunKey, EventKeys.artisticKey});
                break;

            case 202:
                // 换脸功能: 跳转人脸扫描
                FaceScanActivity.startDirect(getActivity(), "ACTION_EXOTIC_BLEND");
                AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageClickKey,
                        new String[]{EventKeys.mainPageFunKey, EventKeys.faceSwapKey});
                SessionTracker.getInstance().flush();
                break;

            case 203:
                // 性别转换功能: 跳转人脸扫描
                FaceScanActivity.startDirect(getActivity(), "ACTION_GENDER_SWITCH");
                AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageClickKey,
                        new String[]{EventKeys.mainPageFunKey, EventKeys.genderSwapAltKey});
                SessionTracker.getInstance().flush();
                break;

            default:
                break;
        }
    }

    /**
     * GIF 请求结果回调: 无结果时按失败处理
     */
    @Override
    public synchronized void onSuccess(BaseResponse response) {
        // The response has to be a TenorResponse; a null response or one without results goes to
        // onFailure with a null cause.
        if (response != null && ((TenorResponse) response).getResults() != null) {
            return;
        }

        onFailure((Throwable) null);
    }

    /**
     * GIF 请求失败回调
     */
    @Override
    public void onFailure(Throwable e) {
    }

    /**
     * 设置 EntranceActivity 引用
     */
    public void setActivity(EntranceActivity activity) {
        // Needed by the camera button; until it is set, tapping that button only logs the click
        // event.
        entranceActivity = activity;
    }

    /**
     * 模块选中回调
     *
     * @param bean 模块Bean
     */
    @Override
    public void onModuleSelected(StoreOnlineBean bean) {
        // Resolves the bean's index in HomepageConfig and passes it with the bean to applyModule.
        int position = HomepageConfig.getInstance().getBeanIndex(bean);
        applyModule(bean, position);
        refreshIfReady();
    }

    /**
     * 应用模块
     *
     * @param bean 模块Bean
     */
    protected void applyModule(StoreOnlineBean bean, int position) {
        // Protected, so a subclass can change what selecting a module does.
        StoreDownloadManager.getInstance().download(bean, position);
    }

    @OnClick({ R.id.img_menu, R.id.tv_subscribe, R.id.tv_camera, R.id.tv_edit })
    public void onEntranceClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                SettingsActivity.launch(getContext());
                break;

            case R.id.tv_edit:
                GalleryActivity.startPickToEdit(getContext(), "edit");
                UserSettings.setFunctionEntrance("edit");
                AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageClickKey,
                    new String[]{ EventKeys.mainPageFunKey, EventKeys.editAltKey });
                break;

            case R.id.tv_camera:
                if (entranceActivity != null) {
                    entranceActivity.showCameraPage();
                }
                AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageClickKey,
                    new String[]{ EventKeys.mainPageFunKey, EventKeys.cameraKey });
                break;

            case R.id.tv_subscribe:
                // Non-premium users go through ActionGate with request code 100 and the
                // bottom-subscribe key; premium users get the beauty editor. The click event is
                // logged in both cases.
                if (!FeatureFlags.isPremium()) {
                    ActionGate.requestAction(getActivity(), 100, EventKeys.subBottomKey);
                } else {
                    GalleryActivity.startPickToBeautyEdit(getContext(), "beauty");
                    UserSettings.setFunctionEntrance("beauty");
                }
                AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageClickKey,
                    new String[]{ EventKeys.mainPageFunKey, EventKeys.premiumKey });
                break;

            default:
                break;
        }
    }

    // ========== 订阅状态处理 ==========

    /**
     * 订阅成功事件处理
     *
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeSuccessEvent(SubscribeSuccessEvent event) {
        // ThreadMode.MAIN makes EventBus deliver this on the main thread, so the adapter can be
        // redrawn here; the null check covers an event arriving before setupGrid has run.
        if (entranceAdapter != null) {
            entranceAdapter.setEnabled(true);
            entranceAdapter.notifyDataSetChanged();
        }
    }
}
