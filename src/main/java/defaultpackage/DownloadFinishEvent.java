package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * A store download has ended, with or without success. A screen that acts on it marks it handled.
 */
public class DownloadFinishEvent {

    private final StoreOnlineBean bean;
    private final boolean success;
    private boolean handled;

    public DownloadFinishEvent(StoreOnlineBean bean, boolean success) {
        this.bean = bean;
        this.success = success;
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isHandled() {
        return handled;
    }

    public void markHandled() {
        handled = true;
    }

    public void process() {
        markHandled();
    }

    public void handle() {
        markHandled();
    }
}
