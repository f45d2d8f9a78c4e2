// Stand-in for Flurry marketing messaging's message: title, body, id and data keys, as given.
package com.flurry.android.marketing.messaging.notification;

import java.util.HashMap;

public class FlurryMessage {
    private final String messageId;
    private final String title;
    private final String body;
    private final HashMap<String, String> appData;

    public FlurryMessage(String messageId, String title, String body, HashMap<String, String> appData) {
        this.messageId = messageId;
        this.title = title;
        this.body = body;
        this.appData = appData;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public HashMap<String, String> getAppData() {
        return appData;
    }

    @Override
    public String toString() {
        return "FlurryMessage{" + messageId + ", " + title + ", " + body + ", " + appData + "}";
    }
}
