/*
 * Singleton holding one FlurryMessagingListener that turns Flurry push callbacks into app actions
 * and statistics. Each callback reports to Push.statistics and wraps the FlurryMessage in a
 * PushMessage. It then hands that PushMessage to the NotificationClickListener or
 * Push.PushMessageCallback set through the setters, if one is set. The enabled flag is stored in
 * preferences and decides whether received messages are reported back to Flurry as handled.
 * Listeners are read only when a callback fires, so they can be set after the listener object has
 * been handed out.
 */
package com.umeng.umengsdk.flurry;

import com.flurry.android.marketing.messaging.FlurryMessagingListener;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.messaging.RemoteMessage;
import com.umeng.umengsdk.NotificationClickListener;
import com.umeng.umengsdk.Push;
import com.umeng.utils.SpUtils;

import defaultpackage.AppContext;
import defaultpackage.Logger;

import java.util.HashMap;

public class FlurryPushManager {
    static final String TAG = "FlurryPushManager";

    private NotificationClickListener clickListener;
    private Push.PushMessageCallback pushMessageCallback;

    /**
     * Defaults to true; the constructor replaces it with the stored isPushEnable value.
     */
    private boolean enabled = true;
    private final String enableKey = "isPushEnable";

    public static final String MESSAGE_ID = "msgid";
    public static final String MESSAGE_OPEN_URL = "url";
    public static final String MESSAGE_LAUNCHER_APP = "app";
    public static final String MESSAGE_OPEN_ACTIVITY = "activity";

    private static FlurryPushManager instance;

    private FlurryMessagingListener messagingListener;

    /**
     * Takes the class lock on every call; because the constructor is public, other instances can
     * still be created directly.
     */
    public static FlurryPushManager getInstance() {
        synchronized (FlurryPushManager.class) {
            if (instance == null) {
                instance = new FlurryPushManager();
            }
        }
        return instance;
    }

    public FlurryMessagingListener getFlurryMessagingListener() {
        return messagingListener;
    }

    public NotificationClickListener getNotificationClickListener() {
        return clickListener;
    }

    public Push.PushMessageCallback getPushMessageCallback() {
        return pushMessageCallback;
    }

    public boolean isEnable() {
        return enabled;
    }

    /**
     * Saved at once so the choice survives restarts.
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
        SpUtils.obtain().save(enableKey, this.enabled);
    }


    public FlurryPushManager() {
        enabled = SpUtils.obtain().get(enableKey, true);
        messagingListener = new FlurryMessagingListener() {

            @Override
            public void onNotificationCancelled(FlurryMessage message) {
                if (message != null) {
                    Push.statistics("onNotificationCancelled", message.toString());
                    PushMessage msg = new PushMessage(message);
                    if (clickListener != null) {
                        clickListener.onNotificationCancelled(msg);
                    }
                } else {
                    Push.statistics("onNotificationCancelled", "null");
                }
            }

            @Override
            public boolean onNotificationClicked(FlurryMessage message) {
                if (message != null) {
                    boolean result = false;
                    Push.statistics("onNotificationClicked", message.toString());
                    PushMessage msg = new PushMessage(message);
                    HashMap<String, String> data = message.getAppData();
                    // getAppData holds the message's custom key-value pairs; each pair is logged.
                    for (String k : data.keySet()) {
                        Logger.debug(TAG, "onNotificationClicked: key=" + k + " and value=" + data.get(k));
                    }

                    String prefix = "null";
                    // Keys are checked in the order url, app, activity, and the first one present
                    // wins, so a message with both url and activity only opens the URL. Without a
                    // listener, the click is reported as unhandled.
                    if (clickListener != null) {
                        result = true;
                        if (data.containsKey(MESSAGE_OPEN_URL)) { //0 最高优先级
                            prefix = MESSAGE_OPEN_URL;
                            clickListener.openUrl(AppContext.getContext(), msg);
                        } else if (data.containsKey(MESSAGE_LAUNCHER_APP)) { //1 次优先级
                            prefix = MESSAGE_LAUNCHER_APP;
                            clickListener.launchApp(AppContext.getContext(), msg);
                        } else if (data.containsKey(MESSAGE_OPEN_ACTIVITY)) { //2 优先级
                            prefix = MESSAGE_OPEN_ACTIVITY;
                            clickListener.openActivity(AppContext.getContext(), msg);
                        } else { //3 其余情况交给客制化处理
                            prefix = "custom";
                            clickListener.dealWithCustomAction(AppContext.getContext(), msg);
                        }
                    }

                    // The action name is appended directly, giving for example
                    // onNotificationClicked-resulturl with value 1, or
                    // onNotificationClicked-resultnull with 0 when no listener is set.
                    Push.statistics("onNotificationClicked-result" + prefix, String.valueOf(result ? 1 : 0));
                    return result;
                } else {
                    Push.statistics("onNotificationClicked", "null");
                }
                return false;

            }

            @Override
            public boolean onNotificationReceived(FlurryMessage message) {
                if (message != null) {
                    Push.statistics("onNotificationReceived", message.toString());
                    PushMessage msg = null;
                    int result = 0;
                    msg = new PushMessage(message);
                    if (pushMessageCallback != null) {
                        // Only a callback result of exactly 1 counts as handled; any other value,
                        // or a missing callback, leaves result at 0.
                        result = pushMessageCallback.dealWithCustomMessage(AppContext.getContext(), msg, message.getBody(), msg.extra);
                    }
                    Push.statistics("dealWithCustomMessage", String.valueOf(result));
                    // While push is disabled, the message is reported as handled no matter what
                    // the callback returned.
                    return !enabled || (result == 1);
                } else {
                    Push.statistics("onNotificationReceived", "null");
                }
                return false;
            }

            @Override
            public void onNonFlurryNotificationReceived(Object object) {
                if (object != null) {
                    Push.statistics("onNonFlurryNotificationReceived", object.toString());
                    // Firebase messages that Flurry does not own are only logged here.
                    if (object instanceof RemoteMessage) {
                        RemoteMessage remote = (RemoteMessage) object;
                        Logger.info(TAG, "A non-flurry message was received from firebase.");
                    }
                } else {
                    Push.statistics("onNonFlurryNotificationReceived", "null");
                }
            }

            @Override
            public void onTokenRefresh(String token) {
                Logger.info(TAG, "Token refreshed -" + token);
            }
        };
    }

    /**
     * Replaces any earlier listener; passing null turns off click handling.
     */
    public void setNotificationClickListener(NotificationClickListener listener) {
        this.clickListener = listener;
    }

    public void setPushMessageCallback(Push.PushMessageCallback cb) {
        pushMessageCallback = cb;
    }


}
