package defaultpackage;

import java.util.List;

/**
 * Posted on the event bus when the billing service reports purchases.
 */
public class PurchaseUpdateEvent {
    private final List<Purchase> purchases;

    public PurchaseUpdateEvent(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
