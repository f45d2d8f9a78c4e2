package defaultpackage;

/**
 * Posted for the store package named by pkgName when its download has failed.
 */
public class DownloadFailEvent {

    private final String pkgName;

    public DownloadFailEvent(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
