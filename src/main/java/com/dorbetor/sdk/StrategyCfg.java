/*
 * Describes one strategy request: app key, listener, function IDs, entrance ID, stats flag, UTM
 * source and forced flag, all set through chaining setters. getFunIds turns the ID array into a
 * comma list, and getKey hashes the identifying fields into a single key.
 */
package com.dorbetor.sdk;

import defaultpackage.AppEnvUtils;

public class StrategyCfg {

    private StrategyListener listener;
    private String appkey;
    private int[] funIds;
    private int entranceId;
    private boolean openedStats;

    private String utmSource;

    private boolean forced;

    public StrategyCfg(String appkey, StrategyListener listener) {
        this.listener = listener;
        this.appkey = appkey;
    }

    public StrategyCfg setFunIds(int... funIds) {
        this.funIds = funIds;
        return this;
    }

    public StrategyCfg setEntranceId(int entranceId) {
        this.entranceId = entranceId;
        return this;
    }

    public StrategyCfg setOpenedStats(boolean openedStats) {
        this.openedStats = openedStats;
        return this;
    }

    public boolean isOpenedStats() {
        return openedStats;
    }

    public int getEntranceId() {
        return entranceId;
    }

    public StrategyListener getListener() {
        return listener;
    }

    public String getAppkey() {
        return appkey;
    }

    /**
     * Puts a comma before each ID and then drops the first character. For {3,7} it builds ",3,7"
     * and returns "3,7"; a null or empty array gives "".
     */
    public String getFunIds() {
        StringBuilder sb = new StringBuilder();
        if (funIds != null && funIds.length > 0) {
            for (int funId : funIds) {
                sb.append(',').append(funId);
            }
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    public String getUtmSource() {
        return utmSource;
    }

    public StrategyCfg setUtmSource(String utmSource) {
        this.utmSource = utmSource;
        return this;
    }

    /**
     * Leaves out the listener and the forced flag, so configs that differ only in those share a
     * key. For appkey "k", IDs {1,2}, entrance 5, stats off and no UTM source, the hashed string
     * is "strategy_k_1,2_5_false_null".
     */
    public String getKey() {
        return AppEnvUtils.md5("strategy_" + getAppkey() + '_' + getFunIds() + '_' + getEntranceId() + '_' + isOpenedStats() + '_' + getUtmSource());
    }

    public boolean isForced() {
        return forced;
    }

    public StrategyCfg setForced(boolean forced) {
        this.forced = forced;
        return this;
    }
}
