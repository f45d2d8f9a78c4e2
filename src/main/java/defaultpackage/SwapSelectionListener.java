/*
 * Callback given an item's position when it is selected or deselected.
 */
package defaultpackage;

public interface SwapSelectionListener {
    void onItemSelected(int position);

    void onItemDeselected(int position);
}
