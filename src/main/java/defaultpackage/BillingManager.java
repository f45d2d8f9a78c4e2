/*
 * Defines the billing entry point: a builder checks for a Context and a purchase-update listener
 * and returns a BillingManagerImpl. A lazily built app-wide instance passes that listener's
 * results on to the registered Listener objects. Product queries, purchase queries, billing flows
 * and consumption are left abstract for the implementation. A result reaches only the listeners
 * registered when it arrives.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BillingManager implements PurchaseNavigator {

    private static BillingManager instance;
    /**
     * Copy-on-write, so a listener may add or remove listeners during dispatch without breaking
     * the loop over this list.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Callbacks of the app-wide instance: ready, purchases bought or found, product details, and a
     * purchase flow that ended without a purchase (its response code).
     */
    public interface Listener {
        void onReady();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onProductDetails(int responseCode, List<ProductDetail> productDetails);

        void onFailed(int responseCode);
    }

    public static final class Builder {
        private final Context context;
        private PurchaseUpdateListener purchaseListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPurchaseListener(PurchaseUpdateListener listener) {
            this.purchaseListener = listener;
            return this;
        }

        public BillingManager build() {
            // Both checks run when build is called, so a Builder without a listener fails here
            // instead of when purchases arrive.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (purchaseListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingManagerImpl(context, purchaseListener);
        }
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    /**
     * The app-wide instance. Its purchase updates go to the added listeners; a subscription bought
     * or found marks the user subscribed.
     */
    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = create(AppContext.getContext()).setPurchaseListener(new PurchaseUpdateListener() {
                @Override
                public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                    // Response code 0 counts as success. A successful result with at least one
                    // purchase sets the flag, whatever kind of purchase it holds.
                    if (responseCode == 0 && purchases != null && !purchases.isEmpty()) {
                        FeatureFlags.setSubscribed(true);
                    }
                    for (Listener listener : instance.listeners) {
                        // A success with a null or empty list still goes to onPurchasesUpdated.
                        // Any other code goes to onFailed with that code, once per listener.
                        if (responseCode == 0) {
                            listener.onPurchasesUpdated(purchases);
                        } else {
                            listener.onFailed(responseCode);
                        }
                    }
                }
            }).build();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // Null and already registered listeners are ignored, so each listener is called at most
        // once per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    protected List<Listener> getListeners() {
        return listeners;
    }

    /**
     * Returns this instance, so details queries and purchase navigation share one object and its
     * listeners.
     */
    public BillingManager getDetailsClient() {
        return this;
    }

    public PurchaseNavigator getPurchaseNavigator() {
        return this;
    }

    /**
     * Answers through Listener.onProductDetails.
     */
    public abstract void querySkuDetails(ProductQuery... queries);

    public abstract int launchBillingFlow(Activity activity, PurchaseParams purchaseParams);

    public abstract void queryPurchases(PurchaseType purchaseType, PurchaseQueryListener purchaseQueryListener);

    public abstract int consumePurchase(String purchaseToken);

    public abstract void setBillingStateListener(BillingStateListener billingStateListener);

    public abstract ProductDetail getSkuDetails(String sku);
}
