/*
 * Captures the install referrer delivered by INSTALL_REFERRER broadcasts and stores it in
 * StrategyPrefs. onReceive saves the raw referrer together with its utm_source, utm_medium,
 * utm_term, utm_content, utm_campaign and gclid values, then records through StrategyPrefs that a
 * referrer arrived. StrategySdk reads these values back through its receiver getters. A separate
 * check reports whether the app declares either of two named install receivers.
 */
package com.dorbetor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.StrategyPrefs;

public class StrategyReceiver extends BroadcastReceiver {

    private static final String TAG = "com.dorbetor.sdk.StrategyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards every broadcast to VdsAgent first, whatever its action.
        VdsAgent.onBroadcastReceiver(this, context, intent);
        String installAction = "com.android.vending.INSTALL_REFERRER";
        if (installAction.equals(intent.getAction())) {
            String referrer = intent.getStringExtra("referrer");
            saveReferrer(context, referrer);
            // Runs even when the referrer was empty and nothing was saved.
            markReferrerHandled(context);
        }
    }

    private void markReferrerHandled(Context context) {
        StrategyPrefs.onReferrerReceived(context);
    }

    private void saveReferrer(Context context, String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            SharedPreferences preferences = StrategyPrefs.getPreferences(context);
            // The guard reads the stored utm_source, not the raw referrer. A referrer without
            // utm_source therefore stores an empty value, and a later broadcast rewrites all seven
            // keys.
            String sp_key_install_utm_source = preferences.getString("sp_key_install_utm_source_receiver", "");
            // Only the first received referrer is stored; existing values are not overwritten
            if (TextUtils.isEmpty(sp_key_install_utm_source)) {
                StrategyPrefs.put(context, "sp_key_install_referrer", referrer);
                StrategyPrefs.put(context, "sp_key_install_utm_source_receiver", extractParam(context, referrer, "utm_source=", "utm_source%3D"));
                StrategyPrefs.put(context, "sp_key_install_utm_medium_receiver", extractParam(context, referrer, "utm_medium=", "utm_medium%3D"));
                StrategyPrefs.put(context, "sp_key_install_utm_term_receiver", extractParam(context, referrer, "utm_term=", "utm_term%3D"));
                StrategyPrefs.put(context, "sp_key_install_utm_content_receiver", extractParam(context, referrer, "utm_content=", "utm_content%3D"));
                StrategyPrefs.put(context, "sp_key_install_utm_campaign_receiver", extractParam(context, referrer, "utm_campaign=", "utm_campaign%3D"));
                StrategyPrefs.put(context, "sp_key_install_gclid_receiver", extractParam(context, referrer, "gclid=", "gclid%3D"));
            }
        }
    }

    /**
     * Accepts both the percent-encoded "name%3D" form and the plain "name=" form, preferring the
     * encoded one. The value ends at the first "%26" or, if there is none, at the first "&". For
     * example, "utm_source%3Dgoogle%26utm_medium%3Dcpc" with utm_source starts after the
     * 13-character prefix and returns "google".
     */
    private String extractParam(Context context, String referrer, String notEncodeParam, String encodeParam) {
        int startIndex = referrer.indexOf(encodeParam);
        if (startIndex < 0) {
            startIndex = referrer.indexOf(notEncodeParam);
            if (startIndex > -1) {
                startIndex += notEncodeParam.length();
            }
        } else {
            startIndex += encodeParam.length();
        }
        // startIndex is -1 when neither form was found, which returns ""; after a prefix length is
        // added it is always positive.
        if (startIndex > 0) {
            String utmSource = referrer.substring(startIndex);
            int endIndex = utmSource.indexOf("%26");
            if (endIndex < 0) {
                endIndex = utmSource.indexOf("&");
            }
            if (endIndex < 0) {
                return utmSource;
            } else {
                return utmSource.substring(0, endIndex);
            }
        }
        return "";
    }

    /**
     * Scans the receivers declared for this app for two class names. Any exception while querying
     * or scanning gives false.
     */
    public boolean isExsistAppsflyerReceiver(Context context) {
        try {
            PackageInfo packageInfo;
            synchronized (context) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            }
            ActivityInfo[] receivers = packageInfo.receivers;
            for (ActivityInfo info : receivers) {
                String receiverName = info.name;
                if ("com.appsflyer.MultipleInstallBroadcastReceiver".equals(receiverName)) {
                    return true;
                }
                if ("com.appsflyer.SingleInstallBroadcastReceiver".equals(receiverName)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

}
