package defaultpackage;

/**
 * The two kinds of store products; value is the store's type name.
 */
public enum PurchaseType {
    INAPP("inapp"), SUBS("subs");

    public final String value;

    PurchaseType(String value) {
        this.value = value;
    }
}
