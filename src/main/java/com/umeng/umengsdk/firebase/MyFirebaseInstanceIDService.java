/*
 * When Firebase issues a new instance ID token, onTokenRefresh logs it and passes it to Flurry
 * messaging, so Flurry pushes are addressed with that token.
 */
package com.umeng.umengsdk.firebase;

import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import defaultpackage.Logger;

/**
 * FireBase推送相关的service
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseInstanceIDService";


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger.info(TAG, "Refreshed token: " + token);
        FlurryMessaging.setToken(token);
    }
}
