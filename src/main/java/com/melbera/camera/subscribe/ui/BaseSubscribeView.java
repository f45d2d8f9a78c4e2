/*
 * View-based counterpart of the subscription screen: a ConstraintLayout that registers a
 * SubscribeTracker and a billing listener as soon as it is constructed, and that reacts to
 * purchase results while it is visible. When the subclass's checkPurchases accepts a list, the
 * view hides itself and posts SubscribeSuccessEvent. Analytics and failure toasts happen only when
 * reportingEnabled is set. release undoes the registrations and runs automatically when the view
 * leaves the window.
 */
package com.melbera.camera.subscribe.ui;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.ActionGate;
import defaultpackage.AnalyticsEvents;
import defaultpackage.SubscribeTracker;
import defaultpackage.ToastUtils;
import defaultpackage.NoOpListener;
import defaultpackage.AppEventBus;
import defaultpackage.BillingManager2;
import defaultpackage.SubscribeSuccessEvent;
import defaultpackage.PurchaseNavigator;
import defaultpackage.Purchase;

import java.util.List;

public abstract class BaseSubscribeView extends ConstraintLayout implements SubscribeTracker.StatisticsSource {
    protected static ActionGate.Callback purchaseSubscription;
    protected SubscribeTracker presenter;
    protected PurchaseNavigator launcher;
    protected boolean visible;
    /**
     * Set by the constructor only when the context is an Activity; otherwise setActivity has to
     * provide it.
     */
    protected Activity activity;
    /**
     * Off by default, so successes and failures are handled silently until a subclass or caller
     * turns it on.
     */
    protected boolean reportingEnabled = false;

    public BaseSubscribeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSubscribeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Registration happens at construction, so a view that is neither detached nor released
        // keeps its listener registered.
        initPresenter();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected void initPresenter() {
        presenter = new SubscribeTracker(this);
        BillingManager2.getInstance().addListener(billingListener);
        launcher = BillingManager2.getInstance().getPurchaseNavigator();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view itself update visible. The callback also fires for ancestors,
        // and those calls are ignored, so hiding a parent leaves visible unchanged.
        if (changedView == BaseSubscribeView.this) {
            visible = visibility == VISIBLE;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * purchaseSubscription is static and shared, so releasing any view cancels the callback stored
     * by any other instance.
     */
    public void release() {
        presenter.unregister();
        BillingManager2.getInstance().removeListener(billingListener);
        if (purchaseSubscription != null) {
            purchaseSubscription.cancel();
            purchaseSubscription = null;
        }
    }

    @Override
    public abstract String getStatisticPageStr();

    @Override
    public abstract String getStatisticEntranceStr();

    protected void onPurchaseComplete() {
    }

    protected abstract boolean checkPurchases(List<Purchase> purchases);

    private NoOpListener billingListener = new NoOpListener() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            super.onPurchasesUpdated(purchases);
            // Unlike the activity, this has no lock or once-only flag. setVisibility(GONE) makes
            // visible false through onVisibilityChanged, so a repeated update after the first
            // success is ignored.
            if (checkPurchases(purchases) && visible) {
                if (reportingEnabled) {
                    presenter.trackSuccess(purchases.get(purchases.size() - 1).getProductId());
                    AnalyticsEvents.reportPurchases(purchases, getStatisticPageStr() + "_" + getStatisticEntranceStr());
                    onPurchaseComplete();
                }
                setVisibility(GONE);
                AppEventBus.getInstance().post(new SubscribeSuccessEvent(1));
            }
        }

        @Override
        public void onFailed(int responseCode) {
            super.onFailed(responseCode);
            // Ignores response 0 and any failure that arrives while the view is hidden. Code 100
            // gets its own toast and tracking.
            if (responseCode == 0) return;
            if (!visible) return;
            if (reportingEnabled) {
                presenter.trackFail(responseCode);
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
