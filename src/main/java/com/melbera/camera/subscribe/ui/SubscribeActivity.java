/*
 * Shows a two-plan subscription screen with a monthly plan (2002) and a yearly plan (2003),
 * displaying store prices when available and fixed fallback texts otherwise. `initPresenter` reads
 * cached product details and registers `productListener`. `refreshPriceTexts` and `selectPlan`
 * then fill the plan rows and rebuild the bottom legal text, whose privacy and refund phrases
 * become clickable through `showPrivacyText`. Tapping a row stores the chosen plan id, which
 * `onSubscribeClick` maps to the last configured product id of that plan. Leaving goes through
 * `onBackClick`, which may first show an `ActionGate` screen once under request code 111. `finish`
 * always reports `RESULT_OK` and may reopen the entrance activity.
 */
package com.melbera.camera.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.melbera.camera.widget.autopoll.AutoPollRecyclerView;

import defaultpackage.ActionGate;
import defaultpackage.BannerAdapter;
import defaultpackage.ProductDetail;
import defaultpackage.ProductQuery;
import defaultpackage.ProductQueryListener;
import defaultpackage.ProductConfig;
import defaultpackage.NetworkStateHelper;
import defaultpackage.DensityUtils;
import defaultpackage.EventKeys;
import defaultpackage.SubscribeTracker;
import defaultpackage.SdkCore;
import defaultpackage.SkuDetailsCacheManager;
import defaultpackage.SpacingItemDecoration;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.SubscribeFinishEvent;
import defaultpackage.TextStyler;
import defaultpackage.UrlOpener;
import defaultpackage.VipConfigManager;
import defaultpackage.Purchase;
import defaultpackage.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscription page offering two plans: 2002 is the monthly plan, 2003 the yearly plan.
 */
public class SubscribeActivity extends BaseSubscribeActivity {

    /**
     * Set true by `launch` and reset in `onDestroy`, so other code can tell whether this screen
     * has been started and not yet destroyed.
     */
    public static boolean launched;
    /**
     * Banner
     */
    @Bind(R.id.rv_banner)
    AutoPollRecyclerView mRecyclerView;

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

    private List<View> pendingViews = new ArrayList<>();
    private int unusedCount = 0;
    private boolean autoPlayEnabled = true;
    /**
     * Ensures the `ActionGate` screen is offered at most once per instance; once set, the next
     * back action closes the page.
     */
    private boolean exitDialogShown;
    /**
     * Store prices from product details; when empty, the texts fall back to string resources
     * instead.
     */
    private String monthlyPrice;
    private String yearlyPrice;
    /**
     * Configured default prices, always used for the first placeholder of the privacy texts and
     * for the cancel hint.
     */
    private String monthlyPriceDefault;
    private String yearlyPriceDefault;
    private boolean hasProduct;
    /**
     * Either 2002 or the configured default; any value other than 2002 is treated as the yearly
     * plan by `onSubscribeClick`.
     */
    private int selectedPlanId;
    private AnimationDrawable bannerAnimation;
    /**
     * Read from the `EXTRA_S_MN` extra; when true, `finish` starts `EntranceActivity` before
     * closing.
     */
    private boolean fromEntrance;

    /**
     * Receives product details for the queries made in `initPresenter`, copies each matching price
     * into the monthly or yearly field, and redraws the texts.
     */
    private ProductQueryListener productListener = new ProductQueryListener() {
        @Override
        public void onProductDetails(int reqType, final List<ProductDetail> purchaseList) {
            // A null or empty answer changes nothing, so the current prices or fallbacks stay on
            // screen.
            if (purchaseList == null || purchaseList.isEmpty()) {
                return;
            }

            // This is set as soon as any detail arrives, even if none of the entries match the two
            // product ids.
            hasProduct = true;

            String monthlyId = ProductConfig.getProductId(2002);
            String yearlyId = ProductConfig.getProductId(2003);

            // Entries matching neither id are ignored; if an id appears twice, the later price
            // wins.
            for(ProductDetail productDetail : purchaseList) {
                if (TextUtils.equals(productDetail.getProductId(), monthlyId)) {
                    monthlyPrice = productDetail.getPrice();
                } else if (TextUtils.equals(productDetail.getProductId(), yearlyId)){
                    yearlyPrice = productDetail.getPrice();
                }
            }
            refreshPriceTexts();
        }
    };

