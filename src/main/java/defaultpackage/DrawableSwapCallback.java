package defaultpackage;

/**
 * The editor's hook for its preview drawable: a confirmed or applied tool promotes the preview
 * (onDrawableSwap); a cancelled, reset or closed tool drops it (onDrawableRestore).
 */
public interface DrawableSwapCallback {
    void onDrawableSwap();

    void onDrawableRestore();

    default void onConfirm() {
        onDrawableSwap();
    }

    default void onFilterApplied() {
        onDrawableSwap();
    }

    default void cancel() {
        onDrawableRestore();
    }

    default void reset() {
        onDrawableRestore();
    }

    default void onToolClosed() {
        onDrawableRestore();
    }
}
