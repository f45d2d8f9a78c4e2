/*
 * Common request-body fields, filled once at construction: the device id and app version code read
 * from the application context, the creation time in milliseconds as a string, and a fixed dtype.
 * The timestamp is therefore the creation time, not the send time.
 */
package com.melbera.camera.gif.bean;

import defaultpackage.AppContext;
import defaultpackage.DeviceIdHelper;

public class BaseRequestBody {
    protected String deviceId;
    protected String v;
    protected String timestamp;
    protected String dtype;

    public BaseRequestBody() {
        this.deviceId = DeviceIdHelper.getDeviceId(AppContext.getContext());
        this.v = String.valueOf(DeviceIdHelper.getVersionCode(AppContext.getContext()));
        this.timestamp = String.valueOf(System.currentTimeMillis());
        this.dtype = "a5";
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getV() {
        return this.v;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getDtype() {
        return this.dtype;
    }
}
