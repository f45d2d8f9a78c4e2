/*
 * Connects the app to a push and statistics SDK. initStatistics starts analytics with a debug
 * switch, channel, launcher icon and install source, and initPush registers the two static
 * callbacks. The click callback declines every action, while the message callback logs each custom
 * message and turns messages of type update into an upgrade configuration. getMessageKey gives
 * every message a short identifier and prefers an explicit msgid extra.
 */
package defaultpackage;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melbera.camera.R;
import com.umeng.umengsdk.Push;
import com.umeng.umengsdk.UmengStatistics;
import com.umeng.umengsdk.flurry.PushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class UmengPushHelper {
    private static final String TAG = "defaultpackage.UST";
    /**
     * Passed as the second argument of Push.init. It is true here and is separate from the
     * computed enableDebug flag passed last.
     */
    private static boolean debugEnabled = true;

    /**
     * Every click hook returns false and dismissNotification does nothing, so this callback
     * handles no click action itself.
     */
    static Push.NotificationClickCallback notificationClickCallback = new Push.NotificationClickCallback() {
        @Override
        public boolean launchApp(Context context, PushMessage message, Map<String, String> extra) {
            return false;
        }

        @Override
        public boolean dealWithCustomAction(Context context, PushMessage message) {
            return false;
        }

        @Override
        public boolean openActivity(Context context, PushMessage message, String targetClass, Map<String, String> extra) {
            return false;
        }

        @Override
        public boolean openUrl(Context context, PushMessage message, String url, Map<String, String> extra) {
            return false;
        }

        @Override
        public boolean autoUpdate(Context context) {
            return false;
        }

        @Override
        public void dismissNotification(Context context, PushMessage message) {
        }
    };

    static Push.PushMessageCallback pushMessageCallback = new Push.PushMessageCallback() {
        @Override
        public int dealWithCustomMessage(Context context, PushMessage message, String content, Map<String, String> extra) {
            // Without extras nothing is logged and 0 is returned.
            if (extra != null) {
                String type = extra.get("type");
                // Every message with extras is logged by key and type, including a null type when
                // the extra has none.
                AnalyticsEvents.buildCustomMessage(getMessageKey(message), type);
                if (TextUtils.equals(type, "update")) {
                    // Only type update is acted on, and the result of handleUpdate becomes the
                    // return value.
                    return handleUpdate(context, getMessageKey(message), content, extra);
                }
            }
            return 0;
        }

        private int handleUpdate(Context context, String messageKey, String content, Map<String, String> extra) {
            // The upgrade item carries all push extras plus the body as content and the message
            // key as msgid; 1 is returned after it is applied.
            UpgradeConfig.apply(new UpgradeConfig.UpgradeItem.UpgradeItemBuilder()
                .withParams(extra)
                .with("content", content)
                .with("msgid", messageKey)
                .build());
            return 1;
        }

        @Override
        public Notification getNotification(Context context, PushMessage message, String ticker,
                                            String body, Bitmap icon, int bigIcon,
                                            String bigImageUrl, int defaultFlags, Map<String, String> extra) {
            // Returns null for every message instead of building a notification.
            return null;
        }
    };

    public static void initStatistics(Context context, int channelId) {
        // Debug is on when debug flags are enabled or a test-user file exists; the channel id,
        // launcher icon and current install source are passed through.
        UmengStatistics.init(context,
                "YOUR_STATISTICS_APP_KEY",
                DebugFlags.isEnabled() || SdkCore.TestUserHelper.getTestUserFile() != null,
                channelId,
                R.mipmap.ic_launcher,
                UtmSourceTracker.getInstance().getUtmSource());
    }

    public static void initPush(Context context) {
        // Differs from initStatistics, which checks for a test-user file; here test mode decides.
        boolean enableDebug = DebugFlags.isEnabled() || SdkCore.TestUserHelper.isTestMode();
        Push.init(context,
                debugEnabled,
                notificationClickCallback,
                pushMessageCallback,
                enableDebug);

    }

    static String getMessageKey(PushMessage msg) {
        String result = null;
        // A msgid extra wins even when its value is empty.
        if (msg.extra != null && msg.extra.containsKey("msgid")) {
            result = msg.extra.get("msgid");
            return result;
        }
        if (!TextUtils.isEmpty(msg.getMessageId())) {
            // Ids longer than 16 characters become "u" plus their last 15, so the key is 16
            // characters long: "abcdefghijklmnopqrst" becomes "ufghijklmnopqrst".
            result = msg.getMessageId().length() <= 16 ? msg.getMessageId() :
                    "u" + msg.getMessageId().substring(msg.getMessageId().length() - 15, msg.getMessageId().length());
        } else {
            // With no id, the key is the current local time as 14 digits in yyyyMMddHHmmss form.
            result = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        }
        return result;
    }
}
