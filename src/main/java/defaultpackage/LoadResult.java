package defaultpackage;

/**
 * The result of a download through the image library: the disk-cache entry that holds the file,
 * and whether the download succeeded.
 */
public class LoadResult {

    private final DiskCache.Snapshot snapshot;
    private final boolean success;

    public LoadResult(DiskCache.Snapshot snapshot, boolean success) {
        this.snapshot = snapshot;
        this.success = success;
    }

    public DiskCache.Snapshot getSnapshot() {
        return snapshot;
    }

    public DiskCache.Snapshot getResult() {
        return snapshot;
    }

    public boolean isSuccess() {
        return success;
    }
}
