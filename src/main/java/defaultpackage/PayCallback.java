package defaultpackage;

/**
 * Outcome of a pay flow: paid, failed, cancelled by the user, or the page closed.
 */
public interface PayCallback {
    void onSuccess();

    void onFailure();

    void onCancel();

    /**
     * The offer dialog was closed without a choice.
     */
    default void onClose() {
    }

    /**
     * The user accepted an offer shown before paying, such as watching a video instead.
     */
    default void onConfirm() {
    }
}
