package defaultpackage;

/**
 * The running session: refreshes the server strategy when a main page comes back, and tells
 * whether this is a test install.
 */
public class AppSession {
    public static final AppSession INSTANCE = new AppSession();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        StrategyManager.getInstance().refresh();
    }

    public boolean isTestBuild() {
        return SdkCore.TestUserHelper.isTestMode();
    }
}
