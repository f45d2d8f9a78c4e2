/*
 * Implements BillingManager.Listener with empty bodies, for callers that need a listener but
 * ignore ready, purchase, product-detail and failure notifications.
 */
package defaultpackage;

import java.util.List;

public class NoOpListener implements BillingManager.Listener {

    @Override
    public void onReady() {
        /* do nothing */
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        /* do nothing */
    }

    @Override
    public void onProductDetails(int responseCode, List<ProductDetail> productDetails) {
        /* do nothing */
    }

    @Override
    public void onFailed(int responseCode) {
        /* do nothing */
    }
}
