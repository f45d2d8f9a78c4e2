package defaultpackage;

import android.app.Activity;

/**
 * Starts the store's purchase flow for one product; type is "subs" or "inapp".
 */
public interface PurchaseNavigator {
    int launchBillingFlow(Activity activity, String productId, String type);
}
