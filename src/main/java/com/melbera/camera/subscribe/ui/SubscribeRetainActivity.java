/*
 * Shows a full-screen offer for a single product type chosen by VipConfigManager's default limit.
 * `initPresenter` resolves that type's product id, SKU and display price, preferring cached store
 * details over configured text. `initViews` then fills the tip, the two policy links and the
 * button, and starts a delayed pulse on the content text. The button buys the type's last SKU.
 * Closing by back or the close icon always finishes with RESULT_OK and then runs the inherited
 * back handling.
 */
package com.melbera.camera.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ox.component.ui.widget.ripple.RippleTextView;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;

import defaultpackage.ActionGate;
import defaultpackage.LocaleInfo;
import defaultpackage.UrlOpener;
import defaultpackage.ConfigParser;
import defaultpackage.AppContext;
import defaultpackage.SpringAnimator;
import defaultpackage.ProductDetail;
import defaultpackage.VipConfigManager;
import defaultpackage.RegionHelper;
import defaultpackage.UtmSourceTracker;
import defaultpackage.StrategyManager;
import defaultpackage.ProductConfig;
import defaultpackage.EventKeys;
import defaultpackage.ProductQuery;
import defaultpackage.Purchase;
import defaultpackage.SkuDetailsCacheManager;
import defaultpackage.ChannelHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SubscribeRetainActivity extends BaseSubscribeActivity {

    //日志相关
    private String statPageName;

    /**
     * Set in initPresenter and read by the tip, purchase check and button, so initPresenter must
     * run before initViews.
     */
    private int productType;

    private String productId;

    //选中商品价格
    private String priceText;

    /**
     * The callback goes into the inherited static field, so a second launch replaces the first
     * caller's callback; the productId argument is not put into the intent.
     */
    public static void start(Activity act, String productId, int requestCode, ActionGate.Callback callback) {
        Intent intent = new Intent(act, SubscribeRetainActivity.class);
        act.startActivityForResult(intent, requestCode);
        purchaseSubscription = callback;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();

        // Type 2002 selects the monthly price text and tip; every other type starts from the
        // default price.
        productType = VipConfigManager.getInstance().getDefaultLimit();
        productId = ProductConfig.getProductId(productType);
        String skdId = ProductConfig.getSkuId(productType);
        if (productType == 2002){
            priceText = ProductConfig.getMonthlyPrice();
        } else {
            priceText = ProductConfig.getDefaultPrice();
        }
        // Cached store details override the configured text only when a SKU id exists and details
        // are already cached; otherwise the configured price stays.
        if (!TextUtils.isEmpty(skdId)){
            ProductQuery query = new ProductQuery(skdId, "subs");
            ProductDetail details = SkuDetailsCacheManager.getInstance().getCachedDetails(query);
            if (details != null){
                if (productType == 2003){
                    // Type 2003 shows the store price divided by 12, truncated to two decimals,
                    // e.g. 59990000 micros gives 59.99 / 12 = 4.9991, shown as "USD 4.99".
                    BigDecimal bigDecimal = new BigDecimal(Float.toString( (float)details.getPriceAmountMicros() / 1000000F));
                    BigDecimal averageValue = bigDecimal.divide(new BigDecimal(12), 2, RoundingMode.DOWN);
                    priceText = details.getCurrencyCode() + " " + averageValue;
                } else if (productType == 2002){
                    priceText = details.getPrice();
                }
            }
        }
    }

    /**
     * The tip text uses priceText, so initPresenter must have set it; the visibility is worked out
     * below.
     */
    private void refreshTip() {
        int annualResId = productType == 2002 ? R.string.vip_month_tip : R.string.vip_year_tip;

        mTvTip.setText(String.format(getResources().getString(annualResId), priceText));

        // A non-empty strategy list for id 107 means the retention banner is configured, and by
        // default that hides the tip.
        List<ConfigParser> configParsers = StrategyManager.getInstance().getConfigList(107, ConfigParser.class);
        boolean isShowRetentionBanner = configParsers != null && !configParsers.isEmpty();
        boolean show = !isShowRetentionBanner;

        String utmSource = UtmSourceTracker.getInstance().getUtmSource();
        if (TextUtils.isEmpty(utmSource) || TextUtils.equals(utmSource, "unknown")) {
            show = !isShowRetentionBanner;
        } else if (UtmSourceTracker.getInstance().getBuyType() != 0) {
            String deviceCountry = RegionHelper.getDeviceCountry();
            if (!TextUtils.equals(deviceCountry, "CN")) {
                String localeCountry = LocaleInfo.getInstance().getCountry();
                if (!TextUtils.equals(localeCountry, "CN")) {
                    String networkCountry = RegionHelper.getNetworkCountry();
                    if (!TextUtils.equals(networkCountry, "CN")) {

                        String channelExtrass = ChannelHelper.getChannelExtras(AppContext.getContext());
                        if (TextUtils.isEmpty(channelExtrass)) {
                            show = (UtmSourceTracker.getInstance().getBuyType() == 0);
                        } else {
                            show = !isShowRetentionBanner;
                        }
                    }
                }
            }
        }

        // When the banner is configured, the VIP flag 100 decides on its own, overriding the UTM
        // branch.
        if (isShowRetentionBanner) {
            show = VipConfigManager.getInstance().isEnabled(100);
        }
        mTvTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews() {
        refreshTip();

        TextView tvPrivacy = findViewById(R.id.tv_vip_privacy);
        // Both link ranges are found with indexOf in the joined text, so if the two strings were
        // equal or one contained the other, both spans would point at the first match.
        final String text = getString(R.string.vip_privacy) + " | " + getString(R.string.vip_cancel_refund);
        String vip_privacy = getString(R.string.vip_privacy);
        int privacyStartIndex = text.indexOf(vip_privacy);
        int privacyEndIndex = privacyStartIndex + vip_privacy.length();
        String vip_cancel_refund = getString(R.string.vip_cancel_refund);
        int cancelStartIndex = text.indexOf(vip_cancel_refund);
        int cancelEndIndex = cancelStartIndex + vip_cancel_refund.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Each range gets an underline plus a clickable span that opens its policy page.
        ssb.setSpan(new UnderlineSpan(), privacyStartIndex, privacyEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                UrlOpener.openUrl(AppContext.getContext(), "https://bit.ly/2K2pY2K");
            }
        }, privacyStartIndex, privacyEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new UnderlineSpan(), cancelStartIndex, cancelEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                UrlOpener.openUrl(AppContext.getContext(), "https://goo.gl/5jgzwM");
            }
        }, cancelStartIndex, cancelEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A transparent highlight and link colour equal to the text colour keep the links looking
        // like plain underlined text; LinkMovementMethod is what lets the ClickableSpans receive
        // taps.
        tvPrivacy.setHighlightColor(getResources().getColor(R.color.transparent));
        tvPrivacy.setLinkTextColor(tvPrivacy.getCurrentTextColor());
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(ssb);

        TextView contentView = findViewById(R.id.tv_retain_content_1);
        // The pulse starts 500 ms later on the UI thread.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                startPulseAnimation(contentView);
            }
        }, 500);
        // Set here rather than in initPresenter, so getStatisticPageStr returns null until
        // initViews has run.
        statPageName = EventKeys.retainKey;

        RippleTextView vDialog = findViewById(R.id.btn_vip_layout);
        vDialog.setMask(R.drawable.button_vip_retain);
    }

    /**
     * Kept as fields so the running spring animators stay referenced after startPulseAnimation
     * returns.
     */
    private SpringAnimator scaleXAnimator, scaleYAnimator;
    /**
     * Each axis starts at 0.95 and springs to 1.0; the damping ratio of 0.175 is well under 1, so
     * the scale overshoots and oscillates before it settles.
     */
    private void startPulseAnimation(View view) {
        scaleXAnimator = new SpringAnimator(view, SpringAnimator.SCALE_X, 1.0f);
        scaleYAnimator = new SpringAnimator(view, SpringAnimator.SCALE_Y, 1.0f);

        scaleXAnimator.getSpring().setStiffness(250.0f);
        scaleXAnimator.getSpring().setDampingRatio(0.175f);
        scaleXAnimator.setStartValue(0.95f);

        scaleYAnimator.getSpring().setStiffness(250.0f);
        scaleYAnimator.getSpring().setDampingRatio(0.175f);
        scaleYAnimator.setStartValue(0.95f);


        scaleXAnimator.start();
        scaleYAnimator.start();
    }


    @Override
    protected void onPurchaseComplete() {
    }

    /**
     * Returns true if any non-null purchase's product id equals any SKU configured for
     * productType; a null list returns false, and the loop keeps scanning after a match.
     */
    @Override
    protected boolean checkPurchases(List<Purchase> purchases) {
        boolean purchased = false;
        if (purchases == null) {
            return false;
        }

        for (Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }

            String orderProductId = purchase.getProductId();
            if (orderProductId != null) {
                //是否购买了特定商品类型
                String[] skus = ProductConfig.getSkus(productType);
                for (String sku : skus){
                    if (TextUtils.equals(orderProductId, sku))
                        purchased = true;
                }
            }
        }

        return purchased;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_retain_a;
    }


    /**
     * Back does the same as the close icon.
     */
    @Override
    public void onBackPressed() {
        onCloseClick();
    }

    /**
     * finish runs before handleBack, so the RESULT_OK set in finish is already recorded when the
     * inherited handler runs.
     */
    @OnClick(R.id.iv_vip_close)
    void onCloseClick() {
        finish();
        handleBack();
    }

    /**
     * Buys the last SKU of the type and returns silently if that SKU is missing or empty; the
     * monthly or annual event key follows the same 2002 test as the price.
     */
    @OnClick(R.id.btn_vip_layout)
    void onActionClick() {
        String[] skus = ProductConfig.getSkus(productType);
        if (skus == null || skus.length == 0 || TextUtils.isEmpty(skus[skus.length - 1]))
            return;

        String action = productType == 2002 ? EventKeys.monthlyKey : EventKeys.annualKey;
        launchPurchase(skus[skus.length - 1], action);
    }

    /**
     * Every exit reports RESULT_OK to the caller of startActivityForResult, whether or not a
     * purchase was made, and closes with no transition animation.
     */
    @Override
    public void finish() {

        setResult(Activity.RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_no_animation);
    }

    @Override
    public String getStatisticPageStr() {
        return statPageName;
    }

    @Override
    public String getStatisticExtraStr() {
        return "";
    }


    /**
     * Returning false for back without calling super skips the Activity's default key handling for
     * this event; the back action comes through onBackPressed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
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


    /**
     * Filled by the generated ViewBinder and cleared on unbind.
     */
    @Bind(R.id.tv_vip_dialog_tip)
    TextView mTvTip;
}
