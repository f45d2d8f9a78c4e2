/*
 * Shows one background category from the store as a swipeable pager of its child modules, with a
 * blurred copy of the current page's preview behind it. It also runs the download, reward-ad,
 * store-page and apply steps for that category. The static open methods first try to launch an app
 * that is already installed; otherwise they start this activity with the bean and entrance type as
 * extras. initFromIntent runs on create and on every new intent. It resolves the bean, page items,
 * category name and start page, then builds the views, registers a download listener and may
 * preload a reward ad. The bottom area shows one of three controls (the download/apply button, the
 * progress ring, or the ad/store button), chosen from local storage and StoreDownloadManager
 * status, and the nested DownloadListener feeds progress and failures back on the UI thread.
 */
package com.melbera.camera.store.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.DownloadDialogFragment;
import com.melbera.camera.store.view.RenderingView;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.widget.ChangeableRectButton;
import com.melbera.camera.widget.CircleFillProgressView;
import com.melbera.camera.widget.ObservableVerticalScrollView;

import defaultpackage.PickEventMessage;
import defaultpackage.AnalyticsEvents;
import defaultpackage.TextStyler;
import defaultpackage.RenderScriptBlur;
import defaultpackage.AppContext;
import defaultpackage.UserSettings;
import defaultpackage.DensityUtils;
import defaultpackage.BrowserLauncher;
import defaultpackage.GifItem;
import defaultpackage.LinkOpener;
import defaultpackage.EventDispatcher;
import defaultpackage.StackBlur;
import defaultpackage.BannerItem;
import defaultpackage.ResourceDataManager;
import defaultpackage.BitmapCache;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.StoreDownloadListener;
import defaultpackage.SdkCore;
import defaultpackage.Logger;
import defaultpackage.StoreDownloadManager;
import defaultpackage.BackgroundCategoryEvent;
import defaultpackage.HomepageConfig;
import defaultpackage.DelayedTask;
import defaultpackage.CategoryDetailAdapter;
import defaultpackage.AppExitHelper;
import defaultpackage.RewardChecker;
import defaultpackage.VersionChecker;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ActivityRouter;
import defaultpackage.StoreDataManager;
import defaultpackage.DebugFlags;
import defaultpackage.AppEventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.ThreadMode;

