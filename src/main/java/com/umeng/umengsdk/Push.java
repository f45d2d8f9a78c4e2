package com.umeng.umengsdk;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.statistics.StatisticsUtils;
import com.umeng.umengsdk.flurry.FlurryPushManager;
import com.umeng.umengsdk.flurry.PushMessage;

import java.util.Map;

/**
 * Entry point of the app's push handling: init hands the app's callbacks to FlurryPushManager,
 * whose messaging listener receives the pushes.
 */
public class Push {

    /**
     * Each hook returns true when it handled the click itself; false leaves the default action.
     */
    public interface NotificationClickCallback {
        boolean launchApp(Context context, PushMessage message, Map<String, String> extra);

        boolean dealWithCustomAction(Context context, PushMessage message);

        boolean openActivity(Context context, PushMessage message, String targetClass, Map<String, String> extra);

        boolean openUrl(Context context, PushMessage message, String url, Map<String, String> extra);

        boolean autoUpdate(Context context);

        void dismissNotification(Context context, PushMessage message);
    }

    public interface PushMessageCallback {
        /**
         * Returns 1 when the message was handled and shows no notification.
         */
        int dealWithCustomMessage(Context context, PushMessage message, String content, Map<String, String> extra);

        Notification getNotification(Context context, PushMessage message, String ticker, String body, Bitmap icon,
                                     int bigIcon, String bigImageUrl, int defaultFlags, Map<String, String> extra);
    }

    private static boolean debug;

    public static void init(Context context, boolean debugEnabled, NotificationClickCallback clickCallback,
                            PushMessageCallback messageCallback, boolean enableDebug) {
        debug = debugEnabled || enableDebug;
        FlurryPushManager manager = FlurryPushManager.getInstance();
        manager.setNotificationClickListener(new NotificationClickListener(clickCallback));
        manager.setPushMessageCallback(messageCallback);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void statistics(String event, String value) {
        StatisticsUtils.statisics("push", event, new String[]{"value", value});
    }
}
