/*
 * Store screen that lists more items under a parent store entry: either the items for one current
 * id, or templates chosen by image count. The static start methods build the intent. onCreate
 * inflates the layout, and initData reads the extras, then either finishes or calls
 * loadStoreContent. loadStoreContent resolves the parent and current beans, derives storeType,
 * adds one StoreMorePage and loads the reward ad. Clicks go through onItemClick: previously
 * recorded items open in the gallery, while others show a reward ad or download through the base
 * class. The storeType field is shared by every click handler and by getAllowedTypes.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreContentView;
import com.melbera.camera.store.view.StoreMorePage;
import com.melbera.camera.ui.gallery.GalleryActivity;

import defaultpackage.ActivityRouter;
import defaultpackage.AnalyticsEvents;
import defaultpackage.SdkCore;
import defaultpackage.DebugFlags;
import defaultpackage.DelayedTask;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.EventBusProxy;
import defaultpackage.GifItem;
import defaultpackage.HomepageConfig;
import defaultpackage.ItemClickHost;
import defaultpackage.Logger;
import defaultpackage.ModuleEvent;
import defaultpackage.RewardChecker;
import defaultpackage.StickerEvent;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreDataPage;
import defaultpackage.StoreDownloadManager;
import defaultpackage.StoreGoodsRow;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.TextStyler;
import defaultpackage.UserSettings;
import defaultpackage.VersionChecker;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class StoreMoreActivity extends StoreBaseActivity implements View.OnClickListener {

    private View topPanel;

    private ImageView backButton;

    private TextView titleView;

    private StoreContentView contentView;

    private StoreMorePage morePage;

    protected LinearLayout loadingFailureView;

    /**
     * parentId and currentId come from the intent. entrance selects the data source: 0 means
     * StoreDataManager, and any other value means HomepageConfig.
     */
    private String parentId;
    private String currentId;
    private StoreOnlineBean parentBean;
    private StoreOnlineBean currentBean;
    private int entrance;

    /**
     * A value above 0 switches the page to image-count mode, where currentId is not needed. It is
     * -1 when the extra is absent.
     */
    private int imageNum;
    /**
     * Banner analytics run only when this is non-empty and bannerPosition is not -1.
     */
    private String bannerFromWhere;
    private int bannerPosition;

    /**
     * Passed on to the template gallery and template detail screens.
     */
    private String mainBtnEntrance;

    private boolean initialized = false;

    /**
     * The only page added is at index 0, so this stays 0.
     */
    private int currentPage = 0;
    /**
     * Set in loadStoreContent and reset to 0 when loading fails. A 0 matches none of the sticker
     * or template branches.
     */
    private int storeType;

    private int storeEntrance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_more);

        initViews();
        initData();
    }

    public void initData() {
        Intent intent = getIntent();

        if (null == intent) {
            return;
        }

        storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
        parentId = intent.getStringExtra("EXTRA_PARENT_ID");
        currentId = intent.getStringExtra("EXTRA_CURRENT_ID");
        entrance = intent.getIntExtra("EXTRA_ENTRANCE", 0);
        imageNum = intent.getIntExtra("EXTRA_IMG_NUM", -1);

        bannerFromWhere = intent.getStringExtra("bannerFromWhere");
        bannerPosition = intent.getIntExtra("bannerPosition", -1);

        mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");

        // Finishes when there is no parent id, or when there is neither a current id nor a
        // positive image count. For example, parent "p" with current null and imageNum -1
        // finishes.
        if (parentId == null || (null == currentId && imageNum <= 0)) {
            finish();
        } else {
            loadStoreContent(parentId);
        }
    }

    @Override
    public void onReload() {
        loadStoreContent(parentId);
    }

    @Override
    protected boolean isAdRequired() {
        // Uses the same test as the failure check in loadStoreContent. Before beans resolve,
        // parentBean is null and no ad is requested.
        if (parentBean == null || (currentBean == null && imageNum <= 0)) {
            return false;
        }
        return RewardChecker.isRewardRequired(parentBean, storeType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each return so item states shown on the page are current.
        if (contentView != null) {
            contentView.refreshPage(currentPage);
        }
    }

    private void initViews() {
        topPanel = findViewById(R.id.top_panel);

        backButton = (ImageView) findViewById(R.id.filter_store_top_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.filter_store_top_name);
        TextStyler.applyStyle(titleView);

        contentView = (StoreContentView) findViewById(R.id.content);

        loadingFailureView = (LinearLayout) findViewById(R.id.filter_store_loading_failure);
        // The whole failure view acts as a retry button.
        loadingFailureView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onReload();
            }
        });
        currentPage = 0;
    }

    public void showLoadingFailure() {
        ((ImageView)loadingFailureView.findViewById(R.id.filter_store_loading_failure_img)).setImageResource(R.drawable.filter_store_no_network);
        contentView.setVisibility(View.GONE);
        loadingFailureView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        loadingFailureView.setVisibility(View.GONE);
    }

    /**
     * The current bean is looked up only when imageNum <= 0. In image-count mode, currentBean
     * keeps whatever value it had before.
     */
    private void loadStoreContent(String id) {
        if (entrance == 0) {
            parentBean = StoreDataManager.getInstance().findBean(id);
            if (imageNum <= 0) {
                currentBean = StoreDataManager.getInstance().findBean(currentId);
            }
        } else {
            parentBean = HomepageConfig.getInstance().findBean(id);
            if (imageNum <= 0) {
                currentBean = HomepageConfig.getInstance().findBean(currentId);
            }
        }

        // Resetting first means a failed load leaves storeType at 0 rather than a stale type.
        storeType = 0;
        if (parentBean == null || (currentBean == null && imageNum <= 0)) {
            showLoadingFailure();
            return;
        }

        if (entrance == 0) {
            storeType = StoreDataManager.getInstance().getBeanType(parentBean);
        } else {
            storeType = HomepageConfig.getInstance().getBeanType(parentBean);
        }

        showContent();

        // The title uses the singular string for exactly 1 image and the plural string otherwise.
        // For example, 3 is formatted into the plural template.
        if (imageNum > 0) {
            if (imageNum == 1) {
                titleView.setText(getString(R.string.more_store_title_for_template, imageNum));
            } else {
                titleView.setText(getString(R.string.more_store_title_for_templates, imageNum));
            }
            morePage = new StoreMorePage(this, storeItemListener, reloadCallback, imageNum, 10);
        } else {
            titleView.setText(currentBean.getName());
            morePage = new StoreMorePage(this, storeItemListener, reloadCallback, currentId, 10);

        }

        // Adds the single page at index 0, loads it for parentId, then selects it.
        contentView.addPage(0, morePage);

        contentView.updatePage(currentPage, parentId, 1, true);

        contentView.selectPage(currentPage);

        // Runs after storeType and the beans are set, because isAdRequired depends on them.
        loadRewardAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentView != null) {
            // Returns the content view to its first page whenever the screen pauses.
            contentView.showFirstPage();
        }
    }

    @Override
    public void onItemClick(StoreOnlineBean bean, ImageView imageView, View dlBtn) {
        // When checkAndRecord returns true for an item that is not a Google Play item, the item
        // goes straight to the gallery and no download logic runs.
        boolean clicked = ItemClickHost.checkAndRecord(bean);
        int storeType = this.storeType;

        if (clicked && !bean.isDownloadOnGP()) {
            openGallery(bean, storeType);
            return;
        }

        // Download status 1 records type-specific analytics keyed by name (for example, template
        // "Foo" gives "template_download_Foo") and increases both daily download counters.
        int status = StoreDownloadManager.getInstance().getStatus(bean.getPkgName());

        if (1 == status) {
            if (storeType == 3) {
                AnalyticsEvents.trackStoreClick("sticker_download_" + bean.getName());
                AnalyticsEvents.trackStickerDownload("sticker_" + bean.getName());
                AnalyticsEvents.trackStoreAllDownload("sticker_"+bean.getName());
            } else if (storeType == 5) {
                AnalyticsEvents.trackStoreClick("template_download_" + bean.getName());
                AnalyticsEvents.trackStickerDownload("template_" + bean.getName());
                AnalyticsEvents.trackStoreAllDownload("template_"+bean.getName());
            }
            UserSettings.setDownloadCntPerDay(UserSettings.getDownloadCntPerDay() + 1);
            UserSettings.incrementStoreDownloadCountOfDay();
        }

        // In-app items that need a reward go through the reward ad, which receives the download
        // button. A missing manager throws in debug or test mode and otherwise returns silently.
        // All other items log whether they are a Google Play or a free click and are handled
        // directly.
        if (RewardChecker.isRewardRequired(bean, storeType) && !bean.isDownloadOnGP()) {
            if (rewardAdManager == null) {
                if (DebugFlags.isEnabled() || SdkCore.TestUserHelper.isTestMode()) {
                    throw new RuntimeException("reward ad manager is null");
                }
                return;
            }
            rewardAdManager.showAd(bean, storeType, dlBtn);
        } else {
            if (bean.isDownloadOnGP()) {
                AnalyticsEvents.trackEventWithUser("fun", "download_state", "event", "apk_click");
            } else {
                AnalyticsEvents.trackEventWithUser("fun", "download_state", "event", "free_click");
            }
            handleBeanClick(bean, storeType);
            trackBannerClick();
        }
    }

    /**
     * Unlike the base version, branching and the router lookup use the storeType field instead of
     * the argument. Both branches wrap the action in showAdThen(true, ...), so the dispatcher may
     * show something first. The apply analytics are recorded right away, not when the task runs.
     */
    @Override
    protected void openGallery(final StoreOnlineBean bean, int storeType) {

        if(!VersionChecker.isVersionOk(this, storeType, bean.getVersioncode())
                ) {
            // check version
            return;
        }

        ActivityRouter router = ActivityRouter.getInstance();
        final Class<?> cls = router.getActivityClass(this.storeType);

        // 3 = sticker, 5 = template
        if (this.storeType == 3) {
            showAdThen(true, new DelayedTask(1) {
                @Override
                public void run() {
                    // When no activity is routed for this type, the gallery opens. Otherwise an
                    // event with code 2 is posted and the routed activity is opened.
                    if (null == cls) {
                        GalleryActivity.startPickToAddSticker(StoreMoreActivity.this, bean.getPkgName(), "");
                    } else {
                        EventBusProxy.getInstance().post(new StickerEvent(2, bean.getPkgName()));
                        openActivity(cls);
                    }
                }
            });
            trackBannerShow();
            AnalyticsEvents.trackStickerApply("sticker_"+bean.getName());
            AnalyticsEvents.trackStoreAllApply("sticker_"+bean.getName());
        } else if (this.storeType == 5) {
            showAdThen(true, new DelayedTask(1) {
                @Override
                public void run() {
                    if (null == cls) {
                        // Integer.valueOf throws NumberFormatException if the bean's param is not
                        // numeric.
                        GalleryActivity.startSelectToTemplate(StoreMoreActivity.this, bean.getPkgName(), Integer.valueOf(bean.getParam()), mainBtnEntrance);
                    } else {
                        EventBusProxy.getInstance().post(new ModuleEvent(2, bean.getPkgName()));
                        openActivity(cls);
                    }
                }
            });
            trackBannerShow();
            AnalyticsEvents.trackStickerApply("template_"+bean.getName());
            AnalyticsEvents.trackStoreAllApply("template_"+bean.getName());
        }
    }

    @Override
    public void onPackageChanged(String pkgName, String pkgTitle) {


    }

    /**
     * Records banner apply analytics only when both banner extras were supplied.
     */
    private void trackBannerShow() {
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            AnalyticsEvents.trackBannerApplyAt(bannerFromWhere, bannerPosition);
            AnalyticsEvents.trackBannerAllApply();
        }
    }

    /**
     * Records banner download analytics under the same condition as trackBannerShow.
     */
    private void trackBannerClick() {
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            AnalyticsEvents.trackBannerDownloadAt(bannerFromWhere, bannerPosition);
            AnalyticsEvents.trackBannerAllDownload();
        }
    }

    private void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP brings an existing instance of cls forward and finishes the activities above
        // it in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 123 is passed up and this screen closes, so the caller receives it in turn.
        if (resultCode == 123) {
            setResult(123);
            finish();
        }
    }

    @Override
    public void onItemDetailClick(StoreOnlineBean bean, ImageView imageView, boolean reward) {
        // Only sticker (3) and template (5) types open a detail screen. Stickers get a
        // shared-element transition from imageView.
        if (storeType != 1) {
            if (storeType == 3) {
                StickerDetailActivity.startWithTransition(this, bean, storeEntrance, imageView, bannerFromWhere, bannerPosition);
            } else if (storeType == 5) {
                TemplateDetailActivity.startWithBanner(this, bean, storeEntrance, bannerFromWhere, bannerPosition, mainBtnEntrance);
            }
        }
    }

    @Override
    public void onItemDetailWithPath(StoreOnlineBean bean, String path, int bannerPos) {
        // Same dispatch as onItemDetailClick, but with a banner image path and position instead of
        // the clicked view.
        if (storeType != 1) {
            if (storeType == 3) {
                StickerDetailActivity.startWithBanner(this, bean, storeEntrance, path, bannerPos);
            } else if (storeType == 5) {
                TemplateDetailActivity.startWithBanner(this, bean, storeEntrance, path, bannerPos, mainBtnEntrance);
            }
        }
    }

    @Override
    protected int[] getAllowedTypes() {
        // Allowing only the current type means the base checkDownloadAd matches only items of this
        // page's type.
        return new int[] {storeType};
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        // Forwards to the base handler only when the finished bean's package is on this page,
        // either as a StoreGoodsRow or inside a StoreDataPage's beans. Otherwise the event is
        // logged and dropped without being marked as handled.
        StoreOnlineBean bean = event.getBean();
        boolean isEquals = false;
        if (morePage != null) {
            List<GifItem> pojoList = morePage.getDatas();
            if (pojoList != null) {
                for (GifItem pojo:pojoList) {
                    if (pojo instanceof StoreGoodsRow) {
                        if (bean.getPkgName().equals(((StoreGoodsRow) pojo).getBean().getPkgName())) {
                            isEquals = true;
                            break;
                        }
                    }
                    if (pojo instanceof StoreDataPage) {
                        for (StoreOnlineBean onlineBean :((StoreDataPage) pojo).getBeans()) {
                            if (bean.getPkgName().equals(onlineBean.getPkgName())) {
                                isEquals = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (!isEquals) {
            Logger.log("store_download", "bean not equals");
            return;
        }
        super.onDownloadFinish(event);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == backButton) {
            finish();
        }
    }

    /**
     * Opens with request code 3002 and entrance 0, so data comes from StoreDataManager. No image
     * count is sent, so currentId must be non-null or the screen finishes at once.
     */
    public static void start(Activity invoker, String storeId, String currentId, int storeEntrance) {
        if (null == invoker) {
            return;
        }

        Intent intent = new Intent(invoker, StoreMoreActivity.class);
        intent.putExtra("EXTRA_PARENT_ID", storeId);
        intent.putExtra("EXTRA_CURRENT_ID", currentId);
        intent.putExtra("EXTRA_ENTRANCE", 0);
        intent.putExtra("extra_store_entrance", storeEntrance);
        invoker.startActivityForResult(intent, 3002);
        invoker.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
    }

    /**
     * Same as start, but also passes the main-button entrance used by the template screens.
     */
    public static void startWithEntrance(Activity invoker, String storeId, String currentId, int storeEntrance, String entrance) {
        if (null == invoker) {
            return;
        }

        Intent intent = new Intent(invoker, StoreMoreActivity.class);
        intent.putExtra("EXTRA_PARENT_ID", storeId);
        intent.putExtra("EXTRA_CURRENT_ID", currentId);
        intent.putExtra("EXTRA_ENTRANCE", 0);
        intent.putExtra("extra_store_entrance", storeEntrance);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        invoker.startActivityForResult(intent, 3002);
        invoker.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
    }

    /**
     * Same as startWithEntrance, but adds the banner origin and position so banner analytics are
     * recorded.
     */
    public static void startWithBanner(Activity invoker, String storeId, String currentId, int storeEntrance, String from, int position, String entrance) {
        if (null == invoker) {
            return;
        }

        Intent intent = new Intent(invoker, StoreMoreActivity.class);
        intent.putExtra("EXTRA_PARENT_ID", storeId);
        intent.putExtra("EXTRA_CURRENT_ID", currentId);
        intent.putExtra("EXTRA_ENTRANCE", 0);
        intent.putExtra("extra_store_entrance", storeEntrance);
        intent.putExtra("bannerFromWhere", from);
        intent.putExtra("bannerPosition", position);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        invoker.startActivityForResult(intent, 3002);
        invoker.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Relies on initViews having run in onCreate, which sets contentView.
        contentView.refreshAllPages();
    }

    @Override
    public void onBeanOpen(StoreOnlineBean bean) {

    }

    /**
     * Skips the base type lookup, uses this page's storeType, and also records the banner download
     * before loading the reward ad.
     */
    @Override
    public void onModuleSelected(StoreOnlineBean bean) {
        handleBeanClick(bean, storeType);
        trackBannerClick();
        loadRewardAd();
    }

}
