package defaultpackage;

/**
 * The SDK layer's own settings file, kept apart from the app's Preferences.
 */
public class PreferenceStore extends Preferences {
    private static PreferenceStore instance;

    private PreferenceStore() {
        super("sdk_preferences");
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public void put(String key, String value) {
        putString(key, value);
    }
}
