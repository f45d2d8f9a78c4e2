// Stand-in for Flurry marketing messaging: keeps the push token it is given; nothing is sent.
package com.flurry.android.marketing.messaging;

public class FlurryMessaging {
    private static String token;

    public static void setToken(String newToken) {
        token = newToken;
    }

    public static String getToken() {
        return token;
    }
}
