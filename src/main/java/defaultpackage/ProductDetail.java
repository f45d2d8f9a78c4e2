package defaultpackage;

/**
 * A store product as the billing service describes it: id, type, formatted price, price in
 * micros and currency code.
 */
public class ProductDetail {
    private final String productId;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String currencyCode;

    public ProductDetail(String productId, String type, String price, long priceAmountMicros, String currencyCode) {
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString() {
        return "ProductDetail{" + productId + ", " + price + "}";
    }
}
