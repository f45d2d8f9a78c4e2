package defaultpackage;

/**
 * The home list row that holds the function tiles in their own grid (type 103).
 */
public class FunctionEntry implements AdapterItem {
    private FunctionAdapter adapter;
    private ItemClickDispatcher.ItemClickCallback listener;

    public FunctionEntry(FunctionAdapter adapter, ItemClickDispatcher.ItemClickCallback listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public FunctionAdapter getAdapter() {
        return adapter;
    }

    public ItemClickDispatcher.ItemClickCallback getListener() {
        return listener;
    }

    @Override
    public int getItemType() {
        return 103;
    }
}
