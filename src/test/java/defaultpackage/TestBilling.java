package defaultpackage;

/** Test support: lets the billing stand-in sell (tests only), and resets it to unpaid. */
public final class TestBilling {
    private TestBilling() {
    }

    public static void allowPurchases(boolean allowed) {
        BillingManagerImpl.testPurchasesAllowed = allowed;
        if (!allowed) {
            FeatureFlags.setSubscribed(false);
        }
    }
}
