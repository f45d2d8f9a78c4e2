package defaultpackage;

import android.app.Activity;
import android.content.Context;

/**
 * Entry point for billing. Obtain it through create(context) and the Builder; build() returns a
 * BillingManagerImpl.
 */
public abstract class BillingManager {

    public static final class Builder {
        private final Context context;
        private PurchaseUpdateListener purchaseListener;

        /**
         * The constructor is private, so every Builder comes from create().
         */
        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPurchaseListener(PurchaseUpdateListener listener) {
            this.purchaseListener = listener;
            return this;
        }

        /**
         * Both the context and the purchase listener must be set. A null for either throws
         * IllegalArgumentException instead of building.
         */
        public BillingManager build() {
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

    public abstract int launchBillingFlow(Activity activity, PurchaseParams purchaseParams);

    public abstract void queryPurchases(PurchaseType purchaseType, PurchaseQueryListener purchaseQueryListener);

    public abstract int consumePurchase(String purchaseToken);

    public abstract void setBillingStateListener(BillingStateListener billingStateListener);

    public abstract Sku.SkuDetails getSkuDetails(String sku);
}
