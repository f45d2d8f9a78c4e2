package defaultpackage;

/**
 * The store state of a package changed: state 1 installed, 2 download started, 3 progress.
 */
public class StoreStateEvent {

    public final int state;
    public final String pkgName;

    public StoreStateEvent(int state, String pkgName) {
        this.state = state;
        this.pkgName = pkgName;
    }
}
