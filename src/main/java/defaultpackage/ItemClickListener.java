package defaultpackage;

/**
 * Told by a gallery grid adapter how its selection changes, so the screen can update its
 * selection bar.
 */
public interface ItemClickListener {

    /** Selection mode was entered (true) or left. */
    void onSelectionModeChanged(boolean selectionMode);

    /** The selected items changed; count is how many are selected now. */
    void onSelectedBeansChanged(boolean hasSelection, int count);

    /** The count of selected items of the separately counted kind changed. */
    void onSelectedCountChanged(boolean hasSelection, int count);

    /** Whether every item of the grid is now selected. */
    void onAllSelectedChanged(boolean allSelected);
}
