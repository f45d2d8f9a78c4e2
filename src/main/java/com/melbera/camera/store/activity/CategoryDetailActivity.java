/*
 * Runs the store detail page for one filter package: a one-page preview pager over a blurred
 * background, the package's title, author and story, and a bottom control. That control is a
 * download/apply button, a progress ring, or a watch-ad/Play button. handleIntent reads the
 * package bean from the intent, builds the page list and views, registers a download listener,
 * picks the control from the stored download state, and may then load a rewarded ad. Progress
 * reaches the page through FilterDownloadListener, which holds the activity weakly and hops to the
 * UI thread; reaching 100 swaps in the apply button. Bus subscriptions live only between onResume
 * and onPause, and onDestroy detaches the listener and cancels the animator and blur tasks.
 */
package com.melbera.camera.store.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
import defaultpackage.EventDispatcher;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.StackBlur;
import defaultpackage.ResourceDataManager;
import defaultpackage.BitmapCache;
import defaultpackage.CategoryDetailPagerAdapter;
import defaultpackage.ServerAddress;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.StoreDownloadListener;
import defaultpackage.SdkCore;
import defaultpackage.Logger;
import defaultpackage.StoreDownloadManager;
import defaultpackage.BusProvider;
import defaultpackage.HomepageConfig;
import defaultpackage.PackImageLoader;
import defaultpackage.AppExitHelper;
import defaultpackage.RewardChecker;
import defaultpackage.VersionChecker;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.StoreDataManager;
import defaultpackage.DebugFlags;
import defaultpackage.LinkOpener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.ThreadMode;

public class CategoryDetailActivity extends XActivity implements ObservableVerticalScrollView.OnScrollChangedListener, CategoryDetailPagerAdapter.ImageLoadListener, RewardChecker.RewardAdListener {

    /**
     * Created only by initAdManager, and only when maybeRequestAd finds an ad is needed, so it
     * stays null otherwise and every caller checks it first.
     */
    private RewardChecker rewardAdManager;
    private static final int REQUEST_CODE_PICKGALLERY = 4008;
    @Bind(R.id.progress_view)
    CircleFillProgressView mProgressView;
    @Bind(R.id.ad_layout)
    ViewGroup mAdLayout;
    private int retryCount = 0;
    @Bind(R.id.scroll_view)
    ObservableVerticalScrollView mScrollView;
    @Bind(R.id.vp_category_detail)
    ViewPager mViewPager;
    @Bind(R.id.category_detail_bg)
    ImageView mBackGround;
    @Bind(R.id.iv_download)
    ImageView mBottomIcon;
    @Bind(R.id.iv_category_details_back)
    ImageView mBackBtn;
    @Bind(R.id.tv_category_title)
    TextView mCategoryTitle;
    @Bind(R.id.tv_filter_title)
    TextView mFilterTitle;
    @Bind(R.id.tv_filter_author)
    TextView mFilterAuthor;
    @Bind(R.id.tv_filter_desc)
    TextView mFilterDesc;
    @Bind(R.id.iv_category_download)
    RelativeLayout mDownloadBtn;
    @Bind(R.id.btn_watch_ad)
    ChangeableRectButton mWatchADBtn;

    private StoreDownloadListener downloadListener;
    private CategoryDetailPagerAdapter mAdapter;
    private ArrayList<StoreOnlineBean> mFilterList;

    private StoreOnlineBean bean;
    private int beanSource;
    private int storeEntrance;
    private RenderScriptBlur resourceLoader;

    private float parallaxFactor = 1.5f;
    // 记录 ViewPager 当前选中位置的 position
    private int currentPosition = 0;
    // 用来保存所有预加载的 AsyncTask
    private HashMap<String, AsyncTask> preloadTasks = new HashMap<>();

    /**
     * Starts true and is cleared once an ad is loaded or the watch-ad flow runs. While it is true,
     * startDownload calls prepareAdRequest, and logDownloadState reads it too.
     */
    private boolean needsAd = true;
    private boolean awaitingResult = false;
    private BitmapCache bitmapCache;

