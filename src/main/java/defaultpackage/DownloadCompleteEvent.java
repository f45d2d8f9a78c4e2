package defaultpackage;

/**
 * Posted for the store package named by pkgName when its download has finished.
 */
public class DownloadCompleteEvent {

    private final String pkgName;

    public DownloadCompleteEvent(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
