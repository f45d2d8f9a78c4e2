/*
 * Shows a two-plan subscription screen (codes 2002 and 2003) over a looping background video and
 * starts a purchase of the chosen plan. initPresenter reads the default plan and any cached
 * prices, and hands over skuListener so that later price results refill the texts through
 * updatePriceText. initViews then starts the video and button animation and draws the texts. Taps
 * on the plan rows change selectedPlan and restyle the rows through selectPlan, and the continue
 * button buys the last configured product id of that plan. Any call to finish goes through the
 * override, which may reopen the entrance screen and reports RESULT_OK.
 */
package com.melbera.camera.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.widget.RippleConstraintLayout;
import com.melbera.camera.widget.ScaleManager;
import com.melbera.camera.widget.TextureVideoView;
import com.melbera.camera.widget.VideoForegroundView;

import defaultpackage.ActionGate;
import defaultpackage.AppContext;
import defaultpackage.NetworkStateHelper;
import defaultpackage.EventKeys;
import defaultpackage.ProductConfig;
import defaultpackage.ProductDetail;
import defaultpackage.ProductQuery;
import defaultpackage.ProductQueryListener;
import defaultpackage.Purchase;
import defaultpackage.SdkCore;
import defaultpackage.SkuDetailsCacheManager;
import defaultpackage.SubscribeFinishEvent;
import defaultpackage.SubscribeTracker;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.TextStyler;
import defaultpackage.UrlOpener;
import defaultpackage.VipConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅B
 */
public class SubscribeBActivity extends BaseSubscribeActivity {
    /**
     * The fields below are filled by the binder's bind, looked up by id, and set back to null by
     * unbind.
     */
    @Bind(R.id.player_view)
    TextureVideoView mVideoView;

    @Bind(R.id.video_foreground)
    VideoForegroundView mVideoForegroundView;

    @Bind(R.id.tv_feature_title)
    AppCompatTextView mTitleTextView;

    @Bind(R.id.img_check_first)
    ImageView mImgCheckFirst;

    @Bind(R.id.tv_vip_first_title)
    TextView mTvFirstTitle;

    @Bind(R.id.tv_vip_first_tip)
    TextView mTvFirstTip;

    @Bind(R.id.img_check_second)
    ImageView mImgCheckSecond;

    @Bind(R.id.tv_vip_second_tip_title)

    TextView mTvSecondTipTitle;

    @Bind(R.id.tv_vip_second_tip)
    TextView mTvSecondTip;

    @Bind(R.id.tv_vip_bottom_tip)
    TextView mTvBottomTip;

    @Bind(R.id.iv_vip_btn_anim)
    ImageView mIvBtnAnim;

    @Bind(R.id.cl_vip_first)
    RippleConstraintLayout mFirstLayout;

    @Bind(R.id.cl_vip_second)
    RippleConstraintLayout mSecondLayout;

    @Bind(R.id.cancel)
    TextView mCancelTextView;

    /**
     * start sets this true and onDestroy sets it false. Because it is static, it reflects the last
     * launch or destroy of any instance.
     */
    public static boolean isLaunched = false;

    private List<View> views = new ArrayList<>();

    private AnimationDrawable buttonAnimation;

    private int retryCount = 0;

    private boolean enabled = true;

    /**
     * Read from the EXTRA_S_MN extra in initPresenter. When true, finish opens EntranceActivity
     * before closing.
     */
    private boolean openEntrance;
    // 2002: monthly plan, 2003: yearly plan
    private int selectedPlan;
    /**
     * Localized price strings. Null or empty means no price is known yet, and the texts then fall
     * back to the vip_price_b_month or vip_price_b_year resources.
     */
    private String monthlyPrice;
    private String yearlyPrice;
    /**
     * These hold ProductConfig.getDefaultProductId for each plan code, and that value is inserted
     * into the cancel note and privacy texts.
     */
    private String monthlyDuration;
    private String yearlyDuration;

    /**
     * Set true once a cached price is found or the listener receives a non-empty product list.
     */
    private boolean hasSkuInfo;

    /**
     * Guards the one-time ActionGate detour in onBackClick. It is reset to false in initPresenter.
     */
    private boolean backDialogShown;

