package defaultpackage;

/**
 * The environment the app runs in; current is the one of this build.
 */
public class AppEnvironment {

    public static final AppEnvironment current = new AppEnvironment();

    public boolean isDebug() {
        return DebugFlags.isDebug();
    }
}
