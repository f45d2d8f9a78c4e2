package defaultpackage;

import android.os.AsyncTask;

import java.io.Serializable;

/**
 * Starts a store download in the background: execute(downloadUrl, localFile, threadCount). The
 * task comes from StoreDownloadManager, so one url is downloaded once at a time.
 */
public class DownloadAsyncTask<T extends Serializable> extends AsyncTask<String, Void, Void> {

    private final T bean;
    private final int type;

    public DownloadAsyncTask(T bean, int type) {
        this.bean = bean;
        this.type = type;
    }

    @Override
    protected Void doInBackground(String... params) {
        String downloadUrl = params[0];
        String localFile = params[1];
        int threadCount = params.length > 2 ? Integer.parseInt(params[2]) : 1;
        StoreDownloadManager.getInstance().getOrCreateTask(downloadUrl, localFile, threadCount, bean, type).download();
        return null;
    }
}