    private boolean adShown = false;
    /**
     * Set by setupDownloadState from RewardChecker.isRewardRequired(bean, 1). It decides whether
     * maybeRequestAd loads an ad and whether updateFilterInfo reveals the watch-ad button or the
     * download button. setupWatchAdButton clears it once the ad step is done.
     */
    private boolean hasAd = false;
    private boolean firstLoad = true;
    boolean firstShow = true;
    private boolean adClosed = false;
    private String packageId;
    private String pendingPackage;
    private LinkOpener linkOpener;
    private ValueAnimator fadeAnimator;

    /**
     * Destroys any earlier manager before replacing it, so a second intent does not leave an old
     * ad instance registered with this listener.
     */
    private void initAdManager(){
        if (rewardAdManager != null) {
            rewardAdManager.destroy();
        }
        rewardAdManager = new RewardChecker(this);
        rewardAdManager.setListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binding must happen before handleIntent, because setupViews and the state methods write
        // to the bound views straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        ButterKnife.bind(this);
        handleIntent(getIntent());
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        // The intent is stored with setIntent because recordDownloadStart and recordLaunchStats
        // read banner extras through getIntent(). An open download dialog is dismissed because the
        // page is rebuilt for the new bean.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        Fragment fragment = getFragmentManager().findFragmentByTag("download_dialog");
        if (fragment instanceof DownloadDialogFragment) {
            ((DownloadDialogFragment) fragment).dismiss();
        }
        handleIntent(intent);
    }

    private int entranceType;

    /**
     * Rebuilds the whole page for the current intent. A missing bean extra makes bean null and the
     * activity finishes; a null intent keeps the previous bean.
     */
    private void handleIntent(Intent intent) {
        AnalyticsEvents.trackFunEventWithSuffix("detail_in", "where", "category");
        if (intent != null) {
            storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
            beanSource = intent.getIntExtra("bean_from", 1);
            entranceType = intent.getIntExtra("mEntrance", 0);
            bean = (StoreOnlineBean) intent.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN");
        }

        // Runs before the null check, so the list can briefly hold null. The list is read only
        // after the early return, so nothing uses that null entry.
        initPageList();

        if (bean == null) {
            finish();
            return;
        }
        // packageId is the key that isInstalling, hasLocalResource and refreshFilterCategory
        // compare against.
        packageId = bean.getPkgName();

        bitmapCache = new BitmapCache(this);
        linkOpener = new LinkOpener(this);

        // setupViews must come before setupDownloadState, and setupDownloadState must come before
        // maybeRequestAd, which reads the hasAd it sets. updateFilterInfo inside setupViews still
        // sees the earlier hasAd (false on the first intent), and setupDownloadState then sets the
        // final visibility.
        setupViews();
        initOptionalFeatures();
        setupDownloadState();

        maybeRequestAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means DownloadFinishEvent and
        // FilterCategoryEvent are delivered only while the page is in the foreground.
        BusProvider.getInstance().register(this);
        if (rewardAdManager != null){
            rewardAdManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);

        if (rewardAdManager != null){
            rewardAdManager.pause();
        }
    }

    /**
     * Sets up the text styling, the scroll listener and the pager, then fills in the info for the
     * current page.
     */
    private void setupViews() {
        resourceLoader = new RenderScriptBlur(getApplicationContext(), 23);
        TextStyler.applyDescStyle(mFilterDesc);
        TextStyler.applyTitleStyle(mCategoryTitle, mFilterTitle);

        //add underline
        mFilterAuthor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mScrollView.setOnScrollChangedListener(this);

        mCategoryTitle.setText(bean.getName());
        mAdapter = new CategoryDetailPagerAdapter(this, mFilterList, beanSource == 2, bean.getPkgName());
        mAdapter.setLoadListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(DensityUtils.dp2px(this, 16));
        // ViewPager raises any limit below 1 to 1.
        mViewPager.setOffscreenPageLimit(0);
        final int ABSOLUTE_FULL_PADDING = DensityUtils.dp2px(this, 60);
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is a 3:4 image at screen width minus 60dp, less 80dp. On a 1080px screen at
        // density 3 that is (1080 − 180) × 4/3 − 240 = 960px.
        lp.height = (int) ((DensityUtils.getScreenWidth(this) - ABSOLUTE_FULL_PADDING) * 4.0f / 3.0f - DensityUtils.dp2px(this, 80));
        mViewPager.setLayoutParams(lp);
        mViewPager.setCurrentItem(currentPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The guard skips reselecting the same page, so the info refresh and view tracking
                // run once per real page change.
                if (currentPosition != position) {
                    currentPosition = position;
                    updateFilterInfo();
                    AnalyticsEvents.trackStoreShow("filter_category_view_" + mFilterList.get(currentPosition).getName());
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {
                // When the user starts dragging, the current page's RenderingView starts its
                // animation, but only if its progress is still 0. A running or finished animation
                // is left alone.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    ImageView currentItem = mAdapter.getTopImageView(currentPosition);
                    if (currentItem == null || !(currentItem instanceof RenderingView))
                        return;
                    if (((RenderingView) currentItem).getProgress() == 0)
                        ((RenderingView) currentItem).startAnimation();
                }

            }
        });

