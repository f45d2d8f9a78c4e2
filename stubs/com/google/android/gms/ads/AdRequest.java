// Stand-in for Google Mobile Ads' AdRequest: a request with its test devices.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {
    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        testDevices = builder.testDevices;
    }

    /** The SDK matched the device's hashed id; the stand-in has no device id to match. */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static final class Builder {
        private final Set<String> testDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
