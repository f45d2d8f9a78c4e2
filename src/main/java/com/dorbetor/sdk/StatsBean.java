/*
 * Holds statistics identifiers (app key, group, function and plan IDs, and channel), set through
 * chaining setters and read back through getters. The int IDs stay 0 until they are set.
 */
package com.dorbetor.sdk;

import android.text.TextUtils;

public class StatsBean {

    private String appKey;
    private int groupId;
    private int funId;
    private int planId;
    private String channel;


    public StatsBean(String appKey) {
        this.appKey = appKey;
    }

    public StatsBean setPlanId(int planId) {
        this.planId = planId;
        return this;
    }

    public StatsBean setFunId(int funId) {
        this.funId = funId;
        return this;
    }

    public StatsBean setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public StatsBean setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Replaces a null or empty channel with "" and stores it, so callers never receive null.
     */
    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getFunId() {
        return funId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getPlanId() {
        return planId;
    }
}
