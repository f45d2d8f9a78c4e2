/*
 * Callback with a primary and a secondary action, each given a SwapEvent.
 */
package defaultpackage;

public interface ItemActionListener {
    void onPrimaryAction(SwapEvent swapEvent);

    void onSecondaryAction(SwapEvent swapEvent);
}
