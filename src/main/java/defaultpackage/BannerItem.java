package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * A banner page of the store: the catalogue entry it shows.
 */
public class BannerItem implements GifItem<StoreOnlineBean> {

    private final StoreOnlineBean bean;

    public BannerItem(StoreOnlineBean bean) {
        this.bean = bean;
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    @Override
    public StoreOnlineBean get() {
        return bean;
    }

    @Override
    public int getType() {
        return bean == null ? -1 : bean.getType();
    }
}