    /**
     * Starts the screen for a result under the caller's request code and stores the gate callback
     * in the inherited static `purchaseSubscription`, so only the most recent launch's callback is
     * kept.
     */
    static public void launch(Activity activity, String entrance, ActionGate.Callback callback,
            int requestCode, boolean fromMonetization) {
        Intent intent = new Intent(AppContext.getContext(), SubscribeActivity.class);
        intent.putExtra("EXTRA_S_E_N", entrance);
        intent.putExtra("EXTRA_S_MN", fromMonetization);
        activity.startActivityForResult(intent, requestCode);
        purchaseSubscription = callback;
        launched = true;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The extra is written by `launch` from its `fromMonetization` argument.
        fromEntrance = getIntent().getBooleanExtra("EXTRA_S_MN", false);
        exitDialogShown = false;
        // Preselects the plan from configuration; with a value of 2002 the monthly row is
        // highlighted on the first refresh.
        selectedPlanId = VipConfigManager.getInstance().getDefaultLimit();

        monthlyPriceDefault = ProductConfig.getDefaultPrice(2002);
        yearlyPriceDefault = ProductConfig.getDefaultPrice(2003);

        String monthlyId = ProductConfig.getProductId(2002);

        // An empty product id skips the lookup entirely, leaving the monthly price empty and the
        // fallback text in use.
        if (!TextUtils.isEmpty(monthlyId)) {
            ProductQuery query = new ProductQuery(monthlyId, "subs");
            // The same listener is passed for both lookups and is removed in `onDestroy`; a cached
            // detail with a non-empty price is applied immediately.
            ProductDetail productDetail =
                    SkuDetailsCacheManager.getInstance().getDetailsWithListener(query, productListener);
            if (productDetail != null) {
                String monthlyPrice = productDetail.getPrice();
                if (!TextUtils.isEmpty(monthlyPrice)) {
                    hasProduct = true;
                    this.monthlyPrice = monthlyPrice;
                }
            }
        }
        String yearlyId = ProductConfig.getProductId(2003);
        if (!TextUtils.isEmpty(yearlyId)) {
            ProductQuery query = new ProductQuery(yearlyId, "subs");
            ProductDetail productDetail = SkuDetailsCacheManager.getInstance().getDetailsWithListener(query,
                    productListener);
            if (productDetail != null) {
                String yearlyPrice = productDetail.getPrice();
                if (!TextUtils.isEmpty(yearlyPrice)) {
                    hasProduct = true;
                    this.yearlyPrice = yearlyPrice;
                }
            }
        }
    }

    /**
     * Fills every price-dependent text from the current state. It is called from `initViews` and
     * again whenever `productListener` delivers details.
     */
    private void refreshPriceTexts() {
        // With no store price, both monthly texts use the resource `vip_price_b_month` as the
        // price argument, so the row still reads sensibly offline.
        if (TextUtils.isEmpty(monthlyPrice)) {
            mTvFirstTitle.setText(String.format(getResources().getString(
                    R.string.vip_palm_full_one_month), getResources().getText(
                    R.string.vip_price_b_month)));
            mTvFirstTip.setText(String.format(getResources().getString(
                    R.string.vip_monthly_tips), getResources().getText(
                    R.string.vip_price_b_month)));
        } else {
            mTvFirstTitle.setText(String.format(getResources().getString(
                    R.string.vip_palm_full_one_month), monthlyPrice));
            mTvFirstTip.setText(String.format(getResources().getString(
                    R.string.vip_monthly_tips), monthlyPrice));
        }

        // The cancel hint always uses the configured default monthly price, not the store price.
        mCancelTextView.setText(String.format(getResources().getString(
                R.string.vip_feature_tip), (monthlyPriceDefault)));

        if (TextUtils.isEmpty(yearlyPrice)) {
            mTvSecondTip.setText(String.format(getResources().getString(
                    R.string.vip_yearly_tips), getResources().getText(
                    R.string.vip_price_b_year)));
        } else {
            mTvSecondTip.setText(String.format(getResources().getString(
                    R.string.vip_yearly_tips), yearlyPrice));
        }

        // Only the monthly case also reapplies the selected styling via `selectPlan(true)`, which
        // rebuilds the bottom text a second time with the same content.
        if (selectedPlanId == 2002) {
            mTvBottomTip.setGravity(Gravity.LEFT);
            showPrivacyText(TextUtils.isEmpty(monthlyPrice) ? String.format(getResources().getString(R.string.vip_privacy_month), (monthlyPriceDefault), getResources().getText(R.string.vip_price_b_month))
                    : String.format(getResources().getString(R.string.vip_privacy_month), (monthlyPriceDefault), monthlyPrice));
            selectPlan(true);
        } else {
            mTvBottomTip.setGravity(Gravity.LEFT);
            showPrivacyText(TextUtils.isEmpty(yearlyPrice) ? String.format(getResources().getString(R.string.vip_privacy_year), (yearlyPriceDefault), getResources().getText(
                    R.string.vip_price_b_year)) : String.format(getResources().getString(R.string.vip_privacy_year), (yearlyPriceDefault), yearlyPrice));
        }
        // Feature switch 100 decides whether the legal text is shown at all; its content is still
        // built either way.
        if (VipConfigManager.getInstance().isEnabled(100)) {
            mTvBottomTip.setVisibility(View.VISIBLE);
        } else {
            mTvBottomTip.setVisibility(View.GONE);
        }
    }

