package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a store "more" list: the beans shown side by side, their cell size, the row's
 * 1-based index and the store type of its content (1 filter, 3 sticker, 7 template).
 */
public class StoreDataPage implements GifItem<List<StoreOnlineBean>> {

    private final List<StoreOnlineBean> beans;
    private int columnCount;
    private int itemWidth;
    private int itemHeight;
    private int rowIndex;
    private int contentType;

    public StoreDataPage(List<StoreOnlineBean> beans) {
        this.beans = new ArrayList<>(beans);
    }

    public List<StoreOnlineBean> getItems() {
        return beans;
    }

    public List<StoreOnlineBean> getBeans() {
        return beans;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /** The cell height, which the row's items take as their icon height. */
    public int getGapWidth() {
        return itemHeight;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getLinePosition() {
        return rowIndex;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public List<StoreOnlineBean> get() {
        return beans;
    }

    @Override
    public int getType() {
        return contentType;
    }
}
