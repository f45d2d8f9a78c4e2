package defaultpackage;

/**
 * A FileDownloadTask that only listens: the callbacks it does not override do nothing.
 */
public abstract class DownloadListener extends FileDownloadTask {

    public DownloadListener(String url, String path) {
        super(url, path);
    }

    @Override
    public void onStart(MessageView source, int priority, int parallelism) {
    }

    @Override
    public void onRetry(MessageView source, Throwable error, int currentRetry, int totalRetry) {
    }

    @Override
    public void onError(MessageView source, Throwable error) {
    }
}
