/*
 * Hosts the online store with two pages, stickers (id 1) and filters (id 2), in a StoreContentView
 * linked to a hidden select banner. Intent extras choose the entrance, which sets the starting
 * page, and can lock scrolling and tab clicks. Selecting a tab calls loadPage, which takes
 * category data from the StoreDataManager singleton. The page is shown from cache, shown as
 * loading, or loaded through a single registered download listener that later updates the page.
 * Item clicks either open a downloaded item in the gallery or editor, show a reward ad, or hand
 * the item to the base class for download. Detail clicks route to detail or more screens, with
 * analytics events tracked along the way.
 */
package com.melbera.camera.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreContentView;
import com.melbera.camera.store.view.StorePage;
import com.melbera.camera.store.view.StoreSelectBanner;
import com.melbera.camera.ui.gallery.GalleryActivity;

import defaultpackage.ActivityRouter;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppSession;
import defaultpackage.DebugFlags;
import defaultpackage.DelayedTask;
import defaultpackage.EventBusHelper;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FilterLauncher;
import defaultpackage.ItemClickHost;
import defaultpackage.RewardChecker;
import defaultpackage.SdkCore;
import defaultpackage.StickerEvent;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreDownloadManager;
import defaultpackage.TextStyler;
import defaultpackage.UserSettings;
import defaultpackage.VersionChecker;

import java.util.ArrayList;

public class StoreActivity extends StoreBaseActivity implements View.OnClickListener {

    @Bind(R.id.content) protected StoreContentView mStoreContentView;

    @Bind(R.id.select_banner) protected StoreSelectBanner mSelectBanner;

    @Bind(R.id.store_top_layout) protected View mTopPanel;

    @Bind(R.id.filter_store_top_back) protected ImageView mBackBt;

    @Bind(R.id.filter_store_top_my_filter) protected ImageView mLocalBt;

    @Bind(R.id.filter_store_top_name) protected TextView mTitle;

    @Bind(R.id.filter_store_top_gift_box) protected ImageView mGiftBoxBt;

    /**
     * Holds a page id (1 sticker, 2 filter), not a pager position. The value read from the intent
     * in onCreate is replaced in releaseResources, based on fromEntrance.
     */
    private int currentPage = 0;

    /**
     * Entrance code from the caller, -1 when absent. It picks the first page, is passed on to
     * every screen started from here, and controls the toast in checkFileDamaged.
     */
    private int fromEntrance;

    private ItemClickHost.DownloadListener downloadListener;

