package defaultpackage;

/**
 * The subscribe screens' name for the app-wide billing manager.
 */
public final class BillingManager2 {
    private BillingManager2() {
    }

    public static BillingManager getInstance() {
        return BillingManager.getInstance();
    }
}
