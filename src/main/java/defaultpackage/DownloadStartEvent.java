package defaultpackage;

/**
 * Posted for the store package named by pkgName when its download starts.
 */
public class DownloadStartEvent {

    private final String pkgName;

    public DownloadStartEvent(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
