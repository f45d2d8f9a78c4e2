package defaultpackage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one store file to filePath, reporting to StoreDownloadManager's handler: message 1
 * carries progress (compeleteSize of fileSize; equal sizes mean done), message 2 a failure. Both
 * carry the download url, local file, store type and the item as "contentInfoBO".
 */
public class StoreFileDownloadTask<T extends Serializable> {

    private static final long PROGRESS_INTERVAL = 200;

    private final String url;
    private final String filePath;
    private final int threadCount;
    private final Context context;
    private final Handler handler;
    private final T bean;
    private final int type;
    private volatile boolean stopped;
    private volatile boolean cancelled;
    private boolean running;

    public StoreFileDownloadTask(String url, String filePath, int threadCount, Context context, Handler handler, T bean, int type) {
        this.url = url;
        this.filePath = filePath;
        this.threadCount = threadCount;
        this.context = context;
        this.handler = handler;
        this.bean = bean;
        this.type = type;
    }

    /** Runs the whole transfer on the calling thread; does nothing while a transfer runs. */
    public void download() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        HttpURLConnection connection = null;
        File file = new File(filePath);
        try {
            connection = (HttpURLConnection) new URL(ServerAddress.resolve(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            int fileSize = connection.getContentLength();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            int completeSize = 0;
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (stopped) {
                        throw new java.io.IOException("Transfer stopped for " + url);
                    }
                    out.write(buffer, 0, count);
                    completeSize += count;
                    long now = System.currentTimeMillis();
                    if (fileSize > 0 && now - lastReport >= PROGRESS_INTERVAL && completeSize < fileSize) {
                        lastReport = now;
                        send(1, completeSize, fileSize);
                    }
                }
            }
            if (!stopped) {
                // Without a length header the size is only known at the end.
                send(1, completeSize, fileSize > 0 ? fileSize : completeSize);
            }
        } catch (Exception e) {
            Logger.e("StoreFileDownloadTask", "download failed: " + url, e);
            file.delete();
            if (!stopped) {
                send(2, 0, 0);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (cancelled) {
                file.delete();
            }
            synchronized (this) {
                running = false;
            }
        }
    }

    private void send(int what, int completeSize, int fileSize) {
        Message message = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putString("downloadUrl", url);
        data.putString("localFile", filePath);
        data.putInt("compeleteSize", completeSize);
        data.putInt("fileSize", fileSize);
        data.putSerializable("contentInfoBO", bean);
        message.setData(data);
        handler.sendMessage(message);
    }

    /** Stops reporting; a finished file stays. */
    public void stop() {
        stopped = true;
    }

    /** Stops the transfer and drops the partial file. */
    public void cancel() {
        cancelled = true;
        stopped = true;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
