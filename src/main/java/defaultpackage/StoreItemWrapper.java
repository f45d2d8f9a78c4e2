/*
 * Adapts a StoreOnlineBean to GifItem by pairing it with a type and a title. get returns the bean,
 * which stays null until setBean is called.
 */
package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

public class StoreItemWrapper implements GifItem {

    private int type;
    private StoreOnlineBean bean;
    private String title;

    @Override
    public Object get() {
        return getBean();
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    public void setBean(StoreOnlineBean bean) {
        this.bean = bean;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getTitle() {
        return title;
    }
}
