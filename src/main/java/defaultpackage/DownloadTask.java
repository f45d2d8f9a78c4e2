package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * Downloads the catalogue item with this id, as the store type jsonType.
 */
public class DownloadTask extends DownloadTask3 {

    public DownloadTask(String id, int jsonType) {
        super(id, jsonType);
    }

    @Override
    public void run() {
        StoreOnlineBean bean = StoreDataManager.getInstance().findBean(id);
        if (bean != null) {
            StoreDownloadManager.getInstance().download(bean, jsonType);
        }
    }
}
