/*
 * Shows the store detail page for a single template package, with its name, preview, author and
 * story, and drives one action button through install, download, reward-ad and Play Store states.
 * A caller opens the page with start or startWithBanner, which launch the package directly when it
 * is a Play Store package that is already installed. Otherwise onCreate and onNewIntent pass
 * through initFromIntent, which reads the bean, binds the views and works out the button state.
 * Download progress and failure reach the page through PackageListener, which the download manager
 * calls. Store-state and download-finish events arrive on the event bus only between onResume and
 * onPause. A finished reward ad comes back through onModuleSelected and starts the download.
 */
package com.melbera.camera.store.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.DownloadDialogFragment;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.widget.ChangeableRectButton;
import com.melbera.camera.widget.CircleFillProgressView;

import defaultpackage.EditResultEvent;
import defaultpackage.ScreenInfo;
import defaultpackage.StatisticsHelper;
import defaultpackage.ImageDisplayListener;
import defaultpackage.AppContext;
import defaultpackage.UsagePreferences;
import defaultpackage.DensityUtils;
import defaultpackage.BrowserLauncher;
import defaultpackage.LinkOpener;
import defaultpackage.TaskCheckManager;
import defaultpackage.DisplayOptions;
import defaultpackage.CompressFormatMapper;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import defaultpackage.ResourceDataManager;
import defaultpackage.StoreStateEvent;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.StoreDownloadListener;
import defaultpackage.AppEnvironment;
import defaultpackage.StoreDownloadManager;
import defaultpackage.ImageViewLoader;
import defaultpackage.AppEventBus;
import defaultpackage.CheckedTask;
import defaultpackage.StoreSessionTracker;
import defaultpackage.RewardChecker;
import defaultpackage.VersionChecker;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.TemplateTargetRegistry;
import defaultpackage.DebugFlags;

import java.lang.ref.WeakReference;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Most of the logic keys off the bean field, which initFromIntent replaces whenever a new intent
 * arrives, so every helper reads the current bean rather than taking it as a parameter.
 */
public class TemplateDetailActivity extends XActivity implements View.OnClickListener, RewardChecker.RewardAdListener {
    /**
     * onActivityResult reacts only to this request code and posts an EditResultEvent when it
     * matches.
     */
    private static final int REQUEST_CODE_EDIT_ACTIVITY = 4008;
    /**
     * Request code the start methods pass when they start this page for a result from the calling
     * activity.
     */
    private static final int REQUEST_CODE  = 1002;

    /**
     * Starts true and is cleared in enableWatchAdButton once a reward ad has led to a store visit
     * or a download.
     */
    private boolean downloadPending = true;

    private boolean adShown = false;
    private boolean adLoaded = false;

    /**
     * Holds the most recent fade or grow animation on the download button, from animateProgressOut
     * or animateDownloadReady.
     */
    private ValueAnimator valueAnimator;
    /**
     * Read from EXTRA_STORE_ENTRANCE, and -1 when the caller did not supply it.
     */
    private int storeEntrance;
    /**
     * Read from the "bean_from" extra, and 1 when it is absent.
     */
    private int beanFrom;
    private static final String EXTRA_STORE_ENTRANCE = "extra_store_entrance";

    private TextView authorText;
    private StoreOnlineBean bean;
    private RelativeLayout downloadLayout;
    private CircleFillProgressView progressView;
    private TextView nameText;
    private ImageView downloadIcon;
    private TextView storyText;
    private View contentLayout;
    private ScrollView scrollView;
    private ImageView closeButton;
    private ChangeableRectButton watchAdButton;
    private  SketchImageView previewImage;
    /**
     * Current listener registered with StoreDownloadManager for this bean's package; it is swapped
     * out on each rebind and removed in onDestroy.
     */
    private  StoreDownloadListener  packageListener;

    /**
     * Created in bindViews and used by onClick to open the author's URL.
     */
    private LinkOpener authorLinker;

