package com.umeng.umengsdk.flurry;

import com.flurry.android.marketing.messaging.notification.FlurryMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A received push as the app's callbacks see it: title, body and the data keys sent with it.
 */
public class PushMessage {
    public final String title;
    public final String body;
    public final Map<String, String> extra;
    private final String messageId;

    public PushMessage(FlurryMessage message) {
        title = message.getTitle();
        body = message.getBody();
        extra = message.getAppData() != null ? message.getAppData() : new HashMap<String, String>();
        messageId = message.getMessageId();
    }

    public String getMessageId() {
        return messageId;
    }
}
