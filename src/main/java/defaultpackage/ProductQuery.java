package defaultpackage;

/**
 * A request for one product's details: its id and type ("subs" or "inapp").
 */
public class ProductQuery {
    public final String productId;
    public final String type;

    public ProductQuery(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }

    @Override
    public String toString() {
        return "ProductQuery{" + productId + ", " + type + "}";
    }
}
