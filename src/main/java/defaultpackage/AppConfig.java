package defaultpackage;

/**
 * App-wide switch read from the preferences; off unless set.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return Preferences.getInstance().getBoolean("app_config_enabled", false);
    }
}
