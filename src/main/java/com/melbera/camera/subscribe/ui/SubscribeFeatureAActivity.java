/*
 * Shows a subscription screen for one feature described by a FunctionBean passed in the intent,
 * with either a packaged video or a static photo, price terms text and a purchase button.
 * initPresenter reads the bean, loop bounds and prices that initViews and the later callbacks rely
 * on. onResume fades the content in on first show and then starts playback, while a MessageHandler
 * polls the playback position to jump from the loop end back to the loop start. The button
 * launches the monthly or yearly purchase chosen by subscribeType, and closing, a finish event or
 * a matching activity result ends the screen.
 */
package com.melbera.camera.subscribe.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melbera.camera.R;
import com.melbera.camera.subscribe.bean.FunctionBean;
import com.melbera.camera.widget.ScaleManager;
import com.melbera.camera.widget.TextViewDrawable;
import com.melbera.camera.widget.TextureVideoView;

import defaultpackage.ConfigParser;
import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.EventKeys;
import defaultpackage.Preferences;
import defaultpackage.ProductConfig;
import defaultpackage.ProductDetail;
import defaultpackage.ProductQuery;
import defaultpackage.Purchase;
import defaultpackage.RoundOutlineProvider;
import defaultpackage.SkuDetailsCacheManager;
import defaultpackage.StrategyManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.SubscribeFinishEvent;
import defaultpackage.SubscribeTracker;
import defaultpackage.UrlOpener;
import defaultpackage.VipConfigManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class SubscribeFeatureAActivity extends BaseSubscribeActivity {

    @Bind(R.id.video_vip_activity)
    TextureVideoView mVideoView;
    @Bind(R.id.iv_video_bg)
    ImageView mVideoBg;
    @Bind(R.id.tv_vip_second_tip)
    TextView mTvSecondTip;
    @Bind(R.id.iv_vip_btn_anim)
    ImageView mIvBtnAnim;
    @Bind(R.id.tv_feature_title)
    AppCompatTextView mTitle;
    @Bind(R.id.tv_feature_content_1)
    TextViewDrawable mContent1;
    @Bind(R.id.tv_feature_content_2)
    TextViewDrawable mContent2;
    @Bind(R.id.main_content)
    View mMainContentView;
    @Bind(R.id.iv_free)
    ImageView mIvFree;
    @Bind(R.id.tv_vip_get_result)
    TextView mTvBtn;
    @Bind(R.id.iv_photo_bg)
    ImageView mPhotoBg;

    /**
     * The only message type, used for the repeating video-position poll.
     */
    private static final int MSG_VIDEO = 10;
    private FunctionBean featureBean;
    /**
     * loopStart and loopEnd are in the units of mVideoView.getCurrentPosition(); a loopStart of -1
     * means no handler is created and no loop polling happens.
     */
    private int loopStart = -1;
    private int loopEnd = -1;
    private long startTime;
    /**
     * Delay after playback completes before it replays from 0; it stays 1000 only until
     * initPresenter overwrites it from the bean.
     */
    private long restartDelay = 1000;
    /**
     * 2002 selects the monthly terms text and monthly purchase; any other value selects the yearly
     * ones.
     */
    private int subscribeType;
    //是否是月订阅过
    private boolean lastPurchaseMonthly;

    private Handler handler;
    private String monthPrice, yearPrice;
    private String monthPriceDetail, yearPriceDetail;
    private AnimationDrawable btnAnimation;
    private Animation animation;
    /**
     * Stays true until the first fade-in actually finishes; while true, onResume runs the fade
     * instead of resuming the video directly.
     */
    private boolean firstResume = true;
    private ValueAnimator fadeAnimator;

    private boolean playPending = true;
    private boolean destroyed = false;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        featureBean = getIntent().getParcelableExtra("EXTRA_F_B");
        // Without the bean nothing else can be built, so the screen finishes at once and the
        // return skips every read that would dereference it.
        if (featureBean == null) {
            finish();
            return;
        }
        statisticEntrance = featureBean.getDesc();
        // The bean's getters are reused here: getExpireTime supplies the restart delay,
        // getDuration the loop start and getOrder the loop end.
        restartDelay = featureBean.getExpireTime();
        loopStart = featureBean.getDuration();
        loopEnd = featureBean.getOrder();
        // The handler exists only when a loop start is set, and onPrepared checks the same
        // condition before posting to it.
        if (loopStart != -1) {
            handler = new MessageHandler(this);
        }
        subscribeType = VipConfigManager.getInstance().getDefaultLimit();
        // The plain prices come from ProductConfig. The detail strings are read only from
        // already-cached SKU details and stay null when nothing is cached or the product id is
        // empty, in which case refreshSecondTip falls back to resource text.
        monthPrice = ProductConfig.getPrice(2002);
        yearPrice = ProductConfig.getPrice(2003);
        String productId = ProductConfig.getProductId(2002);
        if (!TextUtils.isEmpty(productId)) {
            ProductQuery productQuery = new ProductQuery(productId, "subs");
            ProductDetail detail = SkuDetailsCacheManager.getInstance().getCachedDetails(productQuery);
            if (detail != null) {
                monthPriceDetail = detail.getPrice();
            }
        }
        productId = ProductConfig.getProductId(2003);
        if (!TextUtils.isEmpty(productId)) {
            ProductQuery productQuery = new ProductQuery(productId, "subs");
            ProductDetail detail = SkuDetailsCacheManager.getInstance().getCachedDetails(productQuery);
            if (detail != null) {
                yearPriceDetail = detail.getPrice();
            }
        }
    }


    /**
     * Holds the activity only weakly, so delayed poll messages queued on the main looper do not
     * keep a finished activity alive; messages that arrive after it is collected are dropped.
     */
    static class MessageHandler extends Handler {
        private WeakReference<SubscribeFeatureAActivity> activityRef;

        public MessageHandler(SubscribeFeatureAActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            SubscribeFeatureAActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_VIDEO:
                    activity.restartVideoLoop();
                    // The poll re-posts itself every 20 ms while the video plays; once playback
                    // stops the chain ends until armLoopPoll starts it again.
                    if (activity.mVideoView != null && activity.mVideoView.isPlaying()) {
                        activity.handler.sendEmptyMessageDelayed(MSG_VIDEO, 20);
                    }
                    break;
            }
        }
    }

    // Starts polling for the loop end again after playback is started
    private void armLoopPoll() {
        if (handler != null) {
            // Clearing pending polls first keeps a single poll chain when playback restarts from
            // onResume or the end of the fade.
            handler.removeMessages(MSG_VIDEO);
            handler.sendEmptyMessageDelayed(MSG_VIDEO, 50);
        }
    }

    // Jumps back to the loop start once playback passes the loop end
    private void restartVideoLoop() {
        if (this.mVideoView == null) {
            return;
        }
        final int position = this.mVideoView.getCurrentPosition();
        // Example: with loopStart 2000 and loopEnd 6000, a poll that sees position 6010 seeks back
        // to 2000, so only that span repeats; positions below 6000 are left alone.
        if (position >= loopEnd) {
            // Playback is suspended around the seek and queued polls are cleared, then one new
            // poll is scheduled 50 ms later.
            this.mVideoView.suspendPlayback();
            handler.removeMessages(MSG_VIDEO);
            this.mVideoView.seekTo(loopStart);
            this.mVideoView.resumePlayback();
            handler.sendEmptyMessageDelayed(MSG_VIDEO, 50);
        }
    }

    private void refreshSecondTip() {
        // 2002 uses the monthly terms; 2003 and every other value fall through to the yearly
        // terms.
        switch (subscribeType) {
            case 2002:
                mTvSecondTip.setGravity(Gravity.LEFT);
                // With no cached price detail, the second format argument comes from a fixed
                // resource string instead.
                if (TextUtils.isEmpty(monthPriceDetail)) {
                    setPrivacyText(String.format(getResources().getString(R.string.vip_privacy_month),
                            monthPrice, getResources().getText(R.string.vip_price_b_month)));
                } else {
                    setPrivacyText(String.format(getResources().getString(R.string.vip_privacy_month), monthPrice, monthPriceDetail));
                }
                break;
            case 2003:
            default:
                mTvSecondTip.setGravity(Gravity.LEFT);
                if (TextUtils.isEmpty(yearPriceDetail)) {
                    setPrivacyText(String.format(getResources().getString(R.string.vip_privacy_year),
                            yearPrice, getResources().getText(R.string.vip_price_b_year)));
                } else {
                    setPrivacyText(String.format(getResources().getString(R.string.vip_privacy_year), yearPrice, yearPriceDetail));
                }
                break;
        }
        List<ConfigParser> configs = StrategyManager.getInstance().getConfigList(107, ConfigParser.class);
        // A null or empty config list for key 107 always shows the tip; otherwise the tip shows
        // only when VipConfigManager reports 100 as enabled.
        boolean isLogin = configs != null && !configs.isEmpty();
        if (!isLogin) {
            mTvSecondTip.setVisibility(View.VISIBLE);
        } else {
            if (VipConfigManager.getInstance().isEnabled(100)) {
                mTvSecondTip.setVisibility(View.VISIBLE);
            } else {
                mTvSecondTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the vip_privacy and vip_cancel_refund phrases inside the formatted terms into
     * underlined links, each opening its own page through UrlOpener, and puts the result in
     * mTvSecondTip.
     */
    private void setPrivacyText(String str) {
        String privacy = getResources().getString(R.string.vip_privacy);
        // Spans go where each phrase first occurs. If a phrase is absent, indexOf gives -1 and
        // setSpan throws; the catch logs it, and the text is still shown with whatever spans were
        // set before the failure.
        int privacyStart = str.indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();
        String cancelRefundStr = getResources().getString(R.string.vip_cancel_refund);
        int cancelRefundStart = str.indexOf(cancelRefundStr);
        int cancelRefundEnd = cancelRefundStart + cancelRefundStr.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        try {
            builder.setSpan(new UnderlineSpan(), privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UrlOpener.openUrl(AppContext.getContext(), "https://legal.example/privacy");
                }
            }, privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), cancelRefundStart, cancelRefundEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UrlOpener.openUrl(AppContext.getContext(), "https://legal.example/refund");
                }
            }, cancelRefundStart, cancelRefundEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A transparent highlight and a link color equal to the normal text color make the links
        // look like plain underlined text; LinkMovementMethod is what lets the ClickableSpans
        // receive taps.
        mTvSecondTip.setHighlightColor(getResources().getColor(R.color.transparent));
        mTvSecondTip.setLinkTextColor(mTvSecondTip.getCurrentTextColor());
        mTvSecondTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvSecondTip.setText(builder);
    }

    @Override
    protected void initViews() {
        // Relies on initPresenter having set featureBean.
        mVideoBg.setImageResource(featureBean.getRank());
        refreshSecondTip();
        bindFeatureText();
        // The drawable in mIvBtnAnim must be an AnimationDrawable or this cast throws; onResume
        // and onPause start and stop it afterwards.
        btnAnimation = (AnimationDrawable) mIvBtnAnim.getDrawable();
        btnAnimation.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mVideoView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dipToPx(8.f)));
            mVideoView.setClipToOutline(true);
        }
        // Built-in looping is off, so completion goes through onCompletion below, which waits
        // restartDelay before replaying from 0.
        mVideoView.setPlayLooping(false);
        mVideoView.setSeek2StartInEnd(false);
        statisticEntrance = featureBean.getDesc();
        // startTime marks when the screen was shown. reportStayDuration measures from it.
        startTime = System.currentTimeMillis();
        // A bean whose isEnabled is false gets the video; true hides the video and shows the
        // static photo layout instead.
        if (!featureBean.isEnabled()) {
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setScaleType(ScaleManager.ScaleType.FIT_CENTER);
            // Plays a raw resource of this package, identified by featureBean.getPrice().
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + featureBean.getPrice());
            mVideoView.setVideoURI(uri);
            mVideoView.setVideoListener(new TextureVideoView.VideoListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int width, int height, int percent) {
                }

                @Override
                public void onCompletion(MediaPlayer mp, int from) {
                    // The replay is posted with a delay, so the check inside skips it if the
                    // screen is finishing by then.
                    SubscribeFeatureAActivity.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mVideoView != null && !isFinishing()) {
                                mVideoView.seekTo(0);
                                mVideoView.start();
                            }

                        }
                    }, restartDelay);
                }

                @Override
                public boolean onError(MediaPlayer mp, int what, int width, int height) {
                    return false;
                }

                @Override
                public boolean onInfo(MediaPlayer mp, int from, int what, int extra) {
                    return false;
                }

                @Override
                public void onPrepared(MediaPlayer mp, int width) {
                    // On prepare the video jumps to the loop start and polling begins 50 ms later;
                    // the start() calls in onResume and the fade end are what begin playback.
                    if (loopStart != -1 && mVideoView != null) {
                        mVideoView.seekTo(loopStart);
                        handler.sendEmptyMessageDelayed(MSG_VIDEO, 50);
                    }
                }

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            }, 10);
            mVideoView.prepareAsync();
        } else {
            mVideoView.setVisibility(View.INVISIBLE);
            mContent2.setVisibility(View.GONE);
            mIvFree.setVisibility(View.VISIBLE);
            applyFreeState();
            mPhotoBg.setVisibility(View.VISIBLE);
            mVideoBg.setVisibility(View.GONE);
        }
    }

    private void applyFreeState() {
        featureBean.getFunctionId();
    }

    private void bindFeatureText() {
        mTitle.setText(featureBean.getState());
        mContent1.setText(featureBean.getLimit());
        mContent2.setText(featureBean.getTitle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_feature_a;
    }

    @Override
    protected boolean checkPurchases(List<Purchase> purchases) {
        // Returns true when any purchase id matches an id listed for 2002 or 2003. A null list,
        // null purchases and null ids are skipped, so a null or empty list gives false. Once a
        // 2002 match is found, the 2003 ids are no longer scanned.
        boolean bMonth = false, bYear = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase != null) {
                    String productId = purchase.getProductId();
                    if (productId != null) {
                        String[] monthArr = ProductConfig.getProductIds(2002);
                        String[] yearArr = ProductConfig.getProductIds(2003);
                        for (int i = 0; i < monthArr.length; i++) {
                            if (TextUtils.equals(productId, monthArr[i])) {
                                bMonth = true;
                            }
                        }
                        if (!bMonth) {
                            for (int i = 0; i < yearArr.length; i++) {
                                if (TextUtils.equals(productId, yearArr[i])) {
                                    bYear = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return bMonth || bYear;
    }

    @Override
    protected void onPurchaseFailed() {
    }

    @Override
    protected void onPurchaseComplete() {
        SubscribeTracker.trackBuyFeature(VipConfigManager.getUsedFeatureCount(), featureBean.getIcon());
    }

    @Override
    public String getStatisticExtraStr() {
        return "";
    }

    @Override
    public String getStatisticPageStr() {
        return String.valueOf(this.featureBean.getType());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (btnAnimation != null) {
            btnAnimation.start();
        }
        // The first resume runs the fade-in, which starts the video when it ends. Later resumes
        // restart paused video directly and re-arm loop polling, because polling stops once
        // playback pauses.
        if (firstResume) {
            startFadeIn();
        } else if (mVideoView != null && !mVideoView.isPlaying()) {
            mVideoView.start();
            armLoopPoll();
        }
    }

    private void startFadeIn() {
        // Fades mMainContentView from fully transparent to opaque over 1000 ms.
        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mMainContentView.setAlpha(value);
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a fade that completes clears firstResume; onPause removes this listener
                // before cancelling, so an interrupted fade leaves it true.
                firstResume = false;
                if (mVideoView != null && !mVideoView.isPlaying()) {
                    mVideoView.start();
                    armLoopPoll();
                }
            }
        });
        fadeAnimator.setDuration(1000);
        fadeAnimator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (btnAnimation != null) {
            btnAnimation.stop();
        }
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            // Listeners are removed before cancel because cancel would otherwise call
            // onAnimationEnd, clearing firstResume and starting the video while paused; this way
            // the next onResume runs the fade again from the start.
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFinishEvent(SubscribeFinishEvent event) {
        // Any SubscribeFinishEvent delivered on the main thread closes this screen, as does
        // RESULT_OK for request 111 below.
        this.finish();
        handleBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            this.finish();
            handleBack();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the close icon, so it also clears the preference flag
        // and reports the stay time.
        onBackClick();
    }

    @OnClick(R.id.iv_vip_close)
    void onBackClick() {
        Preferences.getInstance().putBoolean("is_ft_s_sb", false);
        finish();
        handleBack();
        reportStayDuration();
    }

    void purchaseMonthly() {
        // Buys the last id listed for 2002. A null or empty list or an empty last id makes the
        // call a no-op, and lastPurchaseMonthly is set only after launchPurchase is called.
        String[] productIds = ProductConfig.getProductIds(2002);
        if (productIds == null || productIds.length == 0 || TextUtils.isEmpty(productIds[productIds.length - 1])) {
            return;
        }
        launchPurchase(productIds[productIds.length - 1], EventKeys.monthlyKey);
        lastPurchaseMonthly = true;
    }

    void purchaseYearly() {
        // Mirrors purchaseMonthly for the 2003 ids with the annual key, and sets
        // lastPurchaseMonthly to false.
        String[] productIds = ProductConfig.getProductIds(2003);
        if (productIds == null || productIds.length == 0 || TextUtils.isEmpty(productIds[productIds.length - 1])) {
            return;
        }
        launchPurchase(productIds[productIds.length - 1], EventKeys.annualKey);
        lastPurchaseMonthly = false;
    }

    @OnClick(R.id.tv_vip_get_result)
    void onSecondBtnClick() {
        if (subscribeType == 2002) {
            purchaseMonthly();
        } else {
            purchaseYearly();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        if (handler != null) {
            // Dropping queued MSG_VIDEO messages stops the position polling before the video view
            // is released.
            handler.removeCallbacksAndMessages(null);
        }
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllListeners();
            fadeAnimator = null;
        }
        if (animation != null) {
            animation.cancel();
        }
    }

    private void reportStayDuration() {
        // Splits the time since initViews into two keys: under 4000 ms gives "(0,4)" and 4000 or
        // more gives "(4)", so closing after 3500 ms reports "(0,4)". It is called only from
        // onBackClick.
        long duration = System.currentTimeMillis() - startTime;
        String key = "(0,4)";
        if (duration >= 4000) {
            key = "(4)";
        }
        presenter.trackVideo(key);
    }
}
