package defaultpackage;

import java.util.List;

/**
 * A fixed group of expression nodes, read by index.
 */
abstract class ItemSource {
    protected abstract AbstractItemList get(int index);

    protected abstract List getItems();

    protected abstract int size();
}
