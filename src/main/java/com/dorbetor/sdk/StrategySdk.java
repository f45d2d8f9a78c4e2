/*
 * Provides the SDK entry point as a lazily created singleton bound to the application context.
 * initSdk stores the server URL and, on first run, records the install time and app version code.
 * loadStrategyCfg attaches the stored UTM source to a StrategyCfg and starts a StrategyLoader. The
 * receiver getters read values stored by StrategyReceiver, while setUtmSource and getUtmSource use
 * a separate key. A static flag switches debug mode.
 */
package com.dorbetor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import defaultpackage.AppEnvUtils;
import defaultpackage.StrategyLoader;
import defaultpackage.StrategyPrefs;
import defaultpackage.TaskExecutor;

public class StrategySdk {
    private static boolean debugMode = false;
    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile StrategySdk instance = null;

    private Context appContext;

    private String serverUrl;

    private boolean initialized;

    private StrategySdk(Context context) {
        this.appContext = context;
    }

    /**
     * Only the first call has any effect; later calls, even with a different URL, return at once.
     */
    public synchronized void initSdk(String serverUrl) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.serverUrl = serverUrl;
        TaskExecutor.init();
        SharedPreferences cache = StrategyPrefs.getPreferences(appContext);
        long tsInstall = cache.getLong("sp_key_install_time", 0);
        // A missing or zero install time marks the first run. The current time in milliseconds is
        // stored then and kept on later runs.
        if (tsInstall < 1) {
            StrategyPrefs.put(appContext, "sp_key_install_time", System.currentTimeMillis());
        }
        int preVersion = StrategyPrefs.getPreferences(appContext).getInt("sp_key_app_previous_version", 0);
        // Stores the current version code only when no value above 0 is stored, so it keeps the
        // version seen at the first initSdk.
        if (preVersion < 1) {
            int nowVersion = AppEnvUtils.getVersionCode(appContext);
            StrategyPrefs.put(appContext, "sp_key_app_previous_version", nowVersion);
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void loadStrategyCfg(StrategyCfg cfg) {
        // Reads the key written by setUtmSource, not the receiver's key. The value becomes part of
        // cfg.getKey.
        String utmSource = StrategyPrefs.getPreferences(appContext).getString("sp_key_install_utm_source", "");
        new StrategyLoader(appContext, cfg.setUtmSource(utmSource)).load();
    }

    public String getUtmSource() {
        return StrategyPrefs.getPreferences(appContext).getString("sp_key_install_utm_source", "");
    }

    public void setUtmSource(String utmSource) {
        StrategyPrefs.put(appContext, "sp_key_install_utm_source", utmSource);
    }

    public String getUtmSourceReceiver() {
        return StrategyPrefs.getPreferences(appContext).getString("sp_key_install_utm_source_receiver", "");
    }

    public String getUtmMediumReceiver() {
        return StrategyPrefs.getPreferences(appContext).getString("sp_key_install_utm_medium_receiver", "");
    }

    public String getUtmTermReceiver() {
        return StrategyPrefs.getPreferences(appContext).getString("sp_key_install_utm_term_receiver", "");
    }

    public String getUtmContentReceiver() {
        return StrategyPrefs.getPreferences(appContext).getString("sp_key_install_utm_content_receiver", "");
    }

    public String getUtmCampaignReceiver() {
        return StrategyPrefs.getPreferences(appContext).getString("sp_key_install_utm_campaign_receiver", "");
    }

    public String getGclidReceiver() {
        return StrategyPrefs.getPreferences(appContext).getString("sp_key_install_gclid_receiver", "");
    }

    public String getInstallReferrer() {
        return StrategyPrefs.getPreferences(appContext).getString("sp_key_install_referrer", "");
    }

    /**
     * 获取StrategySdk实例
     *
     * @param context 上下文对象
     * @return StrategySdk实例
     */
    public static StrategySdk getInstance(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is null");
        }
        // Fast path without locking. After the first call, the context argument is only checked
        // for null and is otherwise ignored.
        if (instance != null) {
            return instance;
        }
        synchronized (StrategySdk.class) {
            if (instance != null) {
                return instance;
            }
            // Holds the application context rather than the caller's context, so the singleton
            // never keeps an activity alive.
            instance = new StrategySdk(context.getApplicationContext());
        }
        return instance;
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static boolean isOpenDebug() {
        return debugMode;
    }

    public static String getVersionName() {
        return "1.0.0";
    }
}
