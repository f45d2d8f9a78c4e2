package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file: typed reads with a default, and writes applied at once.
 */
public class Preferences {
    private static Preferences instance;
    private final SharedPreferences prefs;

    protected Preferences(String name) {
        prefs = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences(AppContext.getPackageName2() + "_preferences");
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
