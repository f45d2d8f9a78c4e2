package com.umeng.umengsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.umengsdk.flurry.FlurryPushManager;
import com.umeng.umengsdk.flurry.PushMessage;

import defaultpackage.AppContext;

/**
 * Carries out a push click: the app's callback is asked first, and when it leaves the click
 * unhandled the default action runs (open the url, start the app, start the named activity).
 */
public class NotificationClickListener {
    private final Push.NotificationClickCallback callback;

    public NotificationClickListener(Push.NotificationClickCallback callback) {
        this.callback = callback;
    }

    public void openUrl(Context context, PushMessage message) {
        String url = message.extra.get(FlurryPushManager.MESSAGE_OPEN_URL);
        if (callback != null && callback.openUrl(context, message, url, message.extra)) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public void launchApp(Context context, PushMessage message) {
        if (callback != null && callback.launchApp(context, message, message.extra)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            start(context, intent);
        }
    }

    public void openActivity(Context context, PushMessage message) {
        String target = message.extra.get(FlurryPushManager.MESSAGE_OPEN_ACTIVITY);
        if (callback != null && callback.openActivity(context, message, target, message.extra)) {
            return;
        }
        if (!TextUtils.isEmpty(target)) {
            start(context, new Intent().setClassName(context, target));
        }
    }

    public void dealWithCustomAction(Context context, PushMessage message) {
        if (callback != null) {
            callback.dealWithCustomAction(context, message);
        }
    }

    public void onNotificationCancelled(PushMessage message) {
        if (callback != null) {
            callback.dismissNotification(AppContext.getContext(), message);
        }
    }

    private void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