    /**
     * Plain entry point; unlike startWithBanner it puts no banner extras, so trackDownloadDone and
     * trackLaunch skip their banner statistics for pages opened this way.
     */
    public static void start(Activity from, StoreOnlineBean bean, int entrance, String mainBtnEntrance) {
        // A null caller does nothing, and an installed Play Store package is launched instead of
        // showing the detail page.
        if (from != null && !launchInstalledApp(from, bean)) {
            Intent intent = new Intent(from, TemplateDetailActivity.class);
            intent.putExtra("EXTRA_STORE_ONLINE_BEAN", bean);
            intent.putExtra(EXTRA_STORE_ENTRANCE, entrance);
            intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance);

            from.startActivityForResult(intent, REQUEST_CODE);
            from.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    /**
     * Same as start, but it also records the banner source and position, which later download and
     * launch logging reports when both are present.
     */
    public static void startWithBanner(Activity from, StoreOnlineBean bean, int entrance, String fromStatistics, int position, String mainBtnEntrance) {
        if (from != null && !launchInstalledApp(from, bean)) {
            Intent intent = new Intent(from, TemplateDetailActivity.class);
            intent.putExtra("EXTRA_STORE_ONLINE_BEAN", bean);
            intent.putExtra(EXTRA_STORE_ENTRANCE, entrance);
            // These two extras are read back in trackDownloadDone and trackLaunch, and banner
            // events are only logged when the source is non-empty and the position is not -1.
            intent.putExtra("bannerFromWhere", fromStatistics);
            intent.putExtra("bannerPosition", position);
            intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance);

            from.startActivityForResult(intent, REQUEST_CODE);
            from.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    /**
     * Returns true only when the bean is a Play Store package, it is installed, and the package
     * manager has a launch intent for it; in every other case the caller goes on to open the
     * detail page.
     */
    private static boolean launchInstalledApp(Activity from, StoreOnlineBean bean) {
        if (bean != null && bean.isDownloadOnGP()) {
            if (PackageReceiver.isInstalled(bean.getPkgName())) {
                // getLaunchIntentForPackage returns null for a package with no launcher entry, and
                // the method then returns false so the detail page opens.
                Intent launchIntent = from.getPackageManager().getLaunchIntentForPackage(bean.getPkgName());
                if (launchIntent != null) {
                    from.startActivity(launchIntent);

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template_details);

        // All setup goes through initFromIntent so that onNewIntent can reuse it when the activity
        // gets a new bean.
        initFromIntent(getIntent());
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        // close dialog if shown
        Fragment dialog = getFragmentManager().findFragmentByTag("download_dialog");
        // The dialog is looked up by its tag so that one left over from the previous bean is
        // closed before the views are rebound.
        if (dialog instanceof DownloadDialogFragment) {
            ((DownloadDialogFragment) dialog).dismiss();
        }
        initFromIntent(intent);
    }

    /**
     * Logs a detail-page visit, reads the extras, and then binds the views and computes the button
     * state only when a bean is present.
     */
    private void initFromIntent(Intent intent) {
        StatisticsHelper.logEvent("detail_in", "where", "template");
        // -1 marks a missing entrance extra.
        storeEntrance = intent.getIntExtra(EXTRA_STORE_ENTRANCE, -1);
        beanFrom = intent.getIntExtra("bean_from",1);
        bean = (StoreOnlineBean) intent.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN");
        // A missing bean closes the page; finish() does not return, so the two calls below still
        // run, and checkRewardAd checks for a null bean itself.
        if (bean != null) {
            bindViews();
            updateInstallState();
        } else {
            finish();
        }
        onResumeDownload();
        checkRewardAd();
    }

    /**
     * Destroys any earlier RewardChecker before creating a new one, because initFromIntent can run
     * again for a new bean.
     */
    private void initRewardAd() {
        // Without this, a rebind on a new intent would leave the old ad instance alive next to the
        // new one.
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        rewardAd = new RewardChecker(this);
        rewardAd.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means refreshSticker and onDownloadFinish
        // receive events only while the page is in the foreground.
        AppEventBus.getDefault().register(this);
        if (rewardAd != null) {
            rewardAd.resume();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        AppEventBus.getDefault().unregister(this);
        if (rewardAd != null) {
            rewardAd.pause();
        }
    }

    /**
     * A reward ad is loaded ahead of time only for a package that is not yet downloaded and whose
     * bean requires a reward, so it is ready when the ad button is tapped.
     */
    private void checkRewardAd() {
        if (bean != null && !isDownloaded(bean.getPkgName()) && RewardChecker.isRewardRequired(bean, 5)) {
            initRewardAd();
            rewardAd.load();
        }
    }
    /**
     * Refreshes the listener and shows one of three states: installed, downloading with the
     * current progress, or idle. An empty package name leaves the buttons as the layout defines
     * them and registers no listener.
     */
    private void updateInstallState() {
        String pkgName = bean.getPkgName();
        if (!TextUtils.isEmpty(pkgName)) {
            //check if pkg status has changed
            if (packageListener != null) {
                // The old listener is removed first so that a rebind does not leave two listeners
                // reporting into the same page.
                StoreDownloadManager.getInstance().removeListener(packageListener);
            }
            // The listener holds the activity only weakly, so registering it with the manager does
            // not keep the page alive.
            packageListener = new PackageListener(pkgName, this);
            StoreDownloadManager.getInstance().addListener(packageListener);
            if (isDownloaded(pkgName)) {
                showInstalledState();
            } else if (isDownloading()) {
                downloadLayout.setVisibility(View.GONE);
                int progress = StoreDownloadManager.getInstance().getProgress(pkgName);
                // A stored progress of 0 is shown as 1, so a download that was just queued still
                // draws a visible ring; for example, getProgress 0 gives setProgress(1), and 37
                // stays 37.
                progressView.setProgress(progress == 0 ? 1 : progress);
                progressView.setVisibility(View.VISIBLE);
                watchAdButton.setVisibility(View.GONE);
            } else {
                //neither downloaded on GP nor gated by a reward ad
                if (!bean.isDownloadOnGP() && !RewardChecker.isRewardRequired(bean, 5)) {
                    onGpDownloadIgnored();
                }
                // Chooses among the Play, reward-ad and download buttons for a package that is
                // neither downloaded nor downloading.
                updateActionButton();
            }
        }
    }

    /**
     * The apply icon on the download button means that tapping it opens the template, because
     * onDownloadClick routes downloaded packages to openTemplate.
     */
    private void showInstalledState() {
        downloadIcon.setImageResource(R.drawable.store_icon_apply);
        downloadLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
    }

    /**
     * Play Store beans show the apply icon when installed and the Play button otherwise. Other
     * beans show the video-ad button when a reward is required and the plain download icon when it
     * is not. In every branch exactly one of the ad button and the download button is visible, and
     * the progress ring is hidden.
     */
    private void updateActionButton() {
        if (bean.isDownloadOnGP()) {
            if (PackageReceiver.isInstalled(bean.getPkgName())) {
                downloadIcon.setImageResource(R.drawable.store_icon_apply);
                downloadLayout.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                watchAdButton.setVisibility(View.GONE);
            } else {
                watchAdButton.setGooglePlayAd();
                watchAdButton.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }
        } else {
            if (RewardChecker.isRewardRequired(bean, 5)) {
                watchAdButton.setVideoADType(bean.isDownloadOnGP());
                watchAdButton.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            } else {
                downloadIcon.setImageResource(R.drawable.store_icon_download);
                downloadLayout.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                watchAdButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs from onModuleSelected. A Play Store bean goes straight to the store and keeps the Play button.
     * Otherwise the button is disabled and animated away, and then the download starts. animIn is
     * true there because the download button is already hidden, so the progress ring appears at
     * once.
     */
    private void enableWatchAdButton() {
        // Cleared on both branches, because either a store visit or a download follows.
        downloadPending = false;
        if (bean.isDownloadOnGP()) {
            // Builds the Play Store details link by putting the bean's package name in place of
            // the placeholder; the same link is built in onClick and onDownloadClick.
            String url = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog".replace("PACKAGE_NAME_REPLACEMENT", bean.getPkgName());
            BrowserLauncher.open(AppContext.getContext(), url);
            trackDownloadDone();
            watchAdButton.setGooglePlayAd();
            watchAdButton.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        } else {
            // Disabling the button stops repeat taps during the animation, and
            // animateDownloadReady turns it back on once the download finishes.
            watchAdButton.setEnabled(false);
            watchAdButton.animateIn(new ChangeableRectButton.OnAnimationEndListener() {
               @Override
               public void onAnimationEnd2() {
                   watchAdButton.setVisibility(View.GONE);
                   startDownload(true);
               }
           });
        }
    }

    /**
     * Looks up the views and fills them from the current bean. Because initFromIntent calls it
     * again for each new intent, it resets the preview options and display listener each time
     * instead of adding to them.
     */
    private void bindViews() {
        downloadLayout = (RelativeLayout) findViewById(R.id.iv_category_download);
        downloadLayout.setOnClickListener(this);

        progressView = (CircleFillProgressView) findViewById(R.id.progress_view);
        downloadIcon = (ImageView) findViewById(R.id.iv_download);
        contentLayout = findViewById(R.id.content_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        closeButton = (ImageView) findViewById(R.id.sticker_details_close);
        watchAdButton = (ChangeableRectButton) findViewById(R.id.btn_watch_ad);
        previewImage = (SketchImageView) findViewById(R.id.sticker_details_pager);
        adLayout = (ViewGroup) findViewById(R.id.ad_layout);

        View previewContainer = findViewById(R.id.preview_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
        // The preview box is sized to a 360:434 aspect of the screen width, capped so that 200dp
        // of screen height stays free for the rest of the page.
        int maxHeight = ScreenInfo.screenHeight - DensityUtils.dpToPx(200.0f);
        // Multiplying before dividing keeps integer precision; for example, a width of 1080 gives
        // 434*1080/360 = 1302, and with a height of 1920 and 200dp = 600px the cap is 1320, so the
        // height is 1302.
        params.height = Math.min(434 * ScreenInfo.screenWidth / 360, maxHeight);
        params.width = ScreenInfo.screenWidth;
        previewContainer.setLayoutParams(params);

        nameText = (TextView) findViewById(R.id.sticker_name);
        nameText.setText(bean.getName());

        closeButton.setOnClickListener(this);
        watchAdButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(bean.getPreview())) {
            // Preview holds one or more image URLs joined by "#", and only the first is shown.
            String[] images = bean.getPreview().split("#");
            if (images.length > 0) {
                String clearQueryString = StoreOnlineBean.removeQueryString(images[0]);
                // The extension is checked after removing the query string, so a URL such as
                // ".../a.gif?x=1" is still treated as a GIF.
                if (!TextUtils.isEmpty(clearQueryString) && clearQueryString.endsWith(".gif")) {
                    // GIF previews are drawn as a square inset 32dp on each side; for example, a
                    // width of 1080 with a 96px padding gives a width and height of 888.
                    int padding = DensityUtils.dpToPx(this, 32);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                    lp.width = params.width - padding * 2;
                    lp.height = lp.width;
                    // GIF decoding is set to true here and false in the other branch, because the
                    // same view is reused when the page is rebound for a new bean.
                    previewImage.getOptions().setDecodeGifImage(true);
                    previewContainer.setBackgroundResource(R.drawable.default_image);
                    previewImage.displayImage(images[0]);
                    previewImage.setDisplayListener(new ImageDisplayListener() {
                        @Override
                        public void onCompleted(Drawable drawable, ImageFrom imageFrom, DisplayOptions imageAttributes) {
                            // background color of gif preview imageview
                            findViewById(R.id.preview_container).setBackgroundColor(getResources().getColor(R.color.template_gif_preview_bg));
                            // The displayed drawable may be wrapped, so it is unwrapped before the
                            // GIF check.
                            Drawable d = CompressFormatMapper.unwrapDrawable(previewImage.getDrawable());
                            // Sets the loop count to 0xFFFF so the preview keeps replaying instead
                            // of stopping after the count encoded in the file.
                            if (d != null && d instanceof GifDrawable) {
                                ((GifDrawable) d).setLoopCount(0XFFFF);
                            }
                        }
                        @Override
                        public void onStarted() {}
                        @Override
                        public void onCanceled(CancelCause cancelCause) {}
                        @Override
                        public void onFailed(ErrorCause errorCause) {}
                    });
                } else {
                    // The GIF listener from an earlier bind is removed so it cannot change the
                    // background of a still image.
                    previewImage.getOptions().setDecodeGifImage(false);
                    previewImage.setDisplayListener(null);
                    previewContainer.setBackgroundResource(R.drawable.default_image);
                    ImageViewLoader.display(images[0], 0, previewImage);
                }
            }
        }

        authorText = (TextView) findViewById(R.id.author);
        storyText = (TextView) findViewById(R.id.story);

        authorText.setText(bean.getAuthor());
        authorText.setOnClickListener(this);
        // Underlines the author name to show that it can be tapped.
        authorText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        authorText.getPaint().setAntiAlias(true);

        storyText.setText(bean.getStory());

        authorLinker = new LinkOpener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The author URL and the download and ad buttons are all handled in this one method.
        int i = v.getId();
        if (i == R.id.sticker_details_close) {
            closeDetail();

        } else if (i == R.id.iv_category_download) {
            onDownloadClick();

        } else if (i == R.id.author) { // go to author url
            authorLinker.open(bean.getAuthorUrl());

        } else if(i == R.id.btn_watch_ad) {
            // Type 2 together with a Play Store bean sends the user to the store page and logs it
            // as a download.
            if (watchAdButton.getType() == 2 && bean.isDownloadOnGP()) {
                String url = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog".replace("PACKAGE_NAME_REPLACEMENT", bean.getPkgName());
                BrowserLauncher.open(AppContext.getContext(), url);
                trackDownloadDone();
            } else if (watchAdButton.getType() == 1) {
                // rewardAd exists only if checkRewardAd loaded one. A missing instance throws in
                // debug builds, while other builds skip the ad and still log the action below.
                if (rewardAd == null) {
                    if (DebugFlags.isEnabled() || AppEnvironment.current.isDebug()) {
                        throw new RuntimeException("reward ad manager is null");
                    }
                } else {
                    rewardAd.showAd(bean, 5, v);
                }
                StatisticsHelper.logAction("sticker_category_" + bean.getName());
            }
        }
    }

    /**
     * Does nothing when the package name is empty, and also while a download is running, so
     * repeated taps cannot queue a second download.
     */
    private void onDownloadClick() {
        if (!TextUtils.isEmpty(bean.getPkgName())) {
            // A template that is already downloaded is opened instead of being downloaded again.
            if (isDownloaded(bean.getPkgName())) {
                openTemplate(bean);
            } else if (!isDownloading()) {
                StatisticsHelper.logEventWithType("fun", "download_state", "event", "free_click");
                if (bean.isDownloadOnGP()) {
                    if (PackageReceiver.isInstalled(bean.getPkgName())) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(bean.getPkgName());
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                        // The launch is logged even when no launch intent was found.
                        trackLaunch();
                    } else {
                        String url = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog".replace("PACKAGE_NAME_REPLACEMENT", bean.getPkgName());
                        BrowserLauncher.open(AppContext.getContext(), url);
                        trackDownloadDone();
                    }
                } else {
                    startDownload(false);
                }
            }
        }
    }

    /**
     * animIn false means the download button is still showing, so it is faded out first and the
     * ring appears when that animation ends. animIn true, from the reward-ad path, shows the ring
     * at once.
     */
    private void startDownload(boolean animIn) {
        StoreDownloadManager.getInstance().download(bean, 5);
        if (!animIn) {
            animateProgressOut();
        } else {
            if (progressView != null) {
                progressView.setProgress(1);
                progressView.setVisibility(View.VISIBLE);
            }
        }
        // Notifies TaskCheckManager after the download is queued, and then logs it as a download.
        onDownloadStarted(bean);
        TaskCheckManager.getInstance().notifyDownloadStarted();
        trackDownloadDone();
    }

    /**
     * Logs download statistics and raises the per-day download counter by one. Banner statistics
     * are added only when the page was opened with startWithBanner.
     */
    private void trackDownloadDone() {
        StatisticsHelper.logAction("template_download_" + bean.getName());
        StatisticsHelper.logDownloadEvent("template_" + bean.getName());
        StatisticsHelper.logDownloadCount("template_" + bean.getName());

        //put static usage data
        UsagePreferences.setDownloadCntPerDay(UsagePreferences.getDownloadCntPerDay() + 1);
        // Records that the store was used, separately from the per-day count above.
        UsagePreferences.recordUsage();

        // Read from the current intent, which onNewIntent replaces, so the numbers always belong
        // to the bean now shown.
        String fromWhere = getIntent().getStringExtra("bannerFromWhere");
        int positon = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(fromWhere) && positon != -1) {
            StatisticsHelper.logBannerDownload(fromWhere, positon);
            StatisticsHelper.logBannerDownloadTotal();
        }
        StoreSessionTracker.onDownload(bean.getPkgName());
    }

    /**
     * Mirrors trackDownloadDone for launches, including the banner statistics that need both
     * extras.
     */
    private void trackLaunch() {
        StatisticsHelper.logLaunch("template_" + bean.getName());
        StatisticsHelper.logLaunchCount("template_" + bean.getName());
        String fromWhere = getIntent().getStringExtra("bannerFromWhere");
        int positon = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(fromWhere) && positon != -1) {
            StatisticsHelper.logBannerLaunch(fromWhere, positon);
            StatisticsHelper.logBannerLaunchTotal();
        }
        StoreSessionTracker.onLaunch(bean.getPkgName());
    }

    /**
     * Passes the task to TaskCheckManager, which decides whether and when it runs; openTemplate
     * marks its task as free.
     */
    private void runWithCheck(boolean isFree, CheckedTask task) {
        TaskCheckManager.getInstance().execute(isFree, task);
    }

    private void animateProgressOut() {
        // Fades and shrinks the download button from 1 to 0 over 400ms, and shows the progress
        // ring at 1 when the animation ends.
        valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.setDuration(400);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                if (downloadLayout != null) {
                    downloadLayout.setAlpha(v);
                    downloadLayout.setScaleX(v);
                    downloadLayout.setScaleY(v);
                }
            }
        });
        // The ring appears only when the animation ends, so the button and the ring are not both
        // on screen at once.
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (progressView != null) {
                    progressView.setProgress(1);
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void releaseResources() {

    }

    /**
     * Only statuses 2 and 3 from the download manager count as in progress; every other status
     * counts as idle.
     */
    private boolean isDownloading() {
        int status = StoreDownloadManager.getInstance().getStatus(bean.getPkgName());
        switch (status) {
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * An empty or null package name counts as not downloaded; otherwise the answer comes from
     * ResourceDataManager.hasMagazine.
     */
    private boolean isDownloaded(String pkgName) {
        return !TextUtils.isEmpty(pkgName) ? ResourceDataManager.getInstance().hasMagazine(pkgName) : false;
    }

    private void openTemplate(final StoreOnlineBean template) {
        // Returns without opening the template when VersionChecker reports that the bean's version
        // code is not supported.
        if (bean != null && !VersionChecker.isSupported(this, 5, bean.getVersioncode())) {
            return;
        }
        // The open step runs as a CheckedTask, so TaskCheckManager can delay or stop it.
        runWithCheck(true, new CheckedTask(1) {
            @Override
            public void run() {
                // When no activity is registered for this target, the gallery picker is opened
                // instead.
                Class cls = TemplateTargetRegistry.getInstance().getTargetActivity(5);
                if (cls == null) {
                    // The template param must be a decimal integer string, because Integer.valueOf
                    // throws on anything else; the main-button entrance extra is passed on
                    // unchanged.
                    GalleryActivity.startSelectToTemplate(TemplateDetailActivity.this, template.getPkgName(), Integer.valueOf(template.getParam()), TemplateDetailActivity.this.getIntent().getStringExtra("EXTRA_MAIN_BTN_ENTRANCE"));
                } else {
                    // Broadcasts state 2 for this package before opening the registered activity
                    // with CLEAR_TOP, which reuses that activity if it is already in the back
                    // stack.
                    AppEventBus.getDefault().post(new StoreStateEvent(2, template.getPkgName()));
                    Intent intent = new Intent(TemplateDetailActivity.this, cls);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    TemplateDetailActivity.this.startActivity(intent);
                }
                trackLaunch();
            }
        });
    }

    private void onDownloadStarted(StoreOnlineBean bean) {

    }
    private void onGpDownloadIgnored() {

    }
    private void onResumeDownload() {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        // Removing the listener stops the download manager from calling into this page after it is
        // destroyed.
        if (packageListener != null) {
            StoreDownloadManager.getInstance().removeListener(packageListener);
        }
        releaseResources();
    }

    /**
     * Bound in bindViews.
     */
    private ViewGroup adLayout;
    /**
     * Created by initRewardAd and destroyed on rebind and in onDestroy; resume and pause follow
     * the activity's lifecycle.
     */
    private RewardChecker rewardAd;

    /**
     * The installed flag picks the apply icon when true and the download icon when false.
     */
    private void showDownloadResult(boolean installed) {
        animateDownloadReady(installed);
    }

    /**
     * Resets the ring to 0, hides it, and grows the download button back from 0 to 1 over 400ms,
     * which reverses the shrink that animateProgressOut left behind.
     */
    private void animateDownloadReady(boolean installed) {
        progressView.setProgress(0);
        progressView.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
        // Turns the ad button back on after enableWatchAdButton disabled it.
        watchAdButton.setEnabled(true);
        downloadLayout.setVisibility(View.VISIBLE);
        if (installed) {
            downloadIcon.setImageResource(R.drawable.store_icon_apply);
        } else {
            downloadIcon.setImageResource(R.drawable.store_icon_download);
        }
        // The button is made visible above before growing, because its alpha and scale may still
        // be 0.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(400);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                if (downloadLayout != null) {
                    downloadLayout.setAlpha(v);
                    downloadLayout.setScaleX(v);
                    downloadLayout.setScaleY(v);
                }
            }
        });
    }

    /**
     * flag is the download percentage sent by PackageListener; only exactly 100 switches the page
     * to the installed state.
     */
    private void onDownloadProgress(int flag) {
        progressView.setProgress(flag);
        // The state change is posted to run after the current UI work, so the final progress value
        // is set first.
        if (flag == 100) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    showDownloadResult(true);
                }
            });
        }
    }
    /**
     * Shows the failure one second later, and does nothing if the page is already finishing by
     * then.
     */
    private void onDownloadFailed() {
        postOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Toast toast = Toast.makeText(TemplateDetailActivity.this, getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);

                // Alpha and scale are reset to 1 explicitly, because animateProgressOut may have
                // left the button shrunk to 0.
                downloadLayout.setAlpha(1);
                downloadLayout.setScaleX(1);
                downloadLayout.setScaleY(1);
                downloadIcon.setImageResource(R.drawable.store_icon_download);
                progressView.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
            }
        }, 1000L);
    }

    /**
     * Passes download callbacks for one package to the page on the UI thread. It is static and
     * holds the activity weakly, so the manager's reference does not keep a closed page in memory.
     */
    public static class PackageListener implements StoreDownloadListener {
        private String pkgName;
        /**
         * Becomes empty once the activity is collected, and the callbacks then do nothing.
         */
        private WeakReference<TemplateDetailActivity> activityRef;
        private String activityName;
        public PackageListener(String pkgName, TemplateDetailActivity activity) {
            this.pkgName = pkgName;
            activityRef = new WeakReference<>(activity);
            activityName = activity.getClass().getCanonicalName();
        }
        @Override
        public String getValue() {
            return pkgName;
        }
        /**
         * Progress callback: it is ignored unless the value matches this listener's package and
         * the page is still alive and not finishing.
         */
        @Override
        public void setValueWithFlag(String value, final int flag) {
            // The package check keeps events for other downloads away from this page.
            if (!TextUtils.isEmpty(value) && pkgName.equals(value) && activityRef != null) {
                final TemplateDetailActivity context = activityRef.get();
                if (context != null && !context.isFinishing()) {
                    // The manager may call from a background thread, so the UI update is moved to
                    // the main thread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityRef.get().onDownloadProgress(flag);
                        }
                    });
                }
            }
        }
        /**
         * Failure callback, with the same package and lifecycle checks as the progress callback;
         * it runs onDownloadFailed on the main thread.
         */
        @Override
        public void setValue(String value) {
            if (!TextUtils.isEmpty(value) && pkgName.equals(value)&& activityRef != null) {
                final TemplateDetailActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityRef.get().onDownloadFailed();
                        }
                    });
                }
            }
        }

    }
    /**
     * Reward-ad callback that starts the store visit or download after the ad finishes.
     */
    @Override
    public void onModuleSelected(StoreOnlineBean bean) {
        enableWatchAdButton();
    }

    /**
     * Received on the main thread and only while registered between onResume and onPause; the
     * event handles itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        event.handle();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeDetail();
    }

    public void closeDetail() {
        StoreSessionTracker.onClose();
        finish();
    }

    /**
     * Refreshes the button when a store-state event for this bean's package arrives, and ignores
     * events for other packages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSticker(StoreStateEvent event) {
        if( bean == null) {
            return;

        }
        // Ignored when the page has no bean.
        if (bean.getPkgName().equals(event.pkgName)) {
            // State 3 re-runs the full button choice; state 1 only switches to the installed look
            // when the package is actually downloaded.
            if (event.state == 3)
            {
                updateActionButton();
            } else if (event.state == 1) {
                if (isDownloaded(bean.getPkgName())) {
                    showInstalledState();
                }
            }
        }
    }

    /**
     * Only the edit request code is handled; other results are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT_ACTIVITY) {
            AppEventBus.getDefault().post(new EditResultEvent());
        }
    }
}