public class BackgroundDetailActivity extends XActivity
        implements ObservableVerticalScrollView.OnScrollChangedListener, CategoryDetailAdapter.OnPageLoadListener,
        RewardChecker.RewardAdListener {

    /**
     * Intent extra keys for the serialized bean and the entrance type; loadBeanFromIntent reads
     * both back from getIntent().
     */
    private final static String EXTRA_KEY_BEAN = "EXTRA_STORE_ONLINE_BEAN";
    private final static String EXTRA_KEY_ENTRANCE = "EXTRA_ENTRANCE";
    /**
     * Request code checked in onActivityResult; a result carrying it only posts a
     * PickEventMessage.
     */
    private final static int REQ_CODE_DOWNLOAD_SERVICE = 4008;

    /**
     * Starts this screen for result with request code 1002 unless tryLaunchInstalledApp has
     * already opened an installed app, in which case nothing else happens. The caller gets the
     * open-enter animation with no exit animation.
     */
    public static void open(Activity activity, StoreOnlineBean bean, int entranceType) {
        if (tryLaunchInstalledApp(activity, bean, entranceType)) {
            return;
        }
        Intent intent = new Intent(activity, BackgroundDetailActivity.class);
        intent.putExtra(EXTRA_KEY_BEAN, bean);
        intent.putExtra(EXTRA_KEY_ENTRANCE, entranceType);
        activity.startActivityForResult(intent, 1002);
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
    }

    /**
     * Works like open, and also stores the banner source and position. reportDownloadEvent and
     * trackInstalledApply use them for banner stats only when the source is non-empty and the
     * position is not -1.
     */
    public static void openWithBanner(Activity activity, StoreOnlineBean bean, int entranceType,
                                      String bannerFromWhere, int bannerPosition) {
        if (tryLaunchInstalledApp(activity, bean, entranceType)) {
            return;
        }

        Intent intent = new Intent(activity, BackgroundDetailActivity.class);
        intent.putExtra(EXTRA_KEY_BEAN, bean);
        intent.putExtra(EXTRA_KEY_ENTRANCE, entranceType);
        intent.putExtra("bannerFromWhere", bannerFromWhere);
        intent.putExtra("bannerPosition", bannerPosition);
        activity.startActivityForResult(intent, 1002);
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
    }

    /**
     * A type 2 bean is checked as passed. For type 3 the bean is looked up: by id in
     * HomepageConfig when entranceType is 1, otherwise through StoreDataManager. Any other type
     * gives null. Returns true only when the resolved bean is type 2, is marked isDownloadOnGP,
     * has its package installed and the package manager returns a launch intent, which is then
     * started. For example, a type 3 bean whose lookup yields an installed type 2 bean opens that
     * app, and the detail screen is never shown.
     */
    private static boolean tryLaunchInstalledApp(Activity activity, StoreOnlineBean staticBean, int entranceType) {
        StoreOnlineBean bean = null;
        if (staticBean.getType() != 2) {
            if (staticBean.getType() == 3) {
                if (entranceType == 1) {
                    bean = HomepageConfig.getInstance().findById(staticBean.getId());
                } else {
                    bean = StoreDataManager.getInstance().findBean(staticBean);
                }
            }
        } else {
            bean = staticBean;
        }

        if (bean != null
                && bean.getType() == 2
                && bean.isDownloadOnGP()) {
            if (PackageReceiver.isInstalled(bean.getPkgName())) {
                PackageManager packageManager = activity.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(bean.getPkgName());
                if (intent != null) {
                    activity.startActivity(intent);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Shared by the fade-out in animateDownloadButtonOut and the fade-in in showDownloadButton. It
     * holds whichever animator started last, so onDestroy can cancel it.
     */
    private ValueAnimator alphaAnimator;
    /**
     * Registered with StoreDownloadManager in updateDownloadState after the previous listener is
     * removed, so a new intent replaces the listener instead of adding another one; onDestroy
     * removes it.
     */
    private StoreDownloadListener downloadListener;

    /**
     * Opens the current page's author URL when the underlined author text is tapped; it is
     * recreated in initFromIntent.
     */
    private LinkOpener urlOpener;

    @Bind(R.id.vp_category_detail)
    ViewPager mViewPager;

    @Bind(R.id.iv_category_details_back)
    ImageView mBackBtn;

    @Bind(R.id.category_detail_bg)
    ImageView mBackGround;

    @Bind(R.id.ad_layout)
    ViewGroup mAdLayout;

    @Bind(R.id.tv_filter_title)
    TextView mFilterTitle;

    @Bind(R.id.tv_filter_author)
    TextView mFilterAuthor;

    @Bind(R.id.tv_filter_desc)
    TextView mFilterDesc;

    @Bind(R.id.tv_category_title)
    TextView mCategoryTitle;

    /**
     * Main bottom button. Its icon is mBottomIcon, which is switched between the download and
     * apply drawables.
     */
    @Bind(R.id.iv_category_download)
    RelativeLayout mDownloadBtn;

    /**
     * Progress ring shown in place of the buttons while a download runs. Its progress is kept at 1
     * or more while it is visible.
     */
    @Bind(R.id.progress_view)
    CircleFillProgressView mProgressView;
    @Bind(R.id.iv_download)
    ImageView mBottomIcon;
    /**
     * onClick branches on this button's getType. Type 2 with a store-hosted bean opens the store
     * page, and type 1 shows the reward ad.
     */
    @Bind(R.id.btn_watch_ad)
    ChangeableRectButton mWatchADBtn;
    /**
     * Vertical scrolling reaches onScrollChanged, which may start the current page's animation.
     */
    @Bind(R.id.scroll_view)
    ObservableVerticalScrollView mScrollView;

    /**
     * Dispatches clicks by view id. Back exits, the author text opens the current page's author
     * link, the main button goes through onDownloadClick, and the ad button either opens the store
     * page or shows the reward ad.
     */
    @OnClick({2131296856, 2131296857, 2131297186, 2131297577, 2131296433})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_category_details_back:
                exitDetail();
                break;

            case R.id.tv_filter_author:
                // Reads the item of the page on screen; currentPage is only changed by
                // loadBeanFromIntent and by onPageSelected with the pager's own position.
                GifItem item = moduleItems.get(currentPage);
                if (item instanceof BannerItem) {
                    urlOpener.open(((BannerItem) item).getBean().getAuthorUrl());
                }
                break;

            case R.id.iv_category_download:
                onDownloadClick();
                break;

            case R.id.btn_watch_ad:
                // The store URL is built by replacing the placeholder with the bean's package
                // name, and opening it is counted as a download in the stats.
                if (mWatchADBtn.getType() == 2
                        && currentBean.isDownloadOnGP()) {
                    String url = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog"
                            .replace("PACKAGE_NAME_REPLACEMENT", currentBean.getPkgName());
                    BrowserLauncher.openUrl(AppContext.get(), url);
                    reportDownloadEvent();

                } else if (mWatchADBtn.getType() == 1) {
                    // Without a reward manager the tap does nothing in normal builds, while debug
                    // or test-mode builds throw instead.
                    RewardChecker mRewardAdManager = this.rewardAdManager;
                    if (mRewardAdManager != null) {
                        mRewardAdManager.showAd(currentBean, 4, view);
                    } else if (DebugFlags.isDebug()
                            || SdkCore.TestUserHelper.isTestMode()) {
                        throw new RuntimeException("reward ad manager is null");
                    }
                }
                break;
        }
    }

    /**
     * 加载动画的进度条的最大进度
     */
    private static int maxProgress = 100;

    /**
     * 当前选中的最后一页，用于页面滑动的监听，详见{@link ViewPager.OnPageChangeListener}
     */
    private int currentPage = 0;

    /**
     * 正在进行的背景模糊加载任务，按预览图地址索引
     */
    private HashMap<String, AsyncTask> loadingTasks = new HashMap<>();

    /**
     * 缓存模糊后的背景图片
     */
    private BitmapCache imageCache;

    /**
     * store当前分类bean
     */
    private StoreOnlineBean currentBean;

    /**
     * store模块的子模块列表
     */
    private ArrayList<GifItem> moduleItems;
    /**
     * Key for download status, progress, listener matching and the local hasBackground check; when
     * it is empty, updateDownloadState and onDownloadClick return without doing anything.
     */
    private String categoryName;

    /* 根据模块的类型决定是否需要去广，点击下载的时候，默认需要广告 */
    private boolean needAd = true;
    /**
     * Cleared when a result with request code 222 returns, before the download flow continues.
     */
    private boolean adWatched = false;
    /**
     * Created by initRewardManager only when a reward ad is needed, so it may be null; onResume,
     * onPause, onDestroy and onClick each check it first.
     */
    private RewardChecker rewardAdManager;
    private boolean pendingFlag = false;
    private String pendingUrl;

    /**
     * Adapter over moduleItems. It reports finished page images through onPageLoaded and exposes
     * each page's ImageView for the animation start.
     */
    private CategoryDetailAdapter pagerAdapter;

    /**
     * Built in setupViews and dropped in onDestroy; the background blur in onPageLoaded uses
     * StackBlur.
     */
    private RenderScriptBlur statsLoader;
    /**
     * True while the category still needs a reward ad before download. updateDownloadState sets it
     * from RewardChecker and handleDownloadAction clears it, and refreshPageInfo uses it to pick
     * the ad button over the download button.
     */
    private boolean hasRewardAd = false;
    private int startIndex = 0;
    /**
     * Taken from the bean_from extra with a default of 1; the adapter receives whether it equals
     * 2.
     */
    private int beanFrom;
    /**
     * Entrance type from the intent. A value of 1 makes type 3 lookups go to HomepageConfig
     * instead of StoreDataManager.
     */
    private int entrance;
    /**
     * Set to false just before the activity finishes after an apply.
     */
    private boolean shouldRestore = true;

    private float aspectRatio = 1.5f;


    /**
     * Views are bound before initFromIntent because setupViews and updateDownloadState write to
     * the bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        ButterKnife.bind(this);

        initFromIntent(getIntent());
    }

    /**
     * Reuses this activity for a new bean. Any download dialog that is showing is dismissed, and
     * the whole screen is rebuilt from the new intent.
     */
    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // loadBeanFromIntent and the banner tracking read getIntent(), so the stored intent must
        // be replaced before initFromIntent runs.
        setIntent(intent);

        Fragment dialog = getFragmentManager().findFragmentByTag("download_dialog");
        if (dialog instanceof DownloadDialogFragment) {
            ((DownloadDialogFragment) dialog).dismiss();
        }

        initFromIntent(intent);
    }

    /**
     * Order matters here. The bean, items, page and category must exist before setupViews builds
     * the adapter from them, and updateDownloadState sets hasRewardAd before tryShowRewardAd reads
     * it. If no bean can be resolved, the activity finishes before any view setup.
     */
    private void initFromIntent(Intent intent) {
        AnalyticsEvents.trackGrowingEvent("detail_in", "where", "background");
        loadBeanFromIntent();

        if (currentBean == null) {
            finish();
            return;
        }

        imageCache = new BitmapCache(this);
        urlOpener = new LinkOpener(this);
        setupViews();
        initExtras();
        updateDownloadState();
        tryShowRewardAd();
    }

    /**
     * Destroys any earlier manager before creating the new one with this activity as listener, so
     * only the newest manager is kept.
     */
    private void initRewardManager() {
        if (rewardAdManager != null) {
            rewardAdManager.destroy();
        }
        rewardAdManager = new RewardChecker(this);
        rewardAdManager.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventBus.getDefault().register(this);
        if (rewardAdManager != null) {
            rewardAdManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventBus.getDefault().unregister(this);
        if (rewardAdManager != null) {
            rewardAdManager.pause();
        }
    }

    // 初始化View层次结构，设置ViewPager适配器
    private void setupViews() {

        statsLoader = new RenderScriptBlur(getApplicationContext(), 23);

        TextStyler.styleContent(mFilterDesc);
        TextStyler.styleTitles(mCategoryTitle, mFilterTitle);
        // Underlines the author text, which onClick treats as a link.
        mFilterAuthor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mScrollView.setOnScrollChangedListener(this);
        mCategoryTitle.setText(currentBean.getName());

        // The adapter gets the page items, a flag for beanFrom 2 and the category's package name,
        // and it calls back onPageLoaded when a page image finishes loading.
        pagerAdapter = new CategoryDetailAdapter(this, moduleItems,
                beanFrom == 2,
                currentBean.getPkgName());
        pagerAdapter.setPageLoadListener(this);

        // 设置pageadapter
        mViewPager.setAdapter(pagerAdapter);

        // 设置间距
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int screenPadding = DensityUtils.dp2px(this, 60);
        // Pager height is the content width (screen width minus 60dp) at a 4:3 ratio, minus 80dp.
        // For example, with a 1080px screen at density 3: (1080 - 180) * 4 / 3 = 1200, and 1200 -
        // 240 gives 960px.
        lp.height = (int) ((DensityUtils.getScreenWidth(this) - screenPadding) * 4f / 3f - DensityUtils.dp2px(this, 80));
        mViewPager.setLayoutParams(lp);
        mViewPager.setPageMargin(DensityUtils.dp2px(this, 16));
        // ViewPager raises limits below 1 to its default of 1, so the neighbouring pages are still
        // kept alive.
        mViewPager.setOffscreenPageLimit(0);
        // Opens on the page chosen in loadBeanFromIntent, which is the tapped child for type 3
        // beans and the first page for type 2.
        mViewPager.setCurrentItem(currentPage);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reselecting the same position is skipped so the info and background are not
                // reloaded.
                if (currentPage != position) {
                    currentPage = position;
                    refreshPageInfo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a drag begins, the current page's RenderingView starts its animation if its
                // progress is still 0; onScrollChanged does the same for vertical scrolling.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    ImageView imageView = pagerAdapter.getImageView(currentPage);
                    if (imageView != null && imageView instanceof RenderingView) {
                        RenderingView progressView = (RenderingView) imageView;
                        if (progressView.getProgress() == 0) {
                            progressView.startAnimation();
                        }
                    }
                }
            }
        });
        // Fills the text, background and controls for the first page, because onPageSelected does
        // not fire for the initial item.
        refreshPageInfo();
    }

    /**
     * Picks the bottom control from the category's state. A category already stored locally shows
     * apply, a running download shows the ring at its current progress, and anything else goes to
     * showDownloadState. The download listener is re-registered and hasRewardAd is refreshed
     * first.
     */
    private void updateDownloadState() {
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }

        if (downloadListener != null) {
            StoreDownloadManager.getInstance().removeListener(downloadListener);
        }
        downloadListener = new DownloadListener(categoryName, BackgroundDetailActivity.this);

        StoreDownloadManager.getInstance().addListener(downloadListener);
        hasRewardAd = RewardChecker.isRewardRequired(currentBean, 4);

        if (isCategoryDownloaded(categoryName)) {
            showApplyState();
        } else if (isDownloading()) {
            mDownloadBtn.setVisibility(View.GONE);
            int progress = StoreDownloadManager.getInstance().getProgress(categoryName);
            // A progress of 0 is shown as 1 so a running download never shows an empty ring;
            // setDownloadProgress does the same.
            mProgressView.setProgress(progress == 0 ? 1 : progress);
            mProgressView.setVisibility(View.VISIBLE);
            mWatchADBtn.setVisibility(View.GONE);
        } else {
            showDownloadState();
        }
    }

    private void showApplyState() {
        mBottomIcon.setImageResource(R.drawable.store_icon_apply);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mWatchADBtn.setVisibility(View.GONE);
    }

    /**
     * For store-hosted beans, an installed package shows the apply icon and a missing one shows
     * the store-page button. Otherwise a required reward ad shows the video-ad button, and the
     * plain download button is the fallback. Each branch leaves exactly one of the three controls
     * visible.
     */
    private void showDownloadState() {
        if (currentBean.isDownloadOnGP()) {
            if (PackageReceiver.isInstalled(currentBean.getPkgName())) {
                mBottomIcon.setImageResource(R.drawable.store_icon_apply);
                mDownloadBtn.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                mWatchADBtn.setVisibility(View.GONE);
            } else {
                mWatchADBtn.setGooglePlayAd();
                mWatchADBtn.setVisibility(View.VISIBLE);
                mDownloadBtn.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
            }

        } else if (RewardChecker.isRewardRequired(currentBean, 4)) {
            mWatchADBtn.setVideoADType(currentBean.isDownloadOnGP());
            mWatchADBtn.setVisibility(View.VISIBLE);
            mDownloadBtn.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);

        } else {
            mBottomIcon.setImageResource(R.drawable.store_icon_download);
            mDownloadBtn.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.GONE);
            mWatchADBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Preloads a reward ad only when the category is not stored locally and updateDownloadState
     * found an ad is required. Clearing needAd here stops startDownload from calling clearState.
     */
    private void tryShowRewardAd() {
        if (currentBean != null
                && !isCategoryDownloaded(categoryName)
                && hasRewardAd) {
            needAd = false;
            initRewardManager();
            rewardAdManager.load();
        }
    }

    /**
     * Continues after the reward ad or after a returning screen. Store-hosted beans open the store
     * page and keep the store button showing. Other beans animate the ad button away and then
     * start the download with the ring shown directly. hasRewardAd is cleared so refreshPageInfo
     * no longer brings the ad button back.
     */
    private void handleDownloadAction() {
        needAd = false;

        if (currentBean.isDownloadOnGP()) {
            String url = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog"
                    .replace("PACKAGE_NAME_REPLACEMENT", currentBean.getPkgName());
            BrowserLauncher.openUrl(AppContext.get(), url);
            reportDownloadEvent();

            mWatchADBtn.setGooglePlayAd();
            mWatchADBtn.setVisibility(View.VISIBLE);
            mDownloadBtn.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);

        } else {
            // The button is disabled during its animation so a second tap cannot start another
            // download; showDownloadButton re-enables it.
            mWatchADBtn.setEnabled(false);
            mWatchADBtn.animateIn(new ChangeableRectButton.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd2() {
                    mWatchADBtn.setVisibility(View.GONE);
                    startDownload(true);
                }
            });
        }

        hasRewardAd = false;
    }

    /**
     * Any vertical scroll starts the current page's animation if its progress is still 0, the same
     * as a horizontal drag.
     */
    @Override
    public void onScrollChanged(ScrollView v, int left, int top, int oldLeft, int oldTop) {
        ImageView imageView = pagerAdapter.getImageView(currentPage);
        if (imageView != null && imageView instanceof RenderingView) {
            RenderingView progressView = (RenderingView) imageView;
            if (progressView.getProgress() == 0) {
                progressView.startAnimation();
            }
        }
    }

    /**
     * Listener callback that runs the same flow as a returned request 111 or 222:
     * handleDownloadAction on currentBean.
     */
    @Override
    public void onModuleSelected(StoreOnlineBean bean) {
        handleDownloadAction();
    }

    /**
     * DownloadListener calls this on the UI thread with the manager's progress. A value of 0
     * becomes 1, and reaching maxProgress swaps the ring back for the button with the apply icon.
     * For example, 0 shows 1, 57 shows 57, and 100 hides the ring and fades the apply button in.
     */
    private void setDownloadProgress(int progress) {
        if (progress == 0) {
            progress = 1;
        }

        mProgressView.setProgress(progress);

        if (progress == maxProgress) {
            restoreDownloadButton(true);
        }
    }

    /**
     * After one second, shows the failure toast and resets the button from the shrunk, faded state
     * left by animateDownloadButtonOut, hiding the ring. The isFinishing check skips all of this
     * if the screen closed in the meantime.
     */
    private void showDownloadFailed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Toast toast = Toast.makeText(BackgroundDetailActivity.this,
                        getResources().getString(R.string.filter_download_failed),
                        Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);

                mDownloadBtn.setAlpha(1f);
                mDownloadBtn.setScaleX(1f);
                mDownloadBtn.setScaleY(1f);
                mBottomIcon.setImageResource(R.drawable.store_icon_download);

                mProgressView.setVisibility(View.GONE);
                mDownloadBtn.setVisibility(View.VISIBLE);
            }
        }, 1 * 1000);
    }

    /**
     * Sets the blurred background once the current page's image has loaded; loads for other pages
     * and failed loads are ignored. A cached blur is applied at once. Otherwise one background
     * task per URL builds the blur, caches it and applies it if its page is still current.
     */
    @Override
    public void onPageLoaded(final int position, boolean success) {
        if (position != currentPage || !success) {
            return;
        }

        GifItem item = moduleItems.get(currentPage);
        String previewUrl = null;
        if (item instanceof BannerItem) {
            previewUrl = ((BannerItem) item).getBean().getPreview();
            // The preview string may hold several parts separated by '#', and only the first part
            // is used as the background source.
            String[] previewUrls = previewUrl.split("#");
            if (previewUrls.length > 1) {
                previewUrl = previewUrls[0];
            }
        }

        Bitmap blur = imageCache.get(previewUrl);
        if (blur == null) {
            // A blur for this URL is already running, and its onPostExecute applies the result if
            // its page is still the current one.
            if (loadingTasks.containsKey(previewUrl)) {
                return;
            } else {
                // Captures the page and URL so onPostExecute can check whether the user has moved
                // on by the time the blur is ready.
                final int p = currentPage;
                final String bp = previewUrl;
                loadingTasks.put(previewUrl,
                        new AsyncTask<Object, Object, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(Object... params) {
                                Bitmap decoded = null;
                                try {
                                    // Passing Integer.MIN_VALUE for both sizes asks Glide for the
                                    // original size, and get() blocks this background thread until
                                    // decoding ends; a failure leaves decoded null.
                                    decoded = Glide.with(BackgroundDetailActivity.this)
                                            .asBitmap()
                                            .load(bp)
                                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                            .get();
                                } catch (InterruptedException | ExecutionException e) {
                                    e.printStackTrace();
                                }

                                if (decoded == null) {
                                    return null;
                                } else {
                                    // Scaling to a fifth before blurring cuts the blur work. For
                                    // example, a 1000x1500 preview becomes 200x300 and is then
                                    // blurred with radius 15.
                                    Bitmap scaled = Bitmap.createScaledBitmap(decoded,
                                            decoded.getWidth() / 5, decoded.getHeight() / 5, false);
                                    Bitmap blurred = StackBlur.blur(scaled, 15, true);
                                    imageCache.put(bp, blurred, true, true);

                                    return blurred;
                                }
                            }

                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                // Applied only if the user is still on the page that started the
                                // task. The map entry is removed either way, so a later visit uses
                                // the cache or starts a new task.
                                if (bitmap != null && p == currentPage) {
                                    mBackGround.setImageBitmap(bitmap);
                                }
                                loadingTasks.remove(bp);
                            }

                        }

                                .execute()
                );
            }
        } else {
            mBackGround.setImageBitmap(blur);
        }
    }

    /**
     * Refreshes everything for currentPage. It passes the adapter's loaded flag to onPageLoaded
     * for the background, then sets the title (the category name), the author and the story from
     * the page's bean, and shows the right control.
     */
    private void refreshPageInfo() {
        onPageLoaded(currentPage, pagerAdapter.isLoaded(currentPage));

        GifItem item = moduleItems.get(currentPage);
        if (item instanceof BannerItem) {
            BannerItem banner = (BannerItem) item;
            StoreOnlineBean bean = banner.getBean();

            mFilterTitle.setText(categoryName);
            mFilterAuthor.setText(bean.getAuthor());
            mFilterDesc.setText(bean.getStory());

            if (isDownloading()) {
                // The progress ring stays the only control while a download runs.
            } else if (hasRewardAd) {
                mWatchADBtn.setVisibility(View.VISIBLE);
            } else {
                mDownloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every finish, including the one in exitDetail, plays the close animation; applyFilter
     * overrides it again right after calling finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_exit, R.anim.activity_no_animation);
    }

    /**
     * Releases what this screen started: the reward manager, the download listener and any running
     * fade. Every pending blur task is also cancelled with interruption so a blocking decode can
     * stop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (rewardAdManager != null) {
            rewardAdManager.destroy();
        }

        releaseResources();
        clearPendingUrl();

        if (statsLoader != null) {
            statsLoader = null;
        }

        if (downloadListener != null) {
            StoreDownloadManager.getInstance().removeListener(downloadListener);
        }

        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        Iterator<String> iter = loadingTasks.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            AsyncTask task = loadingTasks.get(key);
            task.cancel(true);
        }
        loadingTasks.clear();
    }

    /**
     * Fills moduleItems, currentPage, categoryName and currentBean. A type 2 bean is used
     * directly: its children become pages and the first page is shown. A type 3 bean is looked up
     * by id (HomepageConfig for entrance 1, otherwise StoreDataManager), and the pager opens on
     * the child with the same id. A missing extra, another type or a failed lookup leaves
     * currentBean as it was, which is null on first creation, so initFromIntent finishes.
     */
    private void loadBeanFromIntent() {
        StoreOnlineBean bean = (StoreOnlineBean) getIntent()
                .getSerializableExtra(EXTRA_KEY_BEAN);
        if (bean == null) {
            return;
        }

        entrance = getIntent().getIntExtra(EXTRA_KEY_ENTRANCE, 0);
        // bean_from defaults to 1 when absent; neither open method sets it.
        beanFrom = getIntent().getIntExtra("bean_from", 1);

        moduleItems = new ArrayList<GifItem>();

        if (bean.getType() == 2) {
            currentPage = 0;
            ArrayList<StoreOnlineBean> list = bean.getChildModules();
            if (list != null && list.size() > 0) {
                for (StoreOnlineBean child : list) {
                    BannerItem bannerViewModel = new BannerItem(child);
                    moduleItems.add(bannerViewModel);
                }
            }
            categoryName = bean.getName();
            currentBean = bean;
        } else if (bean.getType() == 3) {
            if (entrance == 1) {
                currentBean = HomepageConfig.getInstance().findById(bean.getId());
            } else {
                currentBean = StoreDataManager.getInstance().findById(bean.getId());
            }

            if (currentBean == null) {
                return;
            }

            ArrayList<StoreOnlineBean> list = currentBean.getChildModules();
            categoryName = currentBean.getName();

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // For example, child ids [a, b, c] with passed id b give currentPage 1. If ids
                    // repeat, the last match wins, and with no match currentPage keeps its earlier
                    // value.
                    if (list.get(i).getId().equals(bean.getId())) {
                        currentPage = i;
                    }
                    BannerItem bannerViewModel = new BannerItem(list.get(i));
                    moduleItems.add(bannerViewModel);
                }
            }
        }
    }


    /**
     * A result with request code 111 and RESULT_OK, or with 222 and any result, continues into
     * handleDownloadAction.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            handleDownloadAction();
        } else if (requestCode == 222) {
            adWatched = false;
            handleDownloadAction();

        } else if (requestCode == REQ_CODE_DOWNLOAD_SERVICE) {
            AppEventBus.getDefault().post(new PickEventMessage());

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        event.isSuccess();
    }

    /**
     * Logs only in debug or test mode, and nothing while a download dialog is showing. It logs
     * when the bean does not match the category, or when it matches and needAd is false.
     */
    private void logDownloadCheck(StoreOnlineBean bean) {
        Fragment dialog = getFragmentManager().findFragmentByTag("download_dialog");
        if (dialog != null) {
            return;
        }

        if (bean == null || !bean.getName().equals(categoryName)) {
            if (DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode()) {
                Logger.log(getClass().getSimpleName(),
                        String.format("store_download, %s bean not equals", bean.getName()));
            }
        } else if (!needAd) {
            if (DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode()) {
                Logger.log(getClass().getSimpleName(),
                        String.format("store_download, %s bean is not need ad", bean.getName()));
            }
        }
    }

    private void clearPendingUrl() {
        pendingUrl = null;
    }

    /**
     * The framework handles back first, then exitDetail runs and also calls finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitDetail();
    }


    /**
     * Notifies AppExitHelper before finishing; both the back button and the back key come through
     * here.
     */
    public void exitDetail() {
        AppExitHelper.onExit();
        finish();
    }

    /**
     * A category stored locally is applied, and a tap while a download runs is ignored. Otherwise
     * a store-hosted bean launches the installed app (counted as an apply) or opens the store page
     * (counted as a download), and any other bean starts a download with the fade-out animation.
     */
    private void onDownloadClick() {
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }
        if (isCategoryDownloaded(categoryName)) {
            applyFilter();
        } else if (!isDownloading()) {
            AnalyticsEvents.trackGrowingEvent("fun", "download_state", "event", "free_click");
            if (currentBean.isDownloadOnGP()) {
                if (PackageReceiver.isInstalled(currentBean.getPkgName())) {
                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(currentBean.getPkgName());
                    if (intent != null) {
                        startActivity(intent);
                    }
                    trackInstalledApply();
                } else {
                    String url = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog"
                            .replace("PACKAGE_NAME_REPLACEMENT", currentBean.getPkgName());
                    BrowserLauncher.openUrl(AppContext.get(), url);
                    reportDownloadEvent();
                }
            } else {
                startDownload(false);
            }
        }
    }

    /**
     * Queues the category with StoreDownloadManager. Without fromGPToBack, the button fades out
     * and the ring appears when the fade ends. With it, the ring shows at 1 at once because the ad
     * button has already animated away. It then logs, prepares EventDispatcher and reports the
     * download.
     */
    private void startDownload(boolean fromGPToBack) {
        if (needAd) {
            clearState();
        }

        StoreDownloadManager.getInstance().download(currentBean, 4);

        if (!fromGPToBack) {
            animateDownloadButtonOut();
        } else {
            if (mProgressView != null) {
                mProgressView.setProgress(1);
                mProgressView.setVisibility(View.VISIBLE);
            }
        }

        logDownloadCheck(currentBean);

        EventDispatcher.getInstance().prepare();

        reportDownloadEvent();
    }

    /**
     * Counts a download in analytics under "background_" plus the bean name, in the daily counters
     * in UserSettings, in the banner stats and in AppExitHelper; for example, a bean named Sky is
     * tracked as background_Sky.
     */
    private void reportDownloadEvent() {
        AnalyticsEvents.trackBackgroundDownload("background_" + currentBean.getName());
        AnalyticsEvents.trackStoreAllDownload("background_" + currentBean.getName());

        UserSettings.setDownloadCntPerDay(UserSettings.getDownloadCntPerDay() + 1);
        UserSettings.incrementStoreDownloadCountOfDay();

        // The banner extras are only set by openWithBanner; an empty source or a position of -1
        // means no banner stats are sent.
        String bannerFromWhere = getIntent().getStringExtra("bannerFromWhere");
        int bannerPosition = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            // store the download behavior for banner
            AnalyticsEvents.trackBannerDownloadAt(bannerFromWhere, bannerPosition);
            AnalyticsEvents.trackBannerAllDownload();
        }

        AppExitHelper.onDownload(currentBean.getName());
    }

    /**
     * Counterpart of reportDownloadEvent for applies, with the same "background_" naming and
     * banner check.
     */
    private void trackInstalledApply() {
        AnalyticsEvents.trackBackgroundApply("background_" + currentBean.getName());
        AnalyticsEvents.trackStoreAllApply("background_" + currentBean.getName());

        String bannerFromWhere = getIntent().getStringExtra("bannerFromWhere");
        int bannerPosition = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            // store the apply behavior for banner
            AnalyticsEvents.trackBannerApplyAt(bannerFromWhere, bannerPosition);
            AnalyticsEvents.trackBannerAllApply();
        }

        AppExitHelper.onApply(currentBean.getName());
    }

    private void clearState() {
    }

    /**
     * Delegates to EventDispatcher.dispatch; the apply step of applyFilter lives inside the task
     * passed here.
     */
    private void runWithAd(boolean adEnabled, DelayedTask task) {
        EventDispatcher.getInstance().dispatch(adEnabled, task);
    }

    private void initExtras() {

    }

    private void releaseResources() {

    }

    /**
     * Applies the current page's background. It returns early for an out-of-range page, a null or
     * non-banner item, or a version that VersionChecker rejects. The task either opens the gallery
     * to pick for collage, or posts a BackgroundCategoryEvent and starts the routed activity with
     * CLEAR_TOP, so an existing instance has the activities above it cleared. Either way it tracks
     * the apply and closes with a fade-out.
     */
    private void applyFilter() {
        if (currentPage < 0 || currentPage > moduleItems.size() - 1) {
            return;
        }

        final GifItem item = moduleItems.get(currentPage);
        if (item == null) {
            return;
        }

        if (item instanceof BannerItem) {
            final StoreOnlineBean storeBean = ((BannerItem) item).getBean();
            if (!VersionChecker.isVersionSupported(this,
                    4, storeBean.getVersioncode())) {
                return;
            }

            runWithAd(true, new DelayedTask(1) {
                @Override
                public void run() {
                    Class<?> backgroundActivity = ActivityRouter.getInstance().getActivityClass(4);
                    if (backgroundActivity == null) {
                        GalleryActivity.startSelectToCollage(BackgroundDetailActivity.this,
                                categoryName, storeBean.getName());
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
                    } else {
                        BackgroundCategoryEvent event = new BackgroundCategoryEvent();
                        // If the category is not found locally, the event's categoryId keeps its
                        // default.
                        BackgroundCategoryBean c = ResourceDataManager.getInstance().findBackgroundCategory(categoryName);
                        if (c != null) {
                            event.categoryId = c.getId();
                        }

                        event.backgroundName = storeBean.getName();
                        // This screen's refreshBackgroundCategory is also subscribed to this event
                        // type while resumed.
                        AppEventBus.getDefault().post(event);

                        Toast toast = Toast.makeText(BackgroundDetailActivity.this,
                                getResources().getString(R.string.filter_apply),
                                Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);

                        Intent intent = new Intent(BackgroundDetailActivity.this,
                                backgroundActivity);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    trackInstalledApply();
                    shouldRestore = false;
                    finish();
                    overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
                }
            });
        }
    }

    /**
     * Called with true when progress reaches the maximum, so the button comes back with the apply
     * icon.
     */
    private void restoreDownloadButton(boolean installed) {
        showDownloadButton(installed);
    }

    /**
     * Statuses 2 and 3 from StoreDownloadManager count as a running download, and any other status
     * counts as idle.
     */
    private boolean isDownloading() {
        int status = StoreDownloadManager.getInstance().getStatus(categoryName);

        switch (status) {
            case 2:
            case 3:
                return true;

            default:
                return false;
        }
    }

    /**
     * An empty name counts as not downloaded, and ResourceDataManager is not queried for it.
     */
    private boolean isCategoryDownloaded(String name) {
        return !TextUtils.isEmpty(name)
                && ResourceDataManager.getInstance().hasBackground(name);
    }

    /**
     * Shrinks and fades the main button from 1 to 0 over 400 ms. When the fade ends, the progress
     * ring is shown at 1.
     */
    private void animateDownloadButtonOut() {
        alphaAnimator = ValueAnimator.ofFloat(1, 0);
        int ANIMATION_DURATION = 400;
        alphaAnimator.setDuration(ANIMATION_DURATION);
        alphaAnimator.start();
        alphaAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (mDownloadBtn != null) {
                            mDownloadBtn.setAlpha(value);
                            mDownloadBtn.setScaleX(value);
                            mDownloadBtn.setScaleY(value);
                        }
                    }
                });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mProgressView != null) {
                    mProgressView.setProgress(1);
                    mProgressView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resets the ring to 0 and hides it, then hides and re-enables the ad button that
     * handleDownloadAction disabled. The main button grows and fades in from 0 to 1 over 400 ms
     * with either the apply or the download icon.
     */
    private void showDownloadButton(boolean installed) {
        mProgressView.setProgress(0);
        mProgressView.setVisibility(View.GONE);

        mWatchADBtn.setVisibility(View.GONE);
        mWatchADBtn.setEnabled(true);

        mDownloadBtn.setVisibility(View.VISIBLE);

        if (installed) {
            mBottomIcon.setImageResource(R.drawable.store_icon_apply);
        } else {
            mBottomIcon.setImageResource(R.drawable.store_icon_download);
        }

        alphaAnimator = ValueAnimator.ofFloat(0, 1);

        int ANIMATION_DURATION = 400;
        alphaAnimator.setDuration(ANIMATION_DURATION);
        alphaAnimator.start();
        alphaAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (mDownloadBtn != null) {
                            mDownloadBtn.setAlpha(value);
                            mDownloadBtn.setScaleX(value);
                            mDownloadBtn.setScaleY(value);
                        }
                    }
                });
    }

    /**
     * Main-thread event handler. When the event's category id equals the bean's id, the download
     * state is shown again; otherwise, if the bean's id is found as a stored background, apply is
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBackgroundCategory(BackgroundCategoryEvent event) {
        if (currentBean != null) {
            // The event's numeric `categoryId` is turned into a string so it can be compared with
            // the bean's string id.
            if (TextUtils.equals(currentBean.getId(), "" + event.categoryId)) {
                showDownloadState();
            } else if (isCategoryDownloaded(currentBean.getId())) {
                showApplyState();
            }
        }
    }

    /**
     * 下载监听，根据后台下载的进度和失败结果刷新界面
     */
    public static class DownloadListener implements StoreDownloadListener {
        /**
         * Category this listener reports for; callbacks carrying any other value are ignored.
         */
        private String categoryName;
        /**
         * A weak reference, so a listener held by the download manager does not keep a destroyed
         * activity alive.
         */
        private WeakReference<BackgroundDetailActivity> activityRef;
        private String activityName;

        public DownloadListener(String name, BackgroundDetailActivity activity) {
            categoryName = name;
            activityRef = new WeakReference<>(activity);
            activityName = activity.getClass().getCanonicalName();
        }

        @Override
        public String getValue() {
            return categoryName;
        }

        @Override
        public void setValueWithFlag(final String value, final int flag) {
            if (!TextUtils.isEmpty(value)
                    && categoryName.equals(value)
                    && activityRef != null
                    && activityRef.get() != null
                    && !activityRef.get().isFinishing()) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activityRef.get().setDownloadProgress(flag);
                    }
                });
            }
        }

        @Override
        public void setValue(final String value) {
            if (!TextUtils.isEmpty(value) &&
                    categoryName.equals(value) &&
                    activityRef != null &&
                    activityRef.get() != null &&
                    !activityRef.get().isFinishing()) {

                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activityRef.get().showDownloadFailed();
                    }
                });
            }
        }
    }

}
