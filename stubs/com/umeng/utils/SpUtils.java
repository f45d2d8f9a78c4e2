// Stand-in for the umeng SDK's SpUtils: the same get/save calls, kept in one SharedPreferences
// file of the app.
package com.umeng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import defaultpackage.AppContext;

public class SpUtils {
    private static SpUtils instance;
    private final SharedPreferences prefs;

    private SpUtils(Context context) {
        prefs = context.getSharedPreferences("umeng_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils obtain() {
        if (instance == null) {
            instance = new SpUtils(AppContext.getContext());
        }
        return instance;
    }

    public long get(String key, long def) {
        return prefs.getLong(key, def);
    }

    public int get(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean get(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void save(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void save(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void save(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
