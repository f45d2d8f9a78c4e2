/*
 * Implements GifItem, with a settable count and type code 5. get() delegates to getItems, which
 * returns null in this class.
 */
package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.util.List;

public class StoreListItem implements GifItem {
    private int count;

    /**
     * Without an argument, count keeps the int default of 0.
     */
    public StoreListItem() {
    }

    public StoreListItem(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public Object get() {
        return getItems();
    }

    public List<StoreOnlineBean> getItems() {
        return null;
    }
}
