package com.umeng.umengsdk;

import android.app.Application;
import android.content.Intent;

import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.flurry.android.marketing.messaging.FlurryMessagingListener;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melbera.camera.TestHelp;
import com.umeng.umengsdk.firebase.MyFirebaseInstanceIDService;
import com.umeng.umengsdk.flurry.FlurryPushManager;
import com.umeng.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import defaultpackage.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHelp.clear(SpUtils.class, "instance");
        TestHelp.clear(Preferences.class, "instance");
    }

    private static FlurryMessage message(String... keyValues) {
        HashMap<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return new FlurryMessage("id1", "Title", "Body", data);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void refreshedTokenIsPassedToFlurry() {
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().get();
        service.onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), FlurryMessaging.getToken());
    }

    @Test
    public void clickIsHandledByItsDataKeyInOrderUrlAppActivityCustom() {
        FlurryMessagingListener listener = FlurryPushManager.getInstance().getFlurryMessagingListener();

        assertTrue(listener.onNotificationClicked(message("url", "https://news.example/a", "app", "1")));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/a", view.getDataString());

        assertTrue(listener.onNotificationClicked(message("app", "1", "activity", "x.Y")));
        assertEquals("com.melbera.camera.ui.SplashActivity", nextStarted().getComponent().getClassName());

        String about = "com.melbera.camera.ui.settings.AboutActivity";
        assertTrue(listener.onNotificationClicked(message("activity", about)));
        assertEquals(about, nextStarted().getComponent().getClassName());

        assertTrue(listener.onNotificationClicked(message("type", "promo")));
        assertNull(nextStarted());
        assertEquals(1, TestHelp.logCount("StatisticsUtils", "onNotificationClicked-resultcustom"));
    }

    @Test
    public void updatePushIsKeptAndSwitchedOffPushIsSwallowed() {
        FlurryPushManager manager = FlurryPushManager.getInstance();
        manager.setEnable(true);
        FlurryMessagingListener listener = manager.getFlurryMessagingListener();
        assertTrue(listener.onNotificationReceived(message("type", "update", "msgid", "u9", "version", "5")));
        String stored = Preferences.getInstance().getString("upgrade_item", "");
        assertTrue(stored, stored.contains("\"msgid\":\"u9\"") && stored.contains("\"content\":\"Body\""));
        assertFalse(listener.onNotificationReceived(message("type", "promo")));

        manager.setEnable(false);
        FlurryPushManager restarted = new FlurryPushManager();
        assertFalse(restarted.isEnable());
        assertTrue(restarted.getFlurryMessagingListener().onNotificationReceived(message("type", "promo")));
    }
}