    /**
     * Underlines the privacy and refund phrases inside `str` and makes each one open its page when
     * tapped. The phrases are located by searching for their resource strings.
     */
    private void showPrivacyText(String str) {
        String privacy = getResources().getString(R.string.vip_privacy);
        // If the phrase is absent, `indexOf` gives -1. For example, with a 14-character phrase the
        // span becomes -1..13, which `setSpan` rejects.
        int start = str.indexOf(privacy);
        int end = start + privacy.length();
        String refund = getResources().getString(R.string.vip_cancel_refund);
        int start2 = str.indexOf(refund);
        int end2 = start2 + refund.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // A rejected range throws inside this block, so any later spans are skipped, but the plain
        // text is still set below.
        try {
            spannableStringBuilder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    UrlOpener.open(AppContext.getContext(), "https://app.example/privacy");
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new UnderlineSpan(), start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    UrlOpener.open(AppContext.getContext(), "https://app.example/refund");
                }
            }, start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A transparent highlight and links drawn in the normal text color keep the spans looking
        // like plain underlined text. The `LinkMovementMethod` is what makes the clickable spans
        // respond to taps.
        mTvBottomTip.setHighlightColor(getResources().getColor(R.color.transparent));
        mTvBottomTip.setLinkTextColor(mTvBottomTip.getCurrentTextColor());
        mTvBottomTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvBottomTip.setText(spannableStringBuilder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_a;
    }

    @Override
    protected void initViews() {
        // Prices set during `initPresenter` are shown before any listener callback arrives.
        refreshPriceTexts();

        BannerAdapter adapter = new BannerAdapter(this, VipConfigManager.getInstance().getBanners());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The banner list scrolls horizontally with a 5dp gap between items and starts
        // auto-scrolling immediately.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp(5.0f)));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.startPolling();

        ((RippleConstraintLayout) findViewById(R.id.cl_vip_first)).setMask(R.drawable.bg_subscribe_mask);
        ((RippleConstraintLayout) findViewById(R.id.cl_vip_second)).setMask(R.drawable.bg_subscribe_mask);
        ((RippleConstraintLayout) findViewById(R.id.layout_vip_continue)).setMask(R.drawable.bg_subscribe_mask);

        // The button animation image must be an `AnimationDrawable`. It is started here and
        // restarted or stopped in `onResume` and `onPause`.
        bannerAnimation = (AnimationDrawable) mIvBtnAnim.getDrawable();
        bannerAnimation.start();

        TextStyler.styleBannerTitle((TextView) findViewById(R.id.tv_banner_title));
        TextStyler.styleFeatureTitle(mTitleTextView);
    }

