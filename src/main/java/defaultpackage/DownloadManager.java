package defaultpackage;

import com.ox.component.utils.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files off the UI thread, one download per URL at a time, and reports to the tasks
 * registered for that URL. The file is written beside its target and renamed when complete.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    private final List<FileDownloadTask> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void addTask(FileDownloadTask task) {
        addListener(task);
        download(task.getUrl(), task.getPath());
    }

    public void addListener(FileDownloadTask listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FileDownloadTask listener) {
        listeners.remove(listener);
    }

    /** Stops reporting to the listener; its download goes on for any other listener. */
    public void cancelListener(FileDownloadTask listener) {
        removeListener(listener);
    }

    public void download(final String url, final String path) {
        if (url == null || path == null || !running.add(url)) {
            return;
        }
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                DownloadMessage message = new DownloadMessage(url, path);
                for (FileDownloadTask l : listenersOf(url)) {
                    l.onStart(message, 0, 1);
                }
                try {
                    fetch(message);
                    for (FileDownloadTask l : listenersOf(url)) {
                        l.onSuccess(message);
                    }
                } catch (Exception e) {
                    message.error = e;
                    for (FileDownloadTask l : listenersOf(url)) {
                        l.onError(message, e);
                    }
                } finally {
                    running.remove(url);
                }
            }
        });
    }

    private void fetch(DownloadMessage message) throws Exception {
        File target = new File(message.path);
        File temp = new File(message.path + ".tmp");
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Response response = client.newCall(new Request.Builder().url(ServerAddress.resolve(message.url)).build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new java.io.IOException("HTTP " + response.code() + " for " + message.url);
            }
            int total = (int) body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int completed = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    completed += n;
                    for (FileDownloadTask l : listenersOf(message.url)) {
                        l.onProgress(message, completed, total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        if (!temp.renameTo(target)) {
            throw new java.io.IOException("cannot write " + message.path);
        }
    }

    private List<FileDownloadTask> listenersOf(String url) {
        List<FileDownloadTask> result = new java.util.ArrayList<>();
        for (FileDownloadTask l : listeners) {
            if (url.equals(l.getUrl())) {
                result.add(l);
            }
        }
        return result;
    }

    /**
     * What the callbacks receive: the URL as the tag and the target path as the label.
     */
    static class DownloadMessage implements MessageView {
        final String url;
        final String path;
        Throwable error;

        DownloadMessage(String url, String path) {
            this.url = url;
            this.path = path;
        }

        @Override public String getTag() { return url; }
        @Override public String getLabel() { return path; }
        @Override public String getSource() { return url; }
        @Override public Throwable getError() { return error; }
        @Override public int getIndex() { return 0; }
        @Override public int getFlags() { return 0; }
        @Override public int getLevel() { return 0; }
        @Override public boolean isEnabled() { return true; }
        @Override public Counter getState() { return null; }
        @Override public MessageOptions getOptions() { return null; }
        @Override public int getPriority() { return 0; }
        @Override public byte getMode() { return 0; }
        @Override public boolean isSealed() { return false; }
        @Override public String getDescription() { return path; }
        @Override public Object getRawValue() { return null; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getCount() { return 0; }
        @Override public long getDuration() { return 0; }
        @Override public int getMaxSize() { return 0; }
        @Override public boolean isActive() { return false; }
        @Override public boolean isValid() { return error == null; }
        @Override public int getCode() { return 0; }
        @Override public boolean isClosed() { return false; }
        @Override public boolean isRequired() { return false; }
        @Override public int getOffset() { return 0; }
        @Override public boolean isReady() { return true; }
        @Override public MessageView withOptions(MessageOptions options) { return this; }
        @Override public MessageView withIndex(int index) { return this; }
        @Override public MessageView withName(String name) { return this; }
    }
}