    private boolean isLoading = false;
    private boolean scrollDisabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_main);
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        // When true, releaseResources locks both pager swiping and tab clicks.
        scrollDisabled = intent.getBooleanExtra("EXTRA_CAN_NOT_SCROLL", false);
        currentPage = intent.getIntExtra("extra_first_page", 0);
        if (currentPage < 0 || currentPage > 4) {
            currentPage = 0;
        }
        fromEntrance = intent.getIntExtra("extra_store_entrance", -1);
        boolean isFromWecloud = intent.getBooleanExtra("extra_is_wecloud_enter", false);
        // The wecloud flag overrides any entrance extra with 9.
        if (isFromWecloud) {
            if (isFromWecloud) {
                fromEntrance = 9;
            } else {
                fromEntrance = 18;
            }
        }

        // Must follow ButterKnife.bind, because it wires the bound views; it also reads
        // fromEntrance, which is set just above.
        releaseResources();

        checkFileDamaged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the session before the current page so the page redraws with current state.
        AppSession.getInstance().refresh();
        if (mStoreContentView != null) {
            mStoreContentView.refreshPage(currentPage);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mStoreContentView != null) {
            mStoreContentView.showFirstPage();
        }
    }

    @Override
    public void onReload() {
        mSelectBanner.selectTab(currentPage);
    }

    private void releaseResources() {
        TextStyler.applyTitleStyle(mTitle);

        mLocalBt.setImageResource(R.drawable.store_icon_downloaded_nowhitebg);
        mBackBt.setOnClickListener(this);
        mLocalBt.setVisibility(View.VISIBLE);
        mLocalBt.setOnClickListener(this);

        mStoreContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int id) {
                // The pager reports a position, which is mapped to a tab id before selecting the
                // tab. The title is read back from the banner after selection, so it matches the
                // new tab.
                int tabId = mStoreContentView.getIdForPosition(id);
                mSelectBanner.selectTab(tabId);
                mTitle.setText(mSelectBanner.getCurrentTabText());
            }

        });

        // Page ids 1 and 2 are the same ids used by the tabs, loadPage and getAllowedTypes.
        mStoreContentView.addPage(1,
                new StorePage(this, storeItemListener, reloadCallback,
                        1));
        mStoreContentView
                .addPage(2,
                        new StorePage(this, storeItemListener, reloadCallback,
                                2));

        // With two pages the limit is 1, which keeps both pages alive while swiping.
        mStoreContentView.setOffscreenPageLimit(mStoreContentView.getPageCount() - 1);

        mSelectBanner.setVisibility(View.GONE);
        mSelectBanner.setOnItemClickListener(new StoreSelectBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // A tab click updates currentPage first, because loadPage and its download
                // callback both read it.
                currentPage = id;
                mTitle.setText(mSelectBanner.getCurrentTabText());
                mStoreContentView.selectPage(currentPage);
                loadPage(currentPage);
            }
        });

        mSelectBanner.addTab(1,
                R.drawable.emoji_icon,
                R.drawable.emoji_icon,
                R.string.store_sticker,
                true);

        mSelectBanner.addTab(2,
                R.drawable.icon_filiter_on,
                R.drawable.icon_filiter_on,
                R.string.store_filter,
                true);

        // Entrances 2, 3, 10 and 20 open on the filter page, all others on the sticker page
        if (fromEntrance == 2
                || fromEntrance == 3
                || fromEntrance == 20
                || fromEntrance == 10) {
            // Entrances 2, 3, 10 and 20 open on the filter page, all others on the sticker page.
            currentPage = 2;
        } else {
            currentPage = 1;
        }
        mSelectBanner.selectTab(currentPage);

        if (scrollDisabled) {
            mStoreContentView.setCanScroll(false);
            mSelectBanner.setCanClick(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == mLocalBt) {
            // Maps the page id to a category index: page 2 gives 1, page 1 gives 0, and 0 stays 0.
            // Request code 3001 is handled in onActivityResult.
            int initialCategory = currentPage == 0 ? 0 : currentPage - 1;
            FilterLauncher.startFilterStore(this, initialCategory, fromEntrance, 3001);
            AnalyticsEvents.trackStoreClick("store_finder");

        } else if (v == mBackBt) {
            AnalyticsEvents.trackStoreClick("store_cancel");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void loadPage(int pageId) {
        // Page 1 uses topic "201" (stickers) and page 2 uses "101"; any other id keeps the default
        // "101".
        String topicId = "101";

        if (pageId == 2) {
            topicId = "101";
        } else if (pageId == 1) {
            topicId = "201";
        }

        StoreOnlineBean bean = StoreDataManager.getInstance().getCategory(topicId);
        // Fetches only when no load is running and the category is missing or stale. isLoading
        // stops a second tab click from starting a duplicate load.
        if (!isLoading && (bean == null || StoreDataManager.getInstance().needsRefresh())) {
            isLoading = true;
            mStoreContentView.reloadPage(currentPage);
            final String pageId2 = topicId;

            // Replaces the previous listener, so this activity keeps at most one registered;
            // onDestroy removes the last one.
            StoreDataManager.getInstance().removeListener(downloadListener);
            downloadListener = new ItemClickHost.DownloadListener() {
                @Override
                public void onFinished(boolean success) {
                    isLoading = false;
                    // Success is judged by whether the category is now cached, not by the success
                    // flag. The topic captured at request time is drawn into whichever page is
                    // current when the callback runs.
                    if (StoreDataManager.getInstance().getCategory(pageId2) != null) { // download success
                        mStoreContentView.updatePage(currentPage, pageId2, 1, true);
                    } else { // download failed
                        mStoreContentView.resumePage(currentPage);
                    }
                    loadRewardAd();
                }
            };

            StoreDataManager.getInstance().addListener(downloadListener);
            StoreDataManager.getInstance().loadData();

        } else {
            // With data cached and fresh, the page is filled at once. Otherwise a load is already
            // running, so the loading state is shown again.
            if (bean != null) {
                mStoreContentView.updatePage(currentPage, topicId, 1, true);
            } else if (isLoading) {
                mStoreContentView.reloadPage(currentPage);
            } else {
                mStoreContentView.pausePage(currentPage);
            }
            loadRewardAd();
        }
    }

    @Override
    protected boolean isAdRequired() {
        // The ad requirement is judged from the sticker category "201" with type 3, whichever page
        // is showing.
        StoreOnlineBean stickersBean = StoreDataManager.getInstance().getCategory("201");
        return RewardChecker.isRewardRequired(stickersBean, 3);
    }

    @Override
    public void onPluginInstalled(final String pkgName) {
        super.onPluginInstalled(pkgName);
        // A plugin change is sent to every page, not just the current one, since offscreen pages
        // stay alive.
        mStoreContentView.filterAllPages(pkgName, false);
    }

    @Override
    public void onPluginUninstalled(final String pkgName) {
        super.onPluginUninstalled(pkgName);
        mStoreContentView.searchAllPages(pkgName, false);
    }

    @Override
    protected int[] getAllowedTypes() {
        // The filter page (2) allows type 1 and every other page allows type 3, matching getType's
        // values for filters and stickers.
        return currentPage == 2 ? new int[] { 1 }
                : new int[] { 3 };
    }

    @Override
    public void onItemClick(StoreOnlineBean bean, ImageView image, final View progressView) {
        // A downloaded item that is not a Google Play download opens directly. Otherwise the item
        // goes through the download path.
        boolean useGP = ItemClickHost.isDownloaded(bean);
        int TYPE = StoreDataManager.getInstance().getType(bean);
        if (useGP && !bean.isDownloadOnGP()) {
            openGallery(bean, TYPE);
        } else {
            // Status 1 for the package counts as a new download: sticker analytics fire and both
            // daily download counters go up by one.
            if (1 == StoreDownloadManager.getInstance().getStatus(
                    bean.getPkgName())) {
                if (TYPE == 3) {
                    AnalyticsEvents.trackStoreClick("sticker_download_"
                            + bean.getName());
                    AnalyticsEvents
                            .trackStickerDownload("sticker_"
                                    + bean.getName());
                    AnalyticsEvents
                            .trackStoreAllDownload("sticker_"
                                    + bean.getName());
                }
                UserSettings.setDownloadCntPerDay(UserSettings.getDownloadCntPerDay() + 1);
                UserSettings.incrementStoreDownloadCountOfDay();
            }

            // Items needing a reward, unless they are Google Play downloads, go through the reward
            // ad. Everything else is tracked as an apk or free click and passed to
            // handleBeanClick.
            if (RewardChecker.isRewardRequired(bean, TYPE) && !bean.isDownloadOnGP()) {
                if (rewardAdManager != null) {
                    rewardAdManager.showAd(bean, TYPE, progressView);
                } else {
                    // A missing reward manager throws only in debug or test mode; in other builds
                    // the click does nothing.
                    if (DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode()) {
                        throw new RuntimeException("reward ad manager is null");
                    }
                }
            } else {
                if (bean.isDownloadOnGP()) {
                    AnalyticsEvents.trackGrowingEvent("fun",
                            "download_state",
                            "event",
                            "apk_click");
                } else {
                    AnalyticsEvents.trackGrowingEvent("fun",
                            "download_state",
                            "event",
                            "free_click");
                }
                handleBeanClick(bean, TYPE);
            }
        }
    }

    @Override
    protected void openGallery(final StoreOnlineBean item, final int type) {
        // Stops here when VersionChecker rejects the item's version code for this type.
        if (!VersionChecker.isSupported(this, type, item.getVersioncode())) {
            return; // version check fail
        }
        // The navigation below runs as a DelayedTask passed to showAdThen, after the ad step.
        showAdThen(true, new DelayedTask(1) {

            @Override
            public void run() {
                final Class clazz = ActivityRouter.getInstance().getActivityClass(type);
                ArrayList<StoreOnlineBean> childModules = item.getChildModules();
                // Uses the first child module when one exists, otherwise the item itself; its name
                // becomes the filter name.
                StoreOnlineBean childBean = item;
                if (childModules != null && childModules.size() > 0) {
                    childBean = childModules.get(0);
                }
                // With no activity class registered for the type, the gallery picker opens.
                // Otherwise an event carrying the item is posted and the registered activity is
                // brought forward with CLEAR_TOP.
                if (clazz == null) {
                    if (type == 3) {
                        GalleryActivity.startPickToAddSticker(StoreActivity.this, item.getPkgName(), "");
                    } else if (type == 1) {
                        GalleryActivity.startPickToApplyFilter(StoreActivity.this, item.getId(), childBean.getName());
                    }
                } else {
                    if (type == 3) {
                        EventBusHelper.getInstance().post(new StickerEvent(
                                2, item.getPkgName()));
                    } else if (type == 1) {
                        FilterCategoryEvent event = new FilterCategoryEvent();
                        event.categoryId = item.getId();
                        event.filterName = childBean.getName();
                        EventBusHelper.getInstance().post(event);
                    }
                    Intent intent = new Intent(StoreActivity.this, clazz);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                AnalyticsEvents
                        .trackStickerApply("sticker_" + item.getName());
                AnalyticsEvents.trackStoreAllApply("sticker_" + item.getName());
            }
        });
    }

    @Override
    public void onItemDetailClick(StoreOnlineBean bean, ImageView image, boolean backHome) {
        // Filters (type 1) open category detail. For stickers, a bean whose own type is 3 opens
        // sticker detail, and any other bean opens its parent's more page.
        int type = StoreDataManager.getInstance().getType(bean);
        if (type == 1) {
            CategoryDetailActivity.startFromEntrance(this,
                    bean, 0, fromEntrance);
            AnalyticsEvents
                    .trackFilterClick("filter_" + bean.getName());
            AnalyticsEvents
                    .trackStoreAllClick("filter_" + bean.getName());
        } else if (type == 3) {
            // stickers
            if (bean.getType() == 3) {
                // show detail page
                StickerDetailActivity.startWithView(this, bean, fromEntrance, image);
            } else {
                // show more page
                StoreOnlineBean parent = StoreDataManager.getInstance().getParent(bean);
                // A bean with no parent has no more page, so nothing opens and no analytics fire.
                if (parent == null) {
                    return;
                }
                StoreMoreActivity.start(this, parent.getId(), bean.getId(),
                        fromEntrance);
                overridePendingTransition(R.anim.activity_open_enter,
                        R.anim.activity_no_animation);
            }
            AnalyticsEvents.trackStoreMainpageClick("filter_" + bean.getName());
            AnalyticsEvents.trackStickerClick("filter_" + bean.getName());
        }
    }

    @Override
    public void onItemDetailWithPath(StoreOnlineBean bean, String bannerUrl, int modulePos) {
        // Same routing as onItemDetailClick, but it passes the banner url and module position on
        // and tracks no analytics.
        int type = StoreDataManager.getInstance().getType(bean);
        if (type == 1) {
            CategoryDetailActivity.startFromBanner(this,
                    bean, 0, fromEntrance, bannerUrl, modulePos);

        } else if (type == 3) {
            // stickers
            if (bean.getType() == 3) {
                // show detail page
                StickerDetailActivity.startWithBanner(this, bean, fromEntrance, bannerUrl, modulePos);
            } else {
                // show more page
                StoreOnlineBean parent = StoreDataManager.getInstance().getParent(bean);
                if (parent == null) {
                    return;
                }
                StoreMoreActivity.startWithBanner(this, parent.getId(), bean.getId(),
                        fromEntrance, bannerUrl, modulePos, "");
                overridePendingTransition(R.anim.activity_open_enter,
                        R.anim.activity_no_animation);
            }
        }
    }

    @Override
    public void onBeanOpen(StoreOnlineBean bean) {
        // Filters open category detail and stickers open their parent's more page; a sticker
        // without a parent is ignored.
        final int type = StoreDataManager.getInstance().getType(bean);
        if (type == 1) {
            CategoryDetailActivity.startFromEntrance(this,
                    bean, 0, fromEntrance);
        } else if (type == 3) {
            // stickers
            StoreOnlineBean parent = StoreDataManager.getInstance().getParent(bean);
            if (parent == null) {
                return;
            }
            StoreMoreActivity.start(this, parent.getId(), bean.getId(),
                    fromEntrance);
            AnalyticsEvents
                    .trackStoreClick("sticker_category_"
                            + bean.getName());
        }
    }

    @Override
    public void onPackageChanged(String packageId, String gifTitle) {
        // Opens the gif package screen and tracks the click under four analytics events with the
        // same key.
        GifMoreActivity.start(this, packageId, gifTitle, fromEntrance, 1);
        AnalyticsEvents
                .trackStoreClick("sticker_gif_click_"
                        + packageId);
        AnalyticsEvents.
                trackGifClick("sticker_gif_click_" + packageId);
        AnalyticsEvents
                .trackStickerClick("sticker_gif_click_"
                        + packageId);
        AnalyticsEvents
                .trackStoreAllClick("sticker_gif_click_"
                        + packageId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class gets the result first. Only unhandled results for 1002, 3001 or 3002 with
        // code 123 close the store, using a fade-out.
        if (!handleActivityResult(requestCode, resultCode, data)) {
            switch (requestCode) {
                case 1002:
                case 3001:
                case 3002:
                    if (resultCode == 123) {
                        finish();
                        overridePendingTransition(R.anim.activity_no_animation,
                                R.anim.bottom_fade_out);
                    }
                    break;
            }
        }
    }


    private void checkFileDamaged() {
        // The toast appears only when isStoreEntrance accepts the entrance code; any exception
        // from showing it is printed and ignored.
        if (FilterLauncher.Extras.Validator.isStoreEntrance(fromEntrance)) {
            try {
                Toast toast = Toast.makeText(this, R.string.filter_store_file_damaged, Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent != null) { // update currentPage
            // Keeps the current page when the new intent has no page extra, then reselects the
            // matching tab.
            currentPage = intent.getIntExtra("extra_first_page", currentPage);
            mSelectBanner.selectTab(currentPage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the download listener before the pages are refreshed and the views unbound.
        StoreDataManager.getInstance().removeListener(downloadListener);
        mStoreContentView.refreshAllPages();
        ButterKnife.unbind(this);
    }

}
