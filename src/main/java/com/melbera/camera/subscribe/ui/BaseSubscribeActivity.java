/*
 * Base screen for a subscription purchase: subclasses supply the layout, the views, the page name
 * and the rule that decides whether a purchase list counts as success, while this class wires up
 * tracking and billing. onCreate builds a SubscribeTracker and registers both a billing listener
 * and an event-bus subscriber. launchPurchase starts a subscription flow and marks the screen as
 * purchasing. Results reach handlePurchases from both the listener and PurchaseUpdateEvent, and a
 * lock with the pending flag lets the first accepted list close the screen and post
 * SubscribeSuccessEvent once; onDestroy undoes the registrations.
 */
package com.melbera.camera.subscribe.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;

import defaultpackage.ActionGate;
import defaultpackage.AnalyticsEvents;
import defaultpackage.SubscribeTracker;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkStateHelper;
import defaultpackage.NoOpListener;
import defaultpackage.SdkCore;
import defaultpackage.AppEventBus;
import defaultpackage.BillingManager2;
import defaultpackage.SubscribeSuccessEvent;
import defaultpackage.PurchaseUpdateEvent;
import defaultpackage.FeatureFlags;
import defaultpackage.PurchaseNavigator;
import defaultpackage.Purchase;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSubscribeActivity extends XActivity implements SubscribeTracker.StatisticsSource {

    /**
     * This field is static, so every instance of every subclass shares it; onDestroy of any one
     * screen cancels and clears whatever callback is stored there.
     */
    protected static ActionGate.Callback purchaseSubscription;
    protected PurchaseNavigator launcher;
    protected SubscribeTracker presenter;
    protected String statisticEntrance;
    /**
     * purchasing is set by launchPurchase and gates success analytics and failure toasts. pending
     * turns false after the first handled success, so later updates are ignored.
     */
    protected boolean purchasing = false;
    protected boolean pending = true;
    protected final Object lock = new Object();
    /**
     * True between onStart and onStop. A success that arrives while the screen is not started
     * still closes it, but skips analytics; failures that arrive then are ignored.
     */
    protected boolean started;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only schedules closing, so the setup below still runs and onDestroy can later
        // unregister what it registered.
        if (FeatureFlags.isVip()) {
            if (SdkCore.TestUserHelper.isTestMode()) {
                ToastUtils.show("already Vip!");
            }
            finish();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Must run before trackShow and before any callback arrives, because presenter is used
        // without a null check.
        initPresenter();

        initViews();

        presenter.trackShow();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppEventBus.getInstance().register(this);
    }

    protected void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            // The entrance label sent with analytics; it stays null when the extra is absent or
            // there is no intent.
            statisticEntrance = intent.getStringExtra("EXTRA_S_E_N");
        }
        presenter = new SubscribeTracker(this);
        BillingManager2.getInstance().addListener(billingListener);
        launcher = BillingManager2.getInstance().getPurchaseNavigator();
    }

    protected void launchPurchase(String purchaseId, String resultPageStatisticLocation) {
        // Set before the flow starts so that the listener treats the results as coming from this
        // user action.
        purchasing = true;
        presenter.trackSelect(resultPageStatisticLocation);
        launcher.launchBillingFlow(this, purchaseId, "subs");
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        if (presenter != null) {
            // Leaving is tracked only while a network connection exists.
            if (NetworkStateHelper.getInstance().isConnected()) {
                presenter.trackLeave();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
        BillingManager2.getInstance().removeListener(billingListener);
        if (purchaseSubscription != null) {
            purchaseSubscription.cancel();
            purchaseSubscription = null;
        }
        ButterKnife.unbind(this);
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Closing is tracked after the default back handling has run.
        super.onBackPressed();
        handleBack();
    }

    protected void handleBack() {
        presenter.trackClose();
    }

    protected void refresh() {
        presenter.trackCloseClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchasesUpdatedEvent(PurchaseUpdateEvent event) {
        handlePurchases(event.getPurchases());
    }

    /**
     * Called from two sources, the billing listener and the MAIN-thread event, so the same list
     * may arrive twice; the lock together with pending lets only the first accepted list act.
     */
    protected void handlePurchases(List<Purchase> purchases) {
        try {
            synchronized (lock) {
                if (!pending) return;
                if (checkPurchases(purchases)) {
                    // The product id reported is the last element of the list; for [a, b] it is
                    // b's. Without a user-started purchase on a started screen, a success still
                    // closes the screen, but silently.
                    if (purchasing && started) {
                        presenter.trackSuccess(purchases.get(purchases.size() - 1).getProductId());
                        AnalyticsEvents.reportPurchases(purchases, getStatisticPageStr() + "_" + getStatisticEntranceStr());
                        onPurchaseComplete();
                    }
                    finish();
                    AppEventBus.getInstance().post(new SubscribeSuccessEvent(1));
                    pending = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onPurchaseComplete();

    @Override
    public abstract String getStatisticPageStr();

    @Override
    public String getStatisticEntranceStr() {
        return statisticEntrance;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract boolean checkPurchases(List<Purchase> purchases);

    protected void onPurchaseFailed() {
    }

    private NoOpListener billingListener = new NoOpListener() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            super.onPurchasesUpdated(purchases);
            handlePurchases(purchases);
        }

        @Override
        public void onFailed(int responseCode) {
            super.onFailed(responseCode);
            // A response of 0 is ignored, and nothing is shown unless this screen is started and
            // launched the purchase. Code 100 gets its own toast and extra tracking; every other
            // code gets the generic toast.
            if (responseCode == 0) return;
            if (!started) return;
            if (purchasing) {
                presenter.trackFail(responseCode);
                onPurchaseFailed();
                if (responseCode == 100) {
                    ToastUtils.show(R.string.vip_error_toast_gp);
                    SubscribeTracker.trackGoogleErrorShow();
                } else {
                    ToastUtils.show(R.string.vip_error_toast);
                }
            }
        }
    };
}