    /**
     * @return true if a monthly or yearly product has been purchased
     */
    @Override
    protected boolean checkPurchases(final List<Purchase> purchases) {

        // The result is true when any non-null purchase id equals any configured monthly or yearly
        // id. An empty or null list yields false.
        boolean hasMonthly = false, hasYearly = false;

        if(purchases != null){
            for(Purchase purchase : purchases){
                if(purchase != null) {
                    String purchasedId = purchase.getProductId();
                    if (purchasedId != null) {
                        String[] monthlyIds = ProductConfig.getProductIds(2002);
                        String[] yearlyIds = ProductConfig.getProductIds(2003);

                        for(String monthlyId : monthlyIds){
                            if(TextUtils.equals(purchasedId, monthlyId)){
                                hasMonthly = true;
                            }
                        }

                        // Once a monthly match is found it stays true, so the yearly comparison is
                        // skipped for all later purchases.
                        if(!hasMonthly){
                            for(String yearlyId :yearlyIds){
                                if(TextUtils.equals(purchasedId, yearlyId)){
                                    hasYearly = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return hasMonthly || hasYearly;

    }

    @Override
    public String getStatisticPageStr() {
        return EventKeys.mainSubKey;
    }

    @Override
    public String getStatisticExtraStr() {
        return EventKeys.typeAKey;
    }

    @Override
    protected void onPurchaseComplete() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation is only null before `initViews` has run.
        if (bannerAnimation != null) {
            bannerAnimation.start();
        }

        // within the first day after the recorded launch time
        if (!VipConfigManager.isReturnOnceShown()
                && System.currentTimeMillis() - SdkCore.getInstance().getInstallTime()
                < 24 * 60 * 60 * 1000 && VipConfigManager.isLaunchFlagShown()
                && !VipConfigManager.isSmartMaskShown()) {
            // The mark ensures this reopen event is tracked at most once. It fires only if, within
            // 86,400,000 ms (24 hours) of the time from `SdkCore`, a previous stop has set the
            // launch flag and the smart mask has not been shown.
            VipConfigManager.markReturnOnceShown();
            SubscribeTracker.trackReopen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAnimation != null) {
            bannerAnimation.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The launch flag is recorded on stop, but only while a connection is available.
        if (NetworkStateHelper.getInstance().isConnected()) {
            // Setting this flag is one of the prerequisites checked in `onResume` for tracking a
            // reopen.
            VipConfigManager.markLaunchFlagShown();
        }
    }

    /**
     * An event bus subscriber delivered on the main thread, so the screen can close itself and run
     * the inherited back handling without a thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFinishEvent(SubscribeFinishEvent event) {
        finish();
        handleBack();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 111 matches the one given to `ActionGate.shouldShowGate`, so an OK result
        // from that screen closes this page as well.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // The close is delayed by 250 ms through the inherited `runDelayed`.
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
        // The system back key takes the same path as the close button, including the one-time gate
        // check.
        onBackClick();
    }

    @OnClick(R.id.iv_vip_close)
    void onBackClick() {
        // Only when the page was entered from the app-open entrance is the gate offered; every
        // other entrance closes right away.
        if (!TextUtils.equals(statisticEntrance, EventKeys.openAppKey)) {
            finish();
            handleBack();
        } else {
            // The gate is tried at most once. If it declines or was already shown, the page
            // closes.
            if (!exitDialogShown && ActionGate.shouldShowGate(this, statisticEntrance, 111)) {
                exitDialogShown = true;
                // Resetting the inherited `started` flag before `refresh` is kept in step with
                // `onStart`, which resets it again after returning from the gate.
                started = false;
                refresh();
            } else {
                finish();
                handleBack();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (exitDialogShown) {
            started = false;
        }
    }

    void purchaseMonthly() {
        String[] monthlyProductIds = ProductConfig.getProductIds(2002);
        // A missing array, an empty array or an empty last entry aborts silently, so nothing is
        // bought without a configured id.
        if (monthlyProductIds == null || monthlyProductIds.length == 0 || TextUtils.isEmpty(monthlyProductIds[monthlyProductIds.length - 1])) {
            return;
        }
        // The last entry of the configured list is the one purchased, while `checkPurchases`
        // accepts any entry as already owned.
        launchPurchase(monthlyProductIds[monthlyProductIds.length - 1], EventKeys.monthlyKey);
    }

    void purchaseYearly() {
        String[] yearlyProductIds = ProductConfig.getProductIds(2003);
        if (yearlyProductIds == null || yearlyProductIds.length == 0 || TextUtils.isEmpty(yearlyProductIds[yearlyProductIds.length - 1])) {
            return;
        }
        launchPurchase(yearlyProductIds[yearlyProductIds.length - 1], EventKeys.annualKey);
    }

    @OnClick(R.id.layout_vip_continue)
    void onSubscribeClick() {
        // Any plan id other than 2002 buys the yearly plan.
        if (selectedPlanId == 2002) {
            purchaseMonthly();
        } else {
            purchaseYearly();
        }
    }

    @OnClick(R.id.cl_vip_first)
    void onFirstBtnClick() {
        selectPlan(true);
        // The stored id is what `onSubscribeClick` reads later; the restyling before it does not
        // depend on the order.
        selectedPlanId = 2002;
    }

    @OnClick(R.id.cl_vip_second)
    void onSecondBtnClick() {
        selectPlan(false);
        selectedPlanId = 2003;
    }

    /**
     * Switches the two rows between selected and unselected looks. Text color, typeface, radio
     * icon and background are mirrored between the rows, and only the chosen row's tip stays
     * visible. The bottom legal text is then rebuilt for the chosen plan.
     */
    private void selectPlan(boolean isFirst) {
        mTvFirstTitle.setTextColor(getResources().getColor(isFirst ? R.color.color_subscribe_btn_text_color : R.color.color_subscribe_btn_text_color_unsel));
        mTvFirstTitle.setTypeface(isFirst ? TextStyler.selectedTypeface : Typeface.DEFAULT);
        mImgCheckFirst.setImageResource(isFirst ? R.drawable.icon_radio_on : R.drawable.icon_radio_off);
        mFirstLayout.setBackground(getResources().getDrawable(isFirst ? R.drawable.bg_subscribe_selected : R.drawable.bg_subscribe_normal));
        mTvFirstTip.setVisibility(isFirst ? View.VISIBLE : View.GONE);

        mTvSecondTipTitle.setTextColor(getResources().getColor(!isFirst ? R.color.color_subscribe_btn_text_color : R.color.color_subscribe_btn_text_color_unsel));
        mTvSecondTipTitle.setTypeface(!isFirst ? TextStyler.selectedTypeface : Typeface.DEFAULT);
        mImgCheckSecond.setImageResource(!isFirst ? R.drawable.icon_radio_on : R.drawable.icon_radio_off);
        mSecondLayout.setBackground(getResources().getDrawable(!isFirst ? R.drawable.bg_subscribe_selected : R.drawable.bg_subscribe_normal));
        mTvSecondTip.setVisibility(!isFirst ? View.VISIBLE : View.GONE);

        // Each plan's text uses its configured default price for the first argument and the store
        // price, or the resource fallback, for the second.
        if (isFirst) {
            mTvBottomTip.setGravity(Gravity.LEFT);
            showPrivacyText(TextUtils.isEmpty(monthlyPrice) ? String.format(getResources().getString(R.string.vip_privacy_month), (monthlyPriceDefault), getResources().getText(R.string.vip_price_b_month))
                    : String.format(getResources().getString(R.string.vip_privacy_month), (monthlyPriceDefault), monthlyPrice));
        } else {
            mTvBottomTip.setGravity(Gravity.LEFT);
            showPrivacyText(TextUtils.isEmpty(yearlyPrice) ? String.format(getResources().getString(R.string.vip_privacy_year), (yearlyPriceDefault), getResources().getText(R.string.vip_price_b_year))
                    : String.format(getResources().getString(R.string.vip_privacy_year), (yearlyPriceDefault), yearlyPrice));
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before the base teardown so it is already false while
        // `super.onDestroy` runs.
        launched = false;
        super.onDestroy();
        // Removing the listener stops `SkuDetailsCacheManager` from calling back into a destroyed
        // activity whose views are unbound.
        SkuDetailsCacheManager.getInstance().removeListener(productListener);
    }

    @Override
    public void finish() {
        // Every close path goes through here, so the entrance screen is reopened whenever
        // `fromEntrance` is set.
        returnToEntrance();
        // The result is always `RESULT_OK`, regardless of whether anything was bought.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void returnToEntrance() {
        if (fromEntrance) {
            // Launch entry activity
            Intent intent = new Intent(this, EntranceActivity.class);
            startActivity(intent);
            // The entrance appears without animation while this page runs the close-exit
            // animation.
            overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_close_exit);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key releases return false without reaching the superclass; other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses likewise return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
