package com.melbera.camera.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.activity.TemplateStoreActivity;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.SplashActivity;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.ox.component.service.ScheduleJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import defaultpackage.ActivityRouter;
import defaultpackage.ConfigLoader;
import defaultpackage.HolidayNotifier;
import defaultpackage.PreloadManager;
import defaultpackage.StoreDataManager;
import defaultpackage.Preferences;
import defaultpackage.UserSettings;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Services started by other apps and the system: the plugin bridge,
 * the deep links of ViewDetailActivity, the holiday notification and the package receiver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceJobsTest {
    private static final String STICKER = "com.melbera.sticker.smile";
    private static final String STICKER_BEAN = "{\"id\":\"" + STICKER + "\",\"pkgName\":\"" + STICKER + "\",\"type\":3}";

    private Application app;
    private final List<Message> replies = new ArrayList<>();
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        zone = TimeZone.getDefault();
        TestHelp.clear(Preferences.class, "instance");
        TestHelp.clear(ActivityRouter.class, "instance");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private Messenger bind() {
        return new Messenger(Robolectric.buildService(PluginSupportService.class).create().get()
                .onBind(new Intent(app, PluginSupportService.class)));
    }

    private Message request(int what, String bean, int type, String plugin) {
        Message msg = Message.obtain(null, what);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                Message copy = Message.obtain(reply);
                copy.setData(new Bundle(reply.getData()));
                replies.add(copy);
            }
        });
        Bundle data = new Bundle();
        data.putString("BUNDLE_KEY_STORE_BEAN", bean);
        data.putInt("BUNDLE_KEY_DATA_TYPE", type);
        data.putString("BUNDLE_KEY_PLUGIN_NAME", plugin);
        msg.setData(data);
        return msg;
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** A launch on a later day reports the last day's run time, counted in days from the install. */
    @Test
    public void laterDaysLaunchReportsRunTimeCountedFromTheInstall() throws Exception {
        // This start's own check of the user has run.
        TestHelp.awaitLog("StatisticsUtils", "property install_time=");
        long day = com.umeng.umengsdk.extrastatistics.AppRuntimeStatistics.MILLIS_IN_DAY;
        long now = System.currentTimeMillis();
        // Installed two days ago; the app last ran yesterday, for 95 minutes.
        defaultpackage.PreferenceStore.getInstance().putLong(defaultpackage.SdkCore.FIRST_INSTALL_KEY, now - 2 * day);
        com.umeng.utils.SpUtils.obtain().save("l_r_t_m", now - day);
        com.umeng.utils.SpUtils.obtain().save("r_t_m", 95 * 60 * 1000);
        // The next launch's start, as the application makes it.
        defaultpackage.SdkCore.init(app, defaultpackage.SdkCore.getInstance().getConfig(),
                (defaultpackage.UtmSourceTracker.BuyUserListener) app);
        assertTrue(TestHelp.awaitLog("StatisticsUtils", "app_run_time_1").contains("[time, 90]"));
    }

    @Test
    public void pluginBridgeAnswersNotVipNotPurchasedAndAppliesThroughTheDetailLink() throws Exception {
        Messenger service = bind();
        service.send(request(1, null, 0, null));
        service.send(request(2, STICKER_BEAN, 3, STICKER));
        service.send(request(3, STICKER_BEAN, 3, STICKER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, replies.size());
        assertTrue(replies.get(0).getData().containsKey("BUNDLE_KEY_IS_SVIP"));
        assertFalse(replies.get(0).getData().getBoolean("BUNDLE_KEY_IS_SVIP", true));
        assertFalse(replies.get(1).getData().getBoolean("BUNDLE_KEY_PURCHASED", true));
        assertEquals(1, replies.get(2).getData().getInt("BUNDLE_KEY_APPLY_STATUS"));

        Intent apply = nextStarted();
        assertEquals(PluginApplyActivity.class.getName(), target(apply));
        Robolectric.buildActivity(PluginApplyActivity.class, apply).setup();
        TestHelp.waitUntil("the apply status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.size() == 4;
            }
        });
        assertEquals(3, replies.get(3).getData().getInt("BUNDLE_KEY_APPLY_STATUS"));
        Intent detail = nextStarted();
        assertEquals(ViewDetailActivity.class.getName(), target(detail));
        assertEquals("com.android.view.apply", detail.getAction());
        assertEquals(STICKER, StoreOnlineBean.parse(detail.getStringExtra("storeBean")).getPkgName());
    }

    @Test
    public void pluginBridgeDownloadsAMissingStoreItem() throws Exception {
        StandInServer.start();
        StoreDataManager.getInstance().refresh();
        TestHelp.waitUntil("the store catalogue", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StoreDataManager.getInstance().findBean(STICKER) != null;
            }
        });
        bind().send(request(4, STICKER_BEAN, 3, STICKER));
        TestHelp.waitUntil("the download start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Preferences.getInstance().getLong("last_download_time", 0L) > 0;
            }
        });
    }

    private Intent link(String action, int type) {
        Intent intent = new Intent(action).setClass(app, ViewDetailActivity.class);
        intent.putExtra("storeBean", STICKER_BEAN);
        intent.putExtra("type", type);
        return intent;
    }

    @Test
    public void deepLinksOpenTheScreenTheirActionNames() throws Exception {
        UserSettings.markHasCheckPrivacy();
        UserSettings.markEnterMainPageBefore();
        Robolectric.buildActivity(ViewDetailActivity.class, link("com.android.view.detail", 3)).setup();
        assertEquals(StickerDetailActivity.class.getName(), target(nextStarted()));

        Robolectric.buildActivity(ViewDetailActivity.class, link("com.android.view.apply", 3)).setup();
        assertEquals(GalleryActivity.class.getName(), target(nextStarted()));

        Intent store = link("com.android.view.activity", 0)
                .putExtra("key_activity_class", TemplateStoreActivity.class.getCanonicalName());
        Robolectric.buildActivity(ViewDetailActivity.class, store).setup();
        assertEquals(TemplateStoreActivity.class.getName(), target(nextStarted()));

        Robolectric.buildActivity(ViewDetailActivity.class, link("com.android.view.app", 0)).setup();
        assertEquals(EntranceActivity.class.getName(), target(nextStarted()));

        Robolectric.buildActivity(ViewDetailActivity.class, link("com.android.view.other", 0)).setup();
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
    }

    @Test
    public void deepLinkBeforeThePrivacyCheckGoesThroughTheSplashAndIsReplayed() throws Exception {
        UserSettings.markEnterMainPageBefore();
        Robolectric.buildActivity(ViewDetailActivity.class, link("com.android.view.detail", 3)).setup();
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), target(splash));
        assertNull(nextStarted());

        Activity screen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        screen.findViewById(R.id.iv_check_privacy).performClick();
        screen.findViewById(R.id.btn_privacy_check).performClick();
        assertTrue(UserSettings.isHasCheckPrivacy());
        Intent replay = nextStarted();
        assertEquals("com.android.view.splash", replay.getAction());
        assertEquals(EntranceActivity.class.getName(), target(nextStarted()));

        Robolectric.buildActivity(ViewDetailActivity.class, replay).setup();
        assertEquals(StickerDetailActivity.class.getName(), target(nextStarted()));
    }

    @Test
    public void holidayNotificationShowsOnceOnTheConfiguredDayAndItsClickOpensTheApp() throws Exception {
        // A zone where it is now about noon, so the hours 11-13 hold whenever the test runs.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = 12 - utcHour;
        offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset < 0 ? "-" : "+") + Math.abs(offset)));
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        final String config = "{\"id\":\"root\",\"childModules\":[{\"id\":\"121\",\"name\":\"" + (day == 0 ? 7 : day)
                + "\"},{\"id\":\"122\",\"name\":\"11~13\"},{\"id\":\"119\",\"name\":\"Holiday\"},"
                + "{\"id\":\"120\",\"name\":\"Enjoy\"}]}";
        StandInServer.start();
        StandInServer.register("/config.example/" + ConfigLoader.PRELOAD_PATH, new StandInServer.Handler() {
            @Override
            public StandInServer.Answer handle(String method, String query, byte[] body) throws java.io.IOException {
                return new StandInServer.Answer(200, "application/json", config.getBytes("UTF-8"));
            }
        });
        UserSettings.setEnableNotification(true);
        // Robolectric keeps the job list of earlier tests' applications: keep this start's notifier.
        Field jobs = ScheduleJobService.class.getDeclaredField("JOBS");
        jobs.setAccessible(true);
        List<?> scheduled = (List<?>) jobs.get(null);
        Object notifier = null;
        for (Object job : scheduled) {
            if (job instanceof HolidayNotifier) {
                notifier = job;
            }
        }
        for (Object job : scheduled) {
            if (job instanceof HolidayNotifier && job != notifier) {
                scheduled.remove(job);
            }
        }
        // The home screen loads the preload config; the notifier the app scheduled follows it.
        Field firstRun = PreloadManager.class.getDeclaredField("firstRun");
        firstRun.setAccessible(true);
        firstRun.set(PreloadManager.getInstance(), true);
        PreloadManager.getInstance().startPreload();

        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final int[] ticks = {0};
        TestHelp.waitUntil("notification 8008", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (ticks[0]++ % 25 == 0) {
                    app.sendBroadcast(new Intent(app.getPackageName() + ".schedulejbo.action"));
                }
                return shadowOf(manager).getNotification(8008) != null;
            }
        });
        Notification shown = shadowOf(manager).getNotification(8008);

        manager.cancel(8008);
        app.sendBroadcast(new Intent(app.getPackageName() + ".schedulejbo.action"));
        Thread.sleep(300);
        AppStart.settle();
        assertNull("shown twice on one day", shadowOf(manager).getNotification(8008));

        shown.contentIntent.send();
        Intent open = nextStarted();
        assertEquals(ViewDetailActivity.class.getName(), target(open));
        assertEquals("com.android.view.app", open.getAction());
    }

    @Test
    public void packageReceiverTakesPluginInstalls() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = STICKER;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        for (String action : new String[]{Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED}) {
            Intent broadcast = new Intent(action, Uri.parse("package:" + STICKER));
            List<android.content.BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(broadcast);
            assertEquals(1, receivers.size());
            receivers.get(0).onReceive(app, broadcast);
        }
        assertTrue(PackageReceiver.isInstalled(STICKER));
        assertFalse(PackageReceiver.isInstalled("other.plugin"));
    }
}
