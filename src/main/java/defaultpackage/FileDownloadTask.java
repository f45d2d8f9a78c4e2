package defaultpackage;

/**
 * A file download handed to DownloadManager: the url (the task's tag) and the target path (its
 * label), with the callbacks DownloadManager makes as the download goes.
 */
public abstract class FileDownloadTask {

    private final String url;
    private final String path;

    public FileDownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public abstract void onStart(MessageView source, int priority, int parallelism);

    public abstract void onProgress(MessageView source, int completed, int total);

    public abstract void onSuccess(MessageView source);

    public abstract void onRetry(MessageView source, Throwable error, int currentRetry, int totalRetry);

    public abstract void onError(MessageView source, Throwable error);
}
