package defaultpackage;

/**
 * What a purchase flow buys: the product id and its type ("subs" or "inapp").
 */
public class PurchaseParams {
    public final String productId;
    public final String type;

    public PurchaseParams(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }
}
