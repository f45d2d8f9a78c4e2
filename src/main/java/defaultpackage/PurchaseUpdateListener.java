package defaultpackage;

import java.util.List;

/**
 * Told when a purchase flow ends: code 0 with the purchases bought, or another code and no
 * purchase.
 */
public interface PurchaseUpdateListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
