package defaultpackage;

/**
 * The current editing session's entrance: its type (4 background, 5 magazine template) and the
 * package of the resource it was opened with.
 */
public class AppSessionState {
    public int type;
    private String pkgName;

    public AppSessionState(int type) {
        this.type = type;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
