package defaultpackage;

/**
 * Told what became of the retain offer: shown, taken (the user subscribed) or turned down.
 */
public interface RetainDialogListener {
    void onShow();

    void onConfirm();

    void onCancel();
}
