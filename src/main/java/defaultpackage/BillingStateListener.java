package defaultpackage;

/**
 * Told when the billing service connects or disconnects.
 */
public interface BillingStateListener {
    void onBillingStateChanged(boolean ready);
}