        updateFilterInfo();
    }

    /**
     * Keeps exactly one download listener per activity by removing the old one first. The state
     * checks go in a fixed order: applied, then installing, then the default download state.
     */
    private void setupDownloadState() {
        if (downloadListener != null) {
            StoreDownloadManager.getInstance().removeListener(downloadListener);
        }
        downloadListener = new FilterDownloadListener(bean.getPkgName(), this);
        StoreDownloadManager.getInstance().addListener(downloadListener);
        hasAd = RewardChecker.isRewardRequired(bean, 1);
        if (StoreDataManager.getInstance().isApplied(bean, bean.getType())) {
            showApplyState();
        } else if (isInstalling()) {
            mDownloadBtn.setVisibility(View.GONE);
            int progress = StoreDownloadManager.getInstance().getProgress(packageId);
            // A stored progress of 0 is shown as 1 so the ring visibly reads as started.
            mProgressView.setProgress(progress == 0 ? 1 : progress);
            mProgressView.setVisibility(View.VISIBLE);
            mWatchADBtn.setVisibility(View.GONE);
        } else {
            showDownloadState();
        }
    }

    /**
     * An ad is loaded only when the filter is not already stored locally and a reward is required.
     * needsAd is cleared before loading so startDownload skips prepareAdRequest.
     */
    private void maybeRequestAd() {
        if (bean == null)
            return;
        if (!hasLocalResource(packageId)) {
            if (hasAd) {
                needsAd = false;
                initAdManager();
                rewardAdManager.load();
            }
        }
    }

    /**
     * Called once the ad step succeeds, either from the reward callback or from an activity
     * result. Play-distributed packages open the store page and keep the Play button showing.
     * Other packages disable the button, play its animation, and then download with hasAd true, so
     * the progress ring appears without the fade.
     */
    private void setupWatchAdButton() {
        needsAd = false;
        if (bean.isDownloadOnGP()) {
            // The placeholder token in the store URL is replaced with the package name before the
            // URL is opened.
            String marketUrl = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
            BrowserLauncher.open(AppContext.getContext(), marketUrl.replace("PACKAGE_NAME_REPLACEMENT", bean.getPkgName()));
            recordDownloadStart();
            mWatchADBtn.setGooglePlayAd();
            mWatchADBtn.setVisibility(View.VISIBLE);
            mDownloadBtn.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);
        } else {
            mWatchADBtn.setEnabled(false);
            mWatchADBtn.animateIn(new ChangeableRectButton.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd2() {
                    mWatchADBtn.setVisibility(View.GONE);
                    startDownload(true);
                }
            });
        }
        hasAd = false;
    }

    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        ImageView currentItem = mAdapter.getTopImageView(currentPosition);
        if (currentItem == null || !(currentItem instanceof RenderingView))
            return;
        if (((RenderingView) currentItem).getProgress() == 0)
            ((RenderingView) currentItem).startAnimation();
    }

    @Override
    public void onModuleSelected(StoreOnlineBean bean) {
        setupWatchAdButton();
    }

    /**
     * Progress 0 is shown as 1 so the ring is never empty during a download. At 100 the control
     * switches to the apply icon through refreshDownloadButton(true).
     */
    private void setDownloadProgress(int progress) {
        if (progress == 0) {
            progress = 1;
        }
        mProgressView.setProgress(progress);
        if (progress == 100) {
            refreshDownloadButton(true);
        }
    }

    /**
     * Waits one second before acting and does nothing if the page is finishing. It resets the
     * alpha and scale that fadeOutDownloadButton brought to 0, so the download button is usable
     * again.
     */
    private void showDownloadFailed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Toast toast = Toast.makeText(CategoryDetailActivity.this, getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                mDownloadBtn.setAlpha(1f);
                mDownloadBtn.setScaleX(1f);
                mDownloadBtn.setScaleY(1f);
                mBottomIcon.setImageResource(R.drawable.store_icon_download);
                mProgressView.setVisibility(View.GONE);
                mDownloadBtn.setVisibility(View.VISIBLE);
            }
        }, 1000L);
    }

    // 当前页图片加载完成后，为其加载模糊背景
    @Override
    public void onImageLoaded(int position, boolean complete) {
        if (position != currentPosition || !complete)
            return;
        String preBlurImageUrl = mFilterList.get(currentPosition).getPreview();
        // Anything after '#' in the preview string is dropped, so "a.jpg#x" becomes "a.jpg", which
        // is both the load URL and the cache key.
        String[] arr = preBlurImageUrl.split("#");
        if (arr.length > 1) {
            preBlurImageUrl = arr[0];
        }
        Bitmap bitmap = bitmapCache.get(preBlurImageUrl);
        if (bitmap == null) {
            // preloadTasks keeps one blur task per URL, so repeated load callbacks for the same
            // image do not start duplicate work.
            if (!preloadTasks.containsKey(preBlurImageUrl)) {
                final String imageUrl = preBlurImageUrl;
                // The page index is captured so that a blur finishing after the user has moved to
                // another page is not applied.
                final int fixedPosition = currentPosition;
                AsyncTask<Object, Object, Bitmap> task = new AsyncTask<Object, Object, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Object[] params) {
                        return loadBitmap(params);
                    }

                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        applyBitmap(bitmap);
                    }

                    protected Bitmap loadBitmap(Object... params) {
                        Bitmap blurBitmap = null;
                        // For beanSource 2 the image is read from the installed package's
                        // resources. The path is cut below the root URL: root "r/p" and image
                        // "r/p/img/1.jpg" give "img/1.jpg". If that package is not found, it falls
                        // back to the network path.
                        if (beanSource == 2) {
                            try {
                                Context context = AppContext.getContext().createPackageContext(bean.getPkgName(), Context.CONTEXT_IGNORE_SECURITY);
                                String rootPath = StoreOnlineBean.removeQueryString(bean.getRootUrl());
                                String subPath = StoreOnlineBean.removeQueryString(imageUrl).substring(rootPath == null ? 0 : rootPath.length() + 1);
                                blurBitmap = PackImageLoader.forResources(context.getResources()).load(subPath).fetch();
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                try {
                                    // Glide treats Integer.MIN_VALUE as the original size, and
                                    // get() blocks, which is acceptable only because this runs in
                                    // doInBackground.
                                    blurBitmap = Glide.with(CategoryDetailActivity.this).asBitmap().load(ServerAddress.resolve(imageUrl)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                } catch (InterruptedException | ExecutionException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                blurBitmap = Glide.with(CategoryDetailActivity.this).asBitmap().load(ServerAddress.resolve(imageUrl)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            } catch (InterruptedException | ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                        // A failed or empty load returns null, so applyBitmap leaves the current
                        // background in place.
                        if (blurBitmap == null)
                            return null;

                        int width = blurBitmap.getWidth();
                        int height = blurBitmap.getHeight();

                        if (width == 0 || height == 0)
                            return null;

                        // The image is shrunk to a fifth on each side before the radius-15 blur,
                        // so 1000×800 becomes 200×160, and the blur works on far fewer pixels.
                        blurBitmap = Bitmap.createScaledBitmap(blurBitmap, width / 5, height / 5, false);
                        Bitmap result = StackBlur.blur(blurBitmap, 15, true);
                        // The blurred result is cached under the same URL key that onImageLoaded
                        // looks up, so revisiting the page skips the task.
                        bitmapCache.put(imageUrl, result, true, true);
                        return result;
                    }

                    protected void applyBitmap(Bitmap bitmap) {
                        if (bitmap != null && fixedPosition == currentPosition) {
                            mBackGround.setImageBitmap(bitmap);
                        }
                        // The entry is removed whether or not a bitmap came back, so a later load
                        // callback can try again.
                        preloadTasks.remove(imageUrl);
                    }
                }.execute();

                preloadTasks.put(preBlurImageUrl, task);
            }
        } else {
            mBackGround.setImageBitmap(bitmap);
        }
    }

    /**
     * Refreshes everything for currentPosition: the blurred background, the text fields, and which
     * control to reveal. It only sets one control to VISIBLE and never hides the others, so the
     * state methods stay responsible for hiding.
     */
    private void updateFilterInfo() {
        onImageLoaded(currentPosition, mAdapter.isLoaded(currentPosition));
        StoreOnlineBean bean = mFilterList.get(currentPosition);
        mFilterTitle.setText(bean.getName());
        mFilterAuthor.setText(bean.getAuthor());
        mFilterDesc.setText(bean.getStory());

        if (isInstalling()) {
            // The progress ring stays the only control while a download runs.
        } else if (hasAd) {
            mWatchADBtn.setVisibility(View.VISIBLE);
        } else {
            mDownloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list always holds exactly the page's own bean, so the pager shows a single page at
     * position 0.
     */
    private void initPageList() {
        mFilterList = new ArrayList<>();
        mFilterList.add(bean);
        if (bean != null) {
            AnalyticsEvents.trackStoreShow("filter_category_page_" + bean.getName());
        }
    }

    @OnClick({R.id.btn_watch_ad, R.id.tv_filter_author, R.id.iv_category_details_back, R.id.iv_category_download, R.id.ad_layout})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The watch-ad button acts on its type. Type 2 with a Play package opens the store,
            // and type 1 shows the reward ad. With no ad manager, type 1 throws only in debug or
            // test mode; otherwise nothing is shown but the click is still tracked.
            case R.id.btn_watch_ad:
                if (mWatchADBtn.getType() == 2 && bean.isDownloadOnGP()) {
                    String marketUrl = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
                    BrowserLauncher.open(AppContext.getContext(), marketUrl.replace("PACKAGE_NAME_REPLACEMENT", bean.getPkgName()));
                    recordDownloadStart();
                } else if (mWatchADBtn.getType() == 1) {
                    if (rewardAdManager == null) {
                        if (DebugFlags.isEnabled() || SdkCore.TestUserHelper.isTestMode()) {
                            throw new RuntimeException("reward ad manager is null");
                        }
                    } else {
                        rewardAdManager.showAd(bean, 1, v);
                    }
                    AnalyticsEvents.trackStoreClick("filter_category_showad_" + bean.getName());
                }
                break;
            case R.id.iv_category_details_back:
                closePage();
                break;
            case R.id.iv_category_download:
                onDownloadClicked();
                break;
            case R.id.tv_filter_author:
                // The author link comes from the bean of the page currently shown, not from the
                // field bean.
                StoreOnlineBean bean = mFilterList.get(currentPosition);
                linkOpener.open(bean.getAuthorUrl());
                break;
            case R.id.ad_layout:
                break;
            default:
                break;
        }
    }

    /**
     * Already applied packages open the gallery to pick a photo, but only if the version check
     * passes. Clicks during a download are ignored. Play packages are launched if installed or
     * sent to the store otherwise, and the rest download in place with the fade-out.
     */
    private void onDownloadClicked() {
        if (StoreDataManager.getInstance().isApplied(bean, bean.getType())) {
            if (VersionChecker.isVersionSupported(this, 1, bean.getVersioncode())) {
                GalleryActivity.startPickToApplyFilter(this, bean.getPkgName(), "");
            }
            return;
        }
        if (!isInstalling()) {
            AnalyticsEvents.trackEventWithUser("fun", "download_state", "event", "free_click");
            if (bean.isDownloadOnGP()) {
                // Google Play 渠道行为
                if (PackageReceiver.isInstalled(bean.getPkgName())) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(bean.getPkgName());
                    if (intent != null) {
                        startActivity(intent);
                    }
                    recordLaunchStats();
                } else {
                    String marketUrl = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog";
                    BrowserLauncher.open(AppContext.getContext(), marketUrl.replace("PACKAGE_NAME_REPLACEMENT", bean.getPkgName()));
                    recordDownloadStart();
                }
            } else {
                startDownload(false);
            }
        }
    }

    /**
     * Counts the download in analytics and in the per-day counters. Banner statistics are recorded
     * only when both banner extras were passed, which only startFromBanner does.
     */
    private void recordDownloadStart() {
        AnalyticsEvents.trackStoreClick("filter_category_download_" + bean.getName());
        AnalyticsEvents.trackFilterDownload("filter_" + bean.getName());
        AnalyticsEvents.trackStoreAllDownload("filter_" + bean.getName());
        UserSettings.setDownloadCntPerDay(UserSettings.getDownloadCntPerDay() + 1);
        UserSettings.incrementStoreDownloadCountOfDay();
        String from = getIntent().getStringExtra("bannerFromWhere");
        int position = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(from) && position != -1) {
            AnalyticsEvents.trackBannerDownloadAt(from, position);
            AnalyticsEvents.trackBannerAllDownload();
        }
        AppExitHelper.onDownloaded(bean.getName());
    }

    private void recordLaunchStats() {
        AnalyticsEvents.trackFilterApply("filter_" + bean.getName());
        AnalyticsEvents.trackStoreAllApply("filter_" + bean.getName());
        String from = getIntent().getStringExtra("bannerFromWhere");
        int position = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(from) && position != -1) {
            AnalyticsEvents.trackBannerApplyAt(from, position);
            AnalyticsEvents.trackBannerAllApply();
        }
        AppExitHelper.onApplied(bean.getName());
    }

    /**
     * The parameter shadows the hasAd field. With true, as from the ad flow, the ring appears at 1
     * straight away; with false, the download button fades first and the ring appears when the
     * fade ends.
     */
    private void startDownload(boolean hasAd) {
        if (needsAd) {
            prepareAdRequest();
        }

        StoreOnlineBean pkg = bean;
        StoreDownloadManager.getInstance().download(pkg, 1);
        if (!hasAd) {
            fadeOutDownloadButton();
        } else if (mProgressView != null) {
            mProgressView.setProgress(1);
            mProgressView.setVisibility(View.VISIBLE);
        }
        logDownloadState(pkg);
        EventDispatcher.getInstance().prepare();

        recordDownloadStart();
    }

    private void refreshDownloadButton(boolean animate) {
        animateDownloadButton(animate);
    }

    /**
     * Statuses 2 and 3 from the download manager count as a download in progress; every other
     * status does not.
     */
    private boolean isInstalling() {
        int status = StoreDownloadManager.getInstance().getStatus(packageId);
        switch (status) {
            case 2:
            case 3:
                return true;
        }

        return false;
    }

    /**
     * An empty package name always counts as not stored locally.
     */
    private boolean hasLocalResource(String packageName) {
        return !TextUtils.isEmpty(packageName) && ResourceDataManager.getInstance().hasFilterCategory(packageName);
    }

    /**
     * Over 400ms the button's alpha and scale both go from 1 to 0, so it shrinks as it fades.
     */
    private void fadeOutDownloadButton() {
        fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeAnimator.setDuration(400);
        fadeAnimator.start();
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (mDownloadBtn != null) {
                    mDownloadBtn.setAlpha(alpha);
                    mDownloadBtn.setScaleX(alpha);
                    mDownloadBtn.setScaleY(alpha);
                }
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Progress starts at 1 only once the button has fully faded, so the two views
                // never overlap; a download that ended during the fade keeps its apply button.
                if (mProgressView != null && isInstalling()) {
                    mProgressView.setProgress(1);
                    mProgressView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resets the ring to 0 and hides it, and re-enables the watch-ad button that
     * setupWatchAdButton disabled. It then grows the download button back from 0 to 1 over 400ms,
     * with the apply or download icon.
     */
    private void animateDownloadButton(boolean showApply) {
        mProgressView.setProgress(0);
        mProgressView.setVisibility(View.GONE);
        mWatchADBtn.setVisibility(View.GONE);
        mWatchADBtn.setEnabled(true);
        mDownloadBtn.setVisibility(View.VISIBLE);
        if (showApply)
            mBottomIcon.setImageResource(R.drawable.store_icon_apply);
        else
            mBottomIcon.setImageResource(R.drawable.store_icon_download);
        fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeAnimator.setDuration(400);
        fadeAnimator.start();
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (mDownloadBtn != null) {
                    mDownloadBtn.setAlpha(alpha);
                    mDownloadBtn.setScaleX(alpha);
                    mDownloadBtn.setScaleY(alpha);
                }
            }
        });
    }

    /**
     * Opens the installed Play app instead when launchIfInstalled succeeds. Otherwise it starts
     * the page for a result with request code 1002 and no banner extras.
     */
    public static void startFromEntrance(Activity context, StoreOnlineBean storeOnlineBean, int entranceType, int entrance) {

        if (launchIfInstalled(context, storeOnlineBean, entranceType)) {
            return;
        }
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("EXTRA_STORE_ONLINE_BEAN", storeOnlineBean);
        intent.putExtra("mEntrance", entranceType);
        intent.putExtra("extra_store_entrance", entrance);
        context.startActivityForResult(intent, 1002);
        context.overridePendingTransition(R.anim.left_in, R.anim.activity_no_animation);
    }

    /**
     * Same as startFromEntrance, but it also passes the banner source and position that the
     * download and apply statistics read.
     */
    public static void startFromBanner(Activity context, StoreOnlineBean storeOnlineBean, int entranceType, int entrance, String fromWhere, int bannerPosition) {

        if (launchIfInstalled(context, storeOnlineBean, entranceType)) {
            return;
        }
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("EXTRA_STORE_ONLINE_BEAN", storeOnlineBean);
        intent.putExtra("mEntrance", entranceType);
        intent.putExtra("extra_store_entrance", entrance);
        intent.putExtra("bannerFromWhere", fromWhere);
        intent.putExtra("bannerPosition", bannerPosition);
        context.startActivityForResult(intent, 1002);
        context.overridePendingTransition(R.anim.left_in, R.anim.activity_no_animation);
    }

    /**
     * A type 2 bean is used as is. A type 3 bean is looked up in the homepage config when
     * entranceType is 1, or in local store data otherwise. The method returns true only after an
     * installed Play package was actually launched.
     */
    private static boolean launchIfInstalled(Activity context, StoreOnlineBean parcelable, int entranceType) {
        StoreOnlineBean onlinePackage = null;
        if (parcelable.getType() == 2) {
            onlinePackage = parcelable;
        } else if (parcelable.getType() == 3) {
            if (entranceType == 1) {
                onlinePackage = HomepageConfig.getInstance().findStoreBean(parcelable.getId());
            } else {
                onlinePackage = StoreDataManager.getInstance().getLocalBean(parcelable);
            }
        }
        if (onlinePackage == null || onlinePackage.getType() != 2 || !onlinePackage.isDownloadOnGP()) {
            return false;
        }
        // Google Play 渠道行为
        if (PackageReceiver.isInstalled(onlinePackage.getPkgName())) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(onlinePackage.getPkgName());
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.right_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (rewardAdManager != null){
            rewardAdManager.destroy();
        }

        releaseResources();
        clearPendingPackage();
        if (resourceLoader != null) {
            resourceLoader = null;
        }

        if (downloadListener != null) {
            StoreDownloadManager.getInstance().removeListener(downloadListener);
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        // 取消所有预加载任务
        for (String key : preloadTasks.keySet()) {
            // Each pending task is cancelled with interrupt, and the map is then emptied so no
            // reference to the page is kept.
            preloadTasks.get(key).cancel(true);
        }
        preloadTasks.clear();
    }

    private static int adManager = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 111 counts only with RESULT_OK, while request 222 goes on to the download
        // whatever the result. A gallery pick result is passed on as a PickEventMessage on the
        // bus.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) setupWatchAdButton();
        else if (requestCode == 222) {
            awaitingResult = false;

            setupWatchAdButton();
        } else if (requestCode == REQUEST_CODE_PICKGALLERY) {
            BusProvider.getInstance().post(new PickEventMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        event.process();
    }

    private void releaseResources() {

    }

    /**
     * Returns at once when a download dialog is showing. Otherwise it compares the bean id with
     * packageId and writes a log line only in debug or test mode.
     */
    private void logDownloadState(StoreOnlineBean bean) {
        Fragment fragment = getFragmentManager().findFragmentByTag("download_dialog");
        if (fragment != null) {
            return;
        }
        if (bean != null && bean.getId().equals(packageId)) {
            if (!needsAd)
                if (DebugFlags.isEnabled() || SdkCore.TestUserHelper.isTestMode()) {
                    Logger.log(getClass().getSimpleName(), "store_download, " + bean.getName() + " bean is not need ad");
                }
            return;
        } else {
            if (DebugFlags.isEnabled() || SdkCore.TestUserHelper.isTestMode()) {
                Logger.log(getClass().getSimpleName(), "store_download, " + bean.getName() + " bean not equals");
                return;
            }
        }
    }

    private void initOptionalFeatures() {
    }

    private void clearPendingPackage() {
        pendingPackage = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFilterCategory(FilterCategoryEvent event) {
        if (bean == null)
            return;
        if (!TextUtils.isEmpty(event.categoryId) && event.categoryId.equals(packageId)) {
            showDownloadState();
        } else {
            if (hasLocalResource(packageId)) {
                showApplyState();
            }
        }
    }

    private void showApplyState() {
        mBottomIcon.setImageResource(R.drawable.store_icon_apply);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mWatchADBtn.setVisibility(View.GONE);
    }

    /**
     * There are three outcomes. A Play package shows apply if installed, or the Play button if
     * not. A package that requires a reward shows the video-ad button. Any other package shows the
     * plain download button.
     */
    private void showDownloadState() {
        if (bean.isDownloadOnGP()) {
            // Google Play 渠道行为
            if (PackageReceiver.isInstalled(bean.getPkgName())) {
                showApplyState();
            } else {
                mWatchADBtn.setGooglePlayAd();
                mWatchADBtn.setVisibility(View.VISIBLE);
                mDownloadBtn.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
            }
        } else {
            if (RewardChecker.isRewardRequired(bean, 1)) {
                mWatchADBtn.setVideoADType(bean.isDownloadOnGP());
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
    }

    private void prepareAdRequest() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    public void closePage() {
        AppExitHelper.onPageClosed();
        finish();
    }

    /**
     * Static and holding the activity weakly, so the download manager's reference does not keep a
     * destroyed page alive. Only callbacks for its own package that arrive while the page is not
     * finishing reach the UI thread.
     */
    public static class FilterDownloadListener implements StoreDownloadListener {

        private String packageName;
        private WeakReference<CategoryDetailActivity> activityRef;
        private String activityClassName;

        public FilterDownloadListener(String packageName, CategoryDetailActivity activity) {
            this.packageName = packageName;
            activityRef = new WeakReference<>(activity);
            activityClassName = activity.getClass().getCanonicalName();
        }

        @Override
        public String getValue() {
            return packageName;
        }

        @Override
        public void setValueWithFlag(String pkg, final int progress) {
            if (!TextUtils.isEmpty(pkg)
                    && packageName.equals(pkg)
                    && activityRef != null
                    && activityRef.get() != null
                    && !activityRef.get().isFinishing()) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activityRef.get().setDownloadProgress(progress);
                    }
                });
            }
        }

        @Override
        public void setValue(String pkg) {
            if (!TextUtils.isEmpty(pkg)
                    && packageName.equals(pkg)
                    && activityRef != null
                    && activityRef.get() != null
                    && !activityRef.get().isFinishing()) {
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
