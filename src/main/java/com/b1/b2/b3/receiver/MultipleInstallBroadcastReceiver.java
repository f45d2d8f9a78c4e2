/*
 * Handles the install-referrer broadcast by first passing the intent to a strategy SDK receiver
 * and a single-install attribution receiver, then forwarding the same intent to the app's other
 * receivers declared for that action. Between those two calls it records the install source once,
 * gated by a preference flag. onReceive then queues a DelayedInstallTask on a background thread
 * with the raw referrer. reportReferrer is the static entry that turns a referrer string into
 * bucketed, partly masked statistics parameters.
 */
package com.b1.b2.b3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.appsflyer.SingleInstallBroadcastReceiver;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ox.component.utils.thread.ThreadPool;
import com.dorbetor.sdk.StrategyReceiver;
import com.dorbetor.sdk.StrategySdk;
import com.umeng.statistics.StatisticsUtils;

import defaultpackage.DelayedInstallTask;
import defaultpackage.AppContext;
import defaultpackage.PreferenceStore;
import defaultpackage.UtmSourceTracker;
import defaultpackage.SdkCore;
import defaultpackage.Logger;
import defaultpackage.DebugFlags;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MultipleInstallBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = MultipleInstallBroadcastReceiver.class
            .getName();
    /**
     * Set again on each broadcast from the debug and test-mode flags.
     */
    private boolean logEnabled = false;

    public static void reportReferrer(String referrer) {
        reportReferrerParams(referrer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        // A null intent or context ends handling before any SDK is called.
        if ((intent == null) || (context == null)) {
            return;
        }

        logEnabled = DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode();
        final String referrer = intent.getStringExtra("referrer");
        if (logEnabled) {
            Logger.log(LOG_TAG, "Referrer：" + referrer);
        }
        handleInstall(context, intent);

        // Queued after handleInstall returns, so the delayed task runs after all forwarding.
        ThreadPool.runOnNonUIThread(new DelayedInstallTask(this, referrer));
    }

    public void handleInstall(Context context, Intent intent) {
        new StrategyReceiver().onReceive(context, intent);

        // An empty source becomes the literal "null", keeping the event label as
        // install_<source>_<custom>, for example install_null_null.
        String installSource = StrategySdk.getInstance(AppContext.getContext()).getUtmSourceReceiver();
        if (TextUtils.isEmpty(installSource)) {
            installSource = "null";
        }

        String customSource = UtmSourceTracker.getInstance().getUtmSource();
        if (TextUtils.isEmpty(customSource)) {
            customSource = "null";
        }
        // The flag defaults to true and is cleared before reporting, so only the first broadcast
        // after install sends these two events.
        if (PreferenceStore.getInstance().getBoolean("has_not_statistic_install_source", true)) {
            PreferenceStore.getInstance().putBoolean("has_not_statistic_install_source", false);
            StatisticsUtils.statisics("fun", "pay", new String[]{"subscribenew", "install_" + installSource + "_" + customSource});
            StatisticsUtils.statisics("fun", "pay", new String[]{"subscribenew", StrategySdk.getInstance(AppContext.getContext()).getInstallReferrer()});
        }

        new SingleInstallBroadcastReceiver().onReceive(context, intent);

        // Forward the referrer broadcast to the app's other INSTALL_REFERRER receivers
        try {
            final PackageManager pkgMgr = context.getPackageManager();
            // Lists every receiver for the referrer action, then keeps those in this package;
            // comparing class names skips this receiver so it does not recurse into itself.
            final List<ResolveInfo> resolveInfoList = pkgMgr.queryBroadcastReceivers(new Intent("com.android.vending.INSTALL_REFERRER"), 0);
            for (ResolveInfo resolveInfo : resolveInfoList) {
                final String intentAction = intent.getAction();
                if (resolveInfo.activityInfo.packageName.equals(context.getPackageName()) && "com.android.vending.INSTALL_REFERRER".equals(intentAction)) {
                    // just ensure that we don't process this one again
                    if (!getClass().getName().equals(resolveInfo.activityInfo.name)) {
                        if (logEnabled) {
                            Logger.log(LOG_TAG, "trigger onReceive: class: " + resolveInfo.activityInfo.name);
                        }
                        try {
                            // Each receiver is created by reflection with a no-argument
                            // constructor; one receiver failing is logged and the loop goes on,
                            // while failures outside the loop are swallowed.
                            final BroadcastReceiver instance = (BroadcastReceiver) Class.forName(resolveInfo.activityInfo.name).newInstance();
                            instance.onReceive(context, intent);
                        } catch (Throwable e) {
                            if (logEnabled) {
                                Logger.log(LOG_TAG, "error in BroadcastReceiver " + resolveInfo.activityInfo.name, e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sums the bytes of the string in the default charset and takes the remainder, e.g. "gclid" is
     * 103+99+108+105+100=515, giving 5; signed bytes can make the result negative.
     */
    private static int hashBucket(String target, int length) {
        final byte[] bytes = target.getBytes();
        int result = 0;
        for (byte b : bytes) {
            result += b;
        }
        return result % length;
    }

    /**
     * Each key=value pair adds two entries, its key's bucket and "key&value" with listed keys
     * masked: "utm_source=x&gclid=y" gives 4, utm_source&x, 5, gclid&XXX.
     */
    private static void reportReferrerParams(String referrer) {
        final List<String> impressionParams = new ArrayList<>();
        if (!TextUtils.isEmpty(referrer)) {
            try {
                // A decode failure leaves the raw referrer in use.
                referrer = URLDecoder.decode(referrer, "UTF-8");
            } catch (Exception e) {
            }
            final Set<String> removeParamSet = new TrackingParamSet();
            if (!TextUtils.isEmpty(referrer)) {
                final String[] kvs = referrer.split("&");
                if (kvs != null && kvs.length > 0) {
                    for (String kv : kvs) {
                        String[] kvt = kv.split("=");
                        // Pairs that do not split into exactly two parts, such as "a" or "a=b=c",
                        // are dropped.
                        if (kvt != null && kvt.length == 2) {
                            impressionParams
                                    .add(String.valueOf(hashBucket(kvt[0], 10)));

                            if (removeParamSet.contains(kvt[0])) {
                                kvt[1] = "XXX";
                            }
                            impressionParams.add(kvt[0] + "&" + kvt[1]);
                        }
                    }
                }
            }
        } else {
            // An empty or null referrer is reported as bucket 5 (the byte sum of "ref_null" is
            // 855) plus "ref_null&true".
            impressionParams.add(String.valueOf(hashBucket("ref_null", 10)));
            impressionParams.add("ref_null&true");
        }
        StatisticsUtils.statisics("fun", "ga_ref", impressionParams.toArray(new String[impressionParams.size()]));
    }
}