    /**
     * The entrance string travels as EXTRA_S_E_N and openEntrance as EXTRA_S_MN. requestCode comes
     * back to the caller's onActivityResult. The callback is kept in a static field, so a later
     * start replaces an earlier callback.
     */
    public static void start(Activity activity, String entrance, ActionGate.Callback callback, int requestCode, boolean openEntrance) {
        Intent i = new Intent(AppContext.getContext(), SubscribeBActivity.class);
        i.putExtra("EXTRA_S_E_N", entrance);
        i.putExtra("EXTRA_S_MN", openEntrance);
        activity.startActivityForResult(i, requestCode);
        purchaseSubscription = callback;
        isLaunched = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_b;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Defaults to false when the extra is missing.
        openEntrance = getIntent().getBooleanExtra("EXTRA_S_MN", false);
        backDialogShown = false;
        // selectedPlan starts at the configured default. Any value other than 2002 is treated as
        // the yearly plan by updatePriceText and onSubscribeClick.
        selectedPlan = VipConfigManager.getInstance().getDefaultLimit();

        monthlyDuration = ProductConfig.getDefaultProductId(2002);
        yearlyDuration = ProductConfig.getDefaultProductId(2003);
        // Each plan is looked up by its single configured id. An empty id skips the lookup,
        // leaving the price null and the texts on their fallback. skuListener is handed over here
        // and removed again in onDestroy.
        String monthlyId = ProductConfig.getProductId(2002);
        if (!TextUtils.isEmpty(monthlyId)) {
            ProductQuery productQuery = new ProductQuery(monthlyId, "subs");
            // A cached product with a non-empty price is used at once. Otherwise the price stays
            // null until skuListener fills it.
            ProductDetail product = SkuDetailsCacheManager.getInstance().getDetailsWithListener(productQuery, skuListener);
            if (product != null) {
                String price = product.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    hasSkuInfo = true;
                    monthlyPrice = price;
                }
            }
        }
        String yearlyId = ProductConfig.getProductId(2003);
        if (!TextUtils.isEmpty(yearlyId)) {
            ProductQuery productQuery = new ProductQuery(yearlyId, "subs");
            ProductDetail product = SkuDetailsCacheManager.getInstance().getDetailsWithListener(productQuery, skuListener);
            if (product != null) {
                String price = product.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    hasSkuInfo = true;
                    yearlyPrice = price;
                }
            }
        }
    }

    /**
     * A null or empty result is ignored, so earlier prices stay intact. Each product is matched
     * against the current monthly and yearly ids, and an id matching neither is skipped. A
     * matching product overwrites the price even with an empty string, in which case the resource
     * fallback text is shown.
     */
    private ProductQueryListener skuListener = new ProductQueryListener() {
        @Override
        public void onProductDetails(int result, List<ProductDetail> products) {
            if (products == null || products.isEmpty()) {
                return;
            }
            hasSkuInfo = true;

            String monthlyId = ProductConfig.getProductId(2002);
            String yearlyId = ProductConfig.getProductId(2003);

            for (ProductDetail product : products) {
                if (TextUtils.equals(product.getProductId(), monthlyId)) {
                    monthlyPrice = product.getPrice();
                } else if (TextUtils.equals(product.getProductId(), yearlyId)) {
                    yearlyPrice = product.getPrice();
                }
            }
            // Redraws every price text, and the selected plan's privacy line, from the fields just
            // updated.
            updatePriceText();
        }
    };

    /**
     * Fills both plan rows, the cancel note and the bottom privacy line, each with the known price
     * or its resource fallback. For example, with monthlyPrice "4.99" the vip_palm_full_one_month
     * format receives "4.99"; with it empty, the vip_price_b_month text is used instead.
     */
    private void updatePriceText() {
        String tips;
        if (TextUtils.isEmpty(monthlyPrice)) {
            mTvFirstTitle.setText(String.format(getResources().getString(R.string.vip_palm_full_one_month), getResources().getText(R.string.vip_price_b_month)));
            mTvFirstTip.setText(String.format(getResources().getString(R.string.vip_monthly_tips), getResources().getText(R.string.vip_price_b_month)));

        } else {
            mTvFirstTitle.setText(String.format(getResources().getString(R.string.vip_palm_full_one_month), monthlyPrice));
            mTvFirstTip.setText(String.format(getResources().getString(R.string.vip_monthly_tips), monthlyPrice));
        }

        mCancelTextView.setText(String.format(getResources().getString(R.string.vip_feature_tip), monthlyDuration));

        if (TextUtils.isEmpty(yearlyPrice)) {
            mTvSecondTip.setText(String.format(getResources().getString(R.string.vip_yearly_tips), getResources().getText(R.string.vip_price_b_year)));
        } else {
            mTvSecondTip.setText(String.format(getResources().getString(R.string.vip_yearly_tips), yearlyPrice));
        }

        // The monthly branch also restyles the rows through selectPlan(true), which rebuilds the
        // same privacy line.
        if (selectedPlan == 2002) {
            mTvBottomTip.setGravity(Gravity.LEFT);
            tips = TextUtils.isEmpty(monthlyPrice) ? String.format(getResources().getString(R.string.vip_privacy_month), monthlyDuration, getResources().getText(R.string.vip_price_b_month)) :
                    String.format(getResources().getString(R.string.vip_privacy_month), monthlyDuration, monthlyPrice);
            setPrivacyText(tips);
            selectPlan(true);
        } else {
            mTvBottomTip.setGravity(Gravity.LEFT);
            tips = TextUtils.isEmpty(yearlyPrice) ? String.format(getResources().getString(R.string.vip_privacy_year), yearlyDuration, getResources().getText(R.string.vip_price_b_year)) :
                    String.format(getResources().getString(R.string.vip_privacy_year), yearlyDuration, yearlyPrice);
            setPrivacyText(tips);
        }

        // isEnabled(100) decides whether the privacy line is visible. The text is built either
        // way, so it is already current if it is shown.
        if (VipConfigManager.getInstance().isEnabled(100)) {
            mTvBottomTip.setVisibility(View.VISIBLE);
        } else {
            mTvBottomTip.setVisibility(View.GONE);
        }
    }

    /**
     * Underlines the vip_privacy and vip_cancel_refund phrases inside tips and makes each one open
     * its page. Positions come from indexOf: if the privacy phrase is 7 characters long and found
     * at index 20, its spans cover 20 to 27. A phrase that is not found gives -1, so setSpan
     * throws. The catch logs this, and any spans not yet set are skipped, but the text is still
     * shown.
     */
    private void setPrivacyText(String tips) {
        String privacy = getResources().getString(R.string.vip_privacy);
        int start_privacy = tips.indexOf(privacy);
        int end_privacy = start_privacy + privacy.length();

        String refund = getResources().getString(R.string.vip_cancel_refund);
        int start_refund = tips.indexOf(refund);
        int end_refund = start_refund + refund.length();

        SpannableStringBuilder style = new SpannableStringBuilder(tips);
        try {
            style.setSpan(new UnderlineSpan(), start_privacy, end_privacy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    UrlOpener.open(AppContext.getContext(), "https://app.example/privacy");
                }
            }, start_privacy, end_privacy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            style.setSpan(new UnderlineSpan(), start_refund, end_refund, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    UrlOpener.open(AppContext.getContext(), "https://app.example/refund");
                }
            }, start_refund, end_refund, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //touch 响应后TextView背景色
        mTvBottomTip.setHighlightColor(getResources().getColor(R.color.transparent));
        // Links take the view's own text colour. LinkMovementMethod is needed for the
        // ClickableSpans to receive taps.
        mTvBottomTip.setLinkTextColor(mTvBottomTip.getCurrentTextColor());
        mTvBottomTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvBottomTip.setText(style);
    }

    /**
     * Dereferences the bound fields at once, so binding must already have happened. It configures
     * and starts the looping video, fills the texts, adds ripple masks to three layouts and starts
     * the button animation.
     */
    @Override
    protected void initViews() {
        mVideoView.setPlayLooping(true);
        mVideoView.setScaleType(ScaleManager.ScaleType.FIT_CENTER);
        // Every player callback is a no-op. onError and onInfo return false, leaving those events
        // unhandled here.
        mVideoView.setPlayerListener(new TextureVideoView.PlayerListener() {
            @Override
            public void onStateChanged(MediaPlayer mp, int state) {

            }

            @Override
            public void onProgress(MediaPlayer mp, int current, int total) {

            }

            @Override
            public void onBufferUpdate(MediaPlayer mp, int bufferPercentage, int currentPosition, int totalDuration) {

            }

            @Override
            public boolean onError(MediaPlayer mp, int errType, int category, int detailCode) {
                return false;
            }

            @Override
            public void onPrepared(MediaPlayer mp, int duration) {

            }

            @Override
            public boolean onInfo(MediaPlayer mp, int infoType, int extraCode, int timestamp) {
                return false;
            }
        }, 10);

        String packageName = getPackageName();
        // Plays a resource of this app through an android.resource URI built from the package name
        // and a numeric resource id.
        Uri uri = Uri.parse("android.resource://" + packageName + "/2131558413");
        mVideoView.setVideoURI(uri);
        mVideoView.start();

        // Draws the texts with whatever prices initPresenter found. Later prices arrive through
        // skuListener.
        updatePriceText();

        ((RippleConstraintLayout) findViewById(R.id.cl_vip_first)).setMask(R.drawable.bg_subscribe_mask);
        ((RippleConstraintLayout) findViewById(R.id.cl_vip_second)).setMask(R.drawable.bg_subscribe_mask);
        ((RippleConstraintLayout) findViewById(R.id.layout_vip_continue)).setMask(R.drawable.bg_subscribe_mask);
        // The drawable on iv_vip_btn_anim must be an AnimationDrawable, or this cast throws.
        buttonAnimation = (AnimationDrawable) mIvBtnAnim.getDrawable();
        buttonAnimation.start();

        TextStyler.applyBannerStyle((TextView) findViewById(R.id.tv_banner_title));
        TextStyler.applyTitleStyle(mTitleTextView);
    }

    @Override
    protected void onPurchaseComplete() {

    }

    /**
     * Returns true when any purchase's product id matches one of the configured monthly or yearly
     * ids. Null entries and null ids are skipped, and a null list gives false. After a monthly
     * match, the yearly loop is skipped for that purchase and all later ones, which leaves the
     * result true either way.
     */
    @Override
    protected boolean checkPurchases(List<Purchase> purchases) {
        boolean monthlySubscribed = false;
        boolean yearlySubscribed = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase == null) {
                    continue;
                }

                String productId = purchase.getProductId();
                if (productId == null) {
                    continue;
                }
                // Matches against every configured id of each plan, not only the single id that
                // getProductId supplies for prices.
                String[] monthlyIds = ProductConfig.getProductIds(2002);
                String[] yearlyIds = ProductConfig.getProductIds(2003);

                for (String id : monthlyIds) {
                    if (TextUtils.equals(productId, id)) {
                        monthlySubscribed = true;
                    }
                }

                if (!monthlySubscribed) {
                    for (String id : yearlyIds) {
                        if (TextUtils.equals(productId, id)) {
                            yearlySubscribed = true;
                        }
                    }
                }
            }
        }

        return monthlySubscribed || yearlySubscribed;
    }

    @Override
    public String getStatisticPageStr() {
        return EventKeys.mainSubKey;
    }

    @Override
    public String getStatisticExtraStr() {
        return EventKeys.typeBKey;
    }

    /**
     * Restarts the button animation stopped in onPause; the null check covers the time before
     * initViews assigns it. The reopen event is tracked only within 86,400,000 ms (24 h) of
     * install time, after onStop has set the launch flag, and while the smart mask flag is unset.
     * markReturnOnceShown then sets the flag the first condition checks.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (buttonAnimation != null) {
            buttonAnimation.start();
        }

        if (!VipConfigManager.isReturnOnceShown() && (System.currentTimeMillis() - SdkCore.getInstance().getInstallTime()) < 24 * 3600 * 1000L &&
                VipConfigManager.isLaunchFlagShown() && !VipConfigManager.isSmartMaskShown()) {
            VipConfigManager.markReturnOnceShown();
            SubscribeTracker.trackReopen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (buttonAnimation != null) {
            buttonAnimation.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The launch flag is set only while the network is available, and onResume's reopen check
        // depends on it.
        if (NetworkStateHelper.getInstance().isAvailable()) {
            VipConfigManager.markLaunchFlagShown();
        }
    }

    /**
     * Delivered on the main thread, this closes the screen the same way the back path does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFinishEvent(SubscribeFinishEvent event) {
        finish();
        handleBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code that onBackClick passes to ActionGate.check. On RESULT_OK the
        // screen closes after a 250 ms delay through runDelayed.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    handleBack();
                }
            }, 250);
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Entrances other than openAppKey close at once. For openAppKey, the first back press may
     * instead go through ActionGate.check with request code 111. When that returns true,
     * backDialogShown blocks a second detour, started is reset and refresh runs. A later press, or
     * a false result, closes the screen.
     */
    @OnClick(R.id.iv_vip_close)
    void onBackClick() {
        if (!TextUtils.equals(statisticEntrance, EventKeys.openAppKey)) {
            finish();
            handleBack();
        } else {
            if (!backDialogShown && ActionGate.check(SubscribeBActivity.this, statisticEntrance, 111)) {
                backDialogShown = true;
                started = false;
                refresh();
            } else {
                finish();
                handleBack();
            }
        }
    }

    /**
     * After the back detour, started is forced false again on each restart, matching what
     * onBackClick set.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (backDialogShown) {
            started = false;
        }
    }

    /**
     * Buys the last id in the monthly list. A null or empty list, or an empty last id, does
     * nothing.
     */
    void purchaseMonthly() {
        String[] productIds = ProductConfig.getProductIds(2002);
        if (productIds != null && productIds.length != 0) {
            String productId = productIds[productIds.length - 1];
            if (!TextUtils.isEmpty(productId)) {
                launchPurchase(productId, EventKeys.monthlyKey);
                return;
            }
        }
    }

    /**
     * Same rule for the yearly list: only its last id is bought.
     */
    void purchaseYearly() {
        String[] productIds = ProductConfig.getProductIds(2003);
        if (productIds != null && productIds.length != 0) {
            String productId = productIds[productIds.length - 1];
            if (!TextUtils.isEmpty(productId)) {
                launchPurchase(productId, EventKeys.annualKey);
                return;
            }
        }
    }

    @OnClick(R.id.layout_vip_continue)
    void onSubscribeClick() {
        // Any selectedPlan other than 2002 buys the yearly plan.
        if (selectedPlan == 2002) {
            purchaseMonthly();
        } else {
            purchaseYearly();
        }
    }

    @OnClick(R.id.cl_vip_first)
    void onFirstBtnClick() {
        // selectPlan reads only its argument, so restyling before updating selectedPlan gives the
        // same result.
        selectPlan(true);
        selectedPlan = 2002;
    }

    @OnClick(R.id.cl_vip_second)
    void onSecondBtnClick() {
        selectPlan(false);
        selectedPlan = 2003;
    }

    /**
     * Applies the selected or unselected colour, typeface, radio icon, background and tip
     * visibility to both rows, each row the mirror of the other. It then rebuilds the bottom
     * privacy line for the chosen plan.
     */
    private void selectPlan(boolean monthly) {
        mTvFirstTitle.setTextColor(getResources().getColor(monthly ? R.color.color_subscribe_btn_text_color : R.color.color_subscribe_btn_text_color_unsel));
        mTvFirstTitle.setTypeface(monthly ? TextStyler.boldTypeface : Typeface.DEFAULT);
        mImgCheckFirst.setImageResource(monthly ? R.drawable.icon_radio_on : R.drawable.icon_radio_off);
        mFirstLayout.setBackground(getResources().getDrawable(monthly ? R.drawable.bg_subscribe_selected : R.drawable.bg_subscribe_normal));
        mTvFirstTip.setVisibility(monthly ? View.VISIBLE : View.GONE);

        mTvSecondTipTitle.setTextColor(getResources().getColor(!monthly ? R.color.color_subscribe_btn_text_color : R.color.color_subscribe_btn_text_color_unsel));
        mTvSecondTipTitle.setTypeface(!monthly ? TextStyler.boldTypeface : Typeface.DEFAULT);
        mImgCheckSecond.setImageResource(!monthly ? R.drawable.icon_radio_on : R.drawable.icon_radio_off);
        mSecondLayout.setBackground(getResources().getDrawable(!monthly ? R.drawable.bg_subscribe_selected : R.drawable.bg_subscribe_normal));
        mTvSecondTip.setVisibility(!monthly ? View.VISIBLE : View.GONE);

        String tips;
        if (monthly) {
            mTvBottomTip.setGravity(Gravity.LEFT);
            tips = TextUtils.isEmpty(monthlyPrice) ?
                    String.format(getResources().getString(R.string.vip_privacy_month), monthlyDuration, getResources().getText(R.string.vip_price_b_month)) :
                    String.format(getResources().getString(R.string.vip_privacy_month), monthlyDuration, monthlyPrice);
            setPrivacyText(tips);
        } else {
            mTvBottomTip.setGravity(Gravity.LEFT);
            tips = TextUtils.isEmpty(yearlyPrice) ? String.format(getResources().getString(R.string.vip_privacy_year), yearlyDuration, getResources().getText(R.string.vip_price_b_year)) :
                    String.format(getResources().getString(R.string.vip_privacy_year), yearlyDuration, yearlyPrice);
            setPrivacyText(tips);
        }
    }

    @Override
    public void onDestroy() {
        // isLaunched is cleared before the superclass teardown. skuListener is removed so that
        // price results no longer reach this screen.
        isLaunched = false;
        super.onDestroy();
        SkuDetailsCacheManager.getInstance().removeListener(skuListener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key events return false here and in onKeyDown without reaching the superclass. The
        // back action is handled through onBackPressed, which routes to onBackClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK to the caller, whichever path closed the screen, and may
        // first open the entrance screen.
        openEntranceIfNeeded();
        setResult(RESULT_OK);
        super.finish();
    }

    private void openEntranceIfNeeded() {
        // When the EXTRA_S_MN flag was true, starts EntranceActivity with a no-op enter animation
        // and the close exit animation.
        if (openEntrance) {
            Intent intent = new Intent(this, EntranceActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_close_exit);
        }
    }
}
