package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * Downloads one store item by its package name, run off the UI thread.
 */
public abstract class PackageDownloadTask implements Runnable {

    protected final String id;
    protected final int jsonType;

    protected PackageDownloadTask(String id, int jsonType) {
        this.id = id;
        this.jsonType = jsonType;
    }

    public String getId() {
        return id;
    }

    public int getJsonType() {
        return jsonType;
    }

    protected void download(int type) {
        StoreOnlineBean bean = StoreDataManager.getInstance().findByPackage(id);
        if (bean != null) {
            StoreDownloadManager.getInstance().download(bean, type);
        }
    }
}
