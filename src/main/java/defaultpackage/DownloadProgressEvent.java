package defaultpackage;

/**
 * The progress (0 to 100) of a package's download; zip says whether it still has to be unpacked.
 */
public class DownloadProgressEvent {

    private final String packageName;
    private final int progress;
    private final boolean zip;

    public DownloadProgressEvent(String packageName, int progress, boolean zip) {
        this.packageName = packageName;
        this.progress = progress;
        this.zip = zip;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isZip() {
        return zip;
    }
}
