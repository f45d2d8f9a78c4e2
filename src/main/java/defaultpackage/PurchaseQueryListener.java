package defaultpackage;

/**
 * Receives the purchases the store holds for the user.
 */
public interface PurchaseQueryListener {
    void onPurchasesQueried(Purchase.PurchaseResult result);
}
