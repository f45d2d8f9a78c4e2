/*
 * Forwards each primary action to its swap event's onStart and ignores secondary actions.
 */
package defaultpackage;

class DragStateListener implements ItemActionListener {
    @Override
    public void onPrimaryAction(SwapEvent swapEvent) {
        swapEvent.onStart();
    }

    @Override
    public void onSecondaryAction(SwapEvent swapEvent) {
    }
}
