/*
 * Shows a one-page template store. onCreate reads the entrance extras and builds a single
 * StorePage under id 6, placed behind a one-tab banner that is then hidden. A tab click calls
 * loadTemplates, which fills the page from bean "401". It either starts a StoreDataManager load,
 * guarded by isLoadPending and finished in a listener, or uses cached data at once; both paths end
 * by requesting the reward ad. Item clicks open the gallery, show a reward ad or go to
 * handleBeanClick, and the load listener is unregistered in onDestroy.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import defaultpackage.AppSession;
import defaultpackage.ActivityRouter;
import defaultpackage.AnalyticsEvents;
import defaultpackage.ConfigLoader;
import defaultpackage.DebugFlags;
import defaultpackage.EventBus;
import defaultpackage.ModuleEvent;
import defaultpackage.RewardChecker;
import defaultpackage.AppSession;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreDownloadManager;
import defaultpackage.TextStyler;
import defaultpackage.UserSettings;

import java.io.Serializable;

public class TemplateStoreActivity  extends StoreBaseActivity implements View.OnClickListener {

    @Bind(R.id.store_top_layout)
    protected View mTopPanel;

    @Bind(R.id.filter_store_top_back)
    protected ImageView mBackBt;

    @Bind(R.id.filter_store_top_name)
    protected TextView mTitle;

    @Bind(R.id.filter_store_top_my_filter)
    protected ImageView mLocalBt;

    @Bind(R.id.filter_store_top_gift_box)
    protected ImageView mGiftBoxBt;

    @Bind(R.id.select_banner)
    protected StoreSelectBanner mSelectBanner;

    @Bind(R.id.content)
    protected StoreContentView mStoreContentView;

    /**
     * Listener currently registered with StoreDataManager; the previous one is removed before a
     * new one is added, so this activity keeps at most one registered.
     */
    private ConfigLoader.ConfigListener loadListener;

    /**
     * True from the start of a load until its listener fires; it stops repeated tab clicks from
     * starting overlapping loads.
     */
    private boolean isLoadPending = false;

    /**
     * Stays -1 when the intent carries no entrance extra; it is passed to every detail and more
     * screen started from here.
     */
    private int storeEntrance;

    /**
     * mainBtn进入来源
     */
    private String mainBtnEntrance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_main);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
        mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
        // The wecloud flag overrides whatever entrance value the intent carried.
        if (intent.getBooleanExtra("extra_is_wecloud_enter", false)) {
            storeEntrance = 9;
        }
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppSession.getInstance().refresh();

        if(mStoreContentView!=null){
            // Lets page 6 resume its display each time the activity returns to the foreground.
            mStoreContentView.resumePage(6);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mStoreContentView!=null){
            // Leaving the activity resets the content view to its first page.
            mStoreContentView.showFirstPage();
        }
    }

    @Override
    public void onPackageChanged(String packageName, String type) {

    }

    @Override
    public void onReload(){
        // A reload reselects the only tab the banner holds, id 0.
        mSelectBanner.selectTab(0);
    }

    /**
     * The pager listener and page 6 are set up before the banner listener, which depends on page 6
     * existing when it selects it.
     */
    private void initViews() {

        TextStyler.applyStyle(mTitle);
        mLocalBt.setImageResource(R.drawable.store_icon_downloaded_nowhitebg);

        mBackBt.setOnClickListener(this);

        mLocalBt.setVisibility(View.VISIBLE);
        mLocalBt.setOnClickListener(this);

        mStoreContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position back to a page id and keeps the banner tab and title in
                // step with it.
                int type = mStoreContentView.getIdForPosition(position);
                mSelectBanner.selectTab(type);
                mTitle.setText(mSelectBanner.getCurrentTabText());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mStoreContentView.addPage(6, new StorePage(this, storeItemListener, reloadCallback, 6));
        // The limit is the page count minus one, so every page that is not visible stays loaded
        // off screen.
        mStoreContentView.setOffscreenPageLimit(mStoreContentView.getPageCount() - 1);

        mSelectBanner.setOnItemClickListener(new StoreSelectBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                mTitle.setText(mSelectBanner.getCurrentTabText());
                // Every tab leads to the same page 6; only the title follows the tab.
                mStoreContentView.selectPage(6);
                loadTemplates();
            }
        });

        mSelectBanner.addTab(0, R.drawable.icon_filiter_on, R.drawable.icon_filiter_on, R.string.store_template,true);
        mSelectBanner.selectTab(0);

        // The banner is built and its tab selected, but it is hidden, so the user sees only the
        // title and the page.
        mSelectBanner.setVisibility(View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before dispatching on the view.
        VdsAgent.onClick( this, v);

        if (v == mLocalBt) {
            openMyTemplates(this);
        } else if (v == mBackBt) {
            finish();
        }
    }

    /**
     * Uses the item's parent bean id as the category for StoreMoreActivity, passing along the item
     * id, image path and list position.
     */
    @Override
    public void onItemDetailWithPath(StoreOnlineBean item, String imagePath, int position) {
        StoreMoreActivity.startWithBanner(this, StoreDataManager.getInstance().getParentBean(item).getId(), item.getId(), storeEntrance, imagePath, position, mainBtnEntrance);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A load starts only when none is pending and bean "401" is missing or the manager asks for a
     * reload. For example, on a first open with an empty cache, the page shows its reload state, a
     * listener is registered and loadData runs; later the listener fills the page from "401", or
     * resumes it if the bean is still absent. Otherwise a cached bean fills the page at once, and
     * a null bean, which means a load is already pending, shows the reload state.
     */
    private void loadTemplates() {
        StoreOnlineBean templateBean = StoreDataManager.getInstance().getBean("401");
        if (!isLoadPending && (templateBean == null || StoreDataManager.getInstance().needsReload())) {
            isLoadPending = true;
            mStoreContentView.reloadPage(6);
            // Drops the earlier listener so an older callback cannot update the page a second
            // time.
            StoreDataManager.getInstance().removeListener(loadListener);
            loadListener = new ConfigLoader.ConfigListener() {
                @Override
                public void onConfigChanged(boolean result) {
                    // Cleared before the page is updated, so the next tab click can start a fresh
                    // load.
                    isLoadPending = false;
                    if (StoreDataManager.getInstance().getBean("401") != null) {
                        mStoreContentView.updatePage(6, "401", 1, true);
                    } else {
                        mStoreContentView.resumePage(6);
                    }
                    loadRewardAd();
                }
            };
            StoreDataManager.getInstance().addListener(loadListener);
            StoreDataManager.getInstance().loadData();
        } else {
            if (templateBean != null) {
                mStoreContentView.updatePage(6, "401", 1, true);
            } else {
                mStoreContentView.reloadPage(6);
            }
            // Both the cached path and the listener path finish by requesting the reward ad.
            loadRewardAd();
        }
    }

    @Override
    protected boolean isAdRequired() {
        // Decided from template category bean "401" with reward type 5.
        return RewardChecker.isRewardRequired(StoreDataManager.getInstance().getBean("401"), 5);
    }

    /**
     * A downloaded item not flagged isDownloadOnGP opens the gallery. Otherwise, a download status
     * of 1 is counted and logged first. Then an item that needs a type-5 reward, and is not
     * flagged isDownloadOnGP, shows a reward ad, and all other items go to handleBeanClick.
     */
    @Override
    public void onItemClick(StoreOnlineBean item, ImageView imageView, View rootView) {
        boolean isDownloaded = StoreDataManager.isDownloaded(item);
        int position = StoreDataManager.getInstance().getPosition(item);
        boolean res = isDownloaded && !item.isDownloadOnGP();
        if(res){
            openGallery(item,position);
        }else{
            int status = StoreDownloadManager.getInstance().getStatus(item.getName());
            if(status == 1){
                // Counted before the reward check, so a click that ends in a reward ad still
                // raises the daily download count.
                UserSettings.setDownloadCntPerDay(UserSettings.getDownloadCntPerDay()+1);
                AnalyticsEvents.trackStoreClick("template_download_" + item.getName());
                AnalyticsEvents.trackTemplateDownload("template_" + item.getName());
                AnalyticsEvents.trackStoreAllDownload("template_" + item.getName());
            }
            boolean onlyUnlock = RewardChecker.isRewardRequired(item,5) && !item.isDownloadOnGP();
            if (onlyUnlock) {
                // Without a reward ad manager, debug and test builds throw at once while other
                // builds do nothing for the click.
                if (rewardAdManager == null) {
                    if (DebugFlags.isDebug() || AppSession.INSTANCE.isTestBuild()) {
                        throw new RuntimeException("reward ad manager is null");
                    }
                } else {
                    rewardAdManager.showAd(item, 5, rootView);
                }
            } else {
                if (item.isDownloadOnGP()) {
                    AnalyticsEvents.trackEventWithUser("fun", "download_state", "event","apk_click");
                } else {
                    AnalyticsEvents.trackEventWithUser("fun", "download_state", "event","free_click");
                }
                handleBeanClick((Serializable) item,position);
            }
        }
    }

    /**
     * When the router has no activity for type 5, the gallery opens to pick a photo for the
     * template; item.getParam() must hold an integer string or Integer.valueOf throws. Otherwise
     * the package name is posted on the event bus, the routed activity is brought forward and this
     * one finishes. Apply analytics are logged on both paths.
     */
    @Override
    protected void openGallery(StoreOnlineBean item, int position){
        Class<?> activityClass = ActivityRouter.getInstance().getActivityClass(5);
        if(activityClass == null){
            GalleryActivity.startSelectToTemplate(this, item.getPkgName(), Integer.valueOf(item.getParam()), mainBtnEntrance);
        }else{
            EventBus.getInstance().post(new ModuleEvent(2,item.getPkgName()));
            Intent intent = new Intent(this, activityClass);
            // CLEAR_TOP returns to an existing instance of the routed activity by closing the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        AnalyticsEvents.trackTemplateApply("template_" + item.getName());
        AnalyticsEvents.trackStoreAllApply("template_" + item.getName());
    }

    /**
     * When needAd is set, the click goes to StoreMoreActivity by category; otherwise it goes
     * straight to the template detail screen.
     */
    @Override
    public void onItemDetailClick(StoreOnlineBean bean, ImageView imageView,boolean needAd) {
        AnalyticsEvents.trackTemplateClick("template_" + bean.getName());
        AnalyticsEvents.trackStoreAllClick("template_" + bean.getName());
        if(needAd){
            StoreMoreActivity.startWithEntrance(this, StoreDataManager.getInstance().getParentBean(bean).getId(), bean.getId(), storeEntrance, mainBtnEntrance);
        }else{
            TemplateDetailActivity.start(this, bean, storeEntrance, mainBtnEntrance);
        }
    }

    @Override
    public void onBeanOpen(StoreOnlineBean item) {
        StoreMoreActivity.startWithEntrance(this, StoreDataManager.getInstance().getParentBean(item).getId(), item.getId(), storeEntrance, mainBtnEntrance);
    }

    /**
     * Limits the base class to items of type 5.
     */
    @Override
    protected int[] getAllowedTypes(){

        return new int[]{5};
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The base class handles the result first; when it reports success, nothing more is done
        // here.
        boolean ret = handleActivityResult(requestCode, resultCode, intent);
        if (ret) {
            return;
        }

        switch (requestCode) {
            case 1002:
            case 3001:
            case 3002:
                // Result code 123 from any of these three requests closes the store with a fade
                // out to the bottom.
                if (resultCode == 123) {
                    finish();
                    overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the load listener so a load that finishes after destroy does not update the
        // unbound views.
        StoreDataManager.getInstance().removeListener(loadListener);
        mStoreContentView.refreshAllPages();
        ButterKnife.unbind(this);
    }

    /**
     * Request code 0 is not one of the cases in onActivityResult, so a result from this screen is
     * handled only by the base class.
     */
    public static void openMyTemplates(Activity activity){
        Intent it = new Intent(activity, MyTemplateActivity.class);
        activity.startActivityForResult(it, 0);
    }
}
