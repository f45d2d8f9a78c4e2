/*
 * Wraps Firebase Analytics behind a singleton that is created lazily, plus static helpers that
 * trim and length-limit event names and parameter values. getInstance keeps the first context it
 * receives. The FirebaseAnalytics object is fetched on first use and stays null if fetching
 * throws. logEvent2 and setUserProperty2 both go through the shared instance, and event names are
 * rewritten to letters, digits and underscores before logging.
 */
package com.umeng.umengsdk.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import defaultpackage.DebugFlags;
import defaultpackage.Logger;

/**
 * FireBase统计
 */
public class FirebaseStatistics {
    public static String TAG = "FirebaseStatistics";
    private static FirebaseStatistics instance;
    private static boolean debugEnabled = DebugFlags.isDebugEnabled();
    private FirebaseAnalytics analytics;
    private Context context;

    public FirebaseStatistics(Context context) {
        this.context = context;
    }

    /**
     * The fetch is retried on each call until FirebaseAnalytics.getInstance succeeds; any
     * exception is swallowed and null is returned.
     */
    private FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            try {
                analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {
            }
        }
        return analytics;
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static FirebaseStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseStatistics(context);
        }
        return instance;
    }

    //参数key或value校验
    public static String validateEventName(String event) {
        // Names are trimmed and limited to 128 characters; a null, empty or all-whitespace name
        // yields null.
        String eventName = truncate(event, 128);
        if (TextUtils.isEmpty(eventName)) {
            Logger.info(TAG, "Event string is empty");
            return null;
        } else
            return eventName;
    }


    /**
     * Null or empty input is returned unchanged; otherwise the trimmed string is returned, cut
     * short once its length reaches maxLen.
     */
    private static String truncate(String param, int maxLen) {
        String trimmed = param;
        try {
            if (TextUtils.isEmpty(param)) {
                return param;
            } else {
                trimmed = param.trim();

                if (trimmed.length() >= maxLen) {
                    if (debugEnabled) {
                        Logger.info(TAG, "Event string too long > " + maxLen + " :" + trimmed);
                    }
                    return trimmed.substring(0, maxLen - 1);
                } else
                    return trimmed;
            }
        } catch (Exception e) {
            if (debugEnabled)
                e.printStackTrace();
        }

        return trimmed;
    }

    public static String validateParamValue(String paramValue) {
        // Works like validateEventName but with a 256-character limit.
        String value = truncate(paramValue, 256);
        if (TextUtils.isEmpty(value)) {
            Logger.info(TAG, "Event string is empty");
            return null;
        } else
            return value;
    }

    /**
     * Makes the name start with a letter, caps it at 40 characters and turns each remaining
     * character that is not a letter, digit or underscore into an underscore; for example,
     * "1st-event" becomes "K1st-event" and then "K1st_event".
     */
    private String sanitizeEventName(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            if (!Character.isLetter(eventName.charAt(0))) {
                eventName = 'K' + eventName;
            }

            int maxLength = 40;
            if (eventName.length() > maxLength) {
                eventName = eventName.substring(0, maxLength);
            }

            for (int n = 0; n < eventName.length(); n++) {
                if (!Character.isLetterOrDigit(eventName.charAt(n)) && eventName.charAt(n) != '_') {
                    // String.replace changes every occurrence of that character at once, so later
                    // matches of it are already underscores.
                    eventName = eventName.replace(eventName.charAt(n), '_');
                }
            }
        }

        return eventName;
    }

    public void logEvent2(String event, Bundle params) {
        // Uses the shared instance rather than this object, so getInstance must have been called
        // first.
        instance.getAnalytics().logEvent(
                sanitizeEventName(event), params);
    }

    public void setUserProperty2(String key, String value) {
        instance.getAnalytics().setUserProperty(key, value);
    }
}
