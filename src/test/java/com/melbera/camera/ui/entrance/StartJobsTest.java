package com.melbera.camera.ui.entrance;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.subscribe.ui.SubscribeActivity;
import com.melbera.camera.subscribe.ui.SubscribeBActivity;
import com.melbera.camera.ui.SplashActivity;
import com.melbera.camera.ui.face.FaceScanActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.main.CameraFragment;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.ui.settings.AboutActivity;
import com.melbera.camera.ui.settings.GuideManualActivity;
import com.melbera.camera.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import defaultpackage.AdapterItem;
import defaultpackage.BaseMultiItemAdapter;
import defaultpackage.CategoryItem;
import defaultpackage.ConfigLoader;
import defaultpackage.FunctionEntry;
import defaultpackage.HomepageConfig;
import defaultpackage.ItemClickHost;
import defaultpackage.Preferences;
import defaultpackage.UserSettings;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the home screen: splash, home, settings, camera host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
    private static final String HOMEPAGE = "/config.example/superpro-soft/photoeditor101/homepage-v2";

    @Before
    public void freshStart() throws Exception {
        TestHelp.clear(Preferences.class, "instance");
        // The home config is a process-wide singleton: forget what an earlier test loaded.
        HomepageConfig config = HomepageConfig.getInstance();
        set(ItemClickHost.class, config, "rootModule", null);
        set(ConfigLoader.class, config, "config", null);
        ((List<?>) get(ItemClickHost.class, config, "configListeners")).clear();
        set(butterknife.internal.DebouncingOnClickListener.class, null, "enabled", true);
        StandInServer.start();
    }

    @After
    public void serveTheFileAgain() {
        StandInServer.register(HOMEPAGE, null);
    }

    // ---- start ----

    @Test
    public void firstStartAsksForPrivacyThenShowsTheHomeFilledFromTheConfig() throws Exception {
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.findViewById(R.id.privacy_check_view).isShown());
        assertEquals("the policy link keeps its words whole", 1,
                ((android.widget.TextView) splash.findViewById(R.id.tv_check_privacy)).getLineCount());

        splash.findViewById(R.id.btn_privacy_check).performClick();
        Intent entrance = next(splash);
        assertEquals(EntranceActivity.class.getName(), entrance.getComponent().getClassName());
        assertTrue(entrance.getBooleanExtra("EXTRA_FROM_SPLASH", false));
        assertTrue(UserSettings.isHasCheckPrivacy());

        EntranceActivity home = awaitGrid((EntranceActivity) AppStart.follow(entrance));
        for (int id : new int[] {R.id.tv_edit, R.id.tv_camera, R.id.tv_subscribe, R.id.img_menu}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertEquals(View.GONE, home.findViewById(R.id.error_layout).getVisibility());
        List<AdapterItem> rows = grid(home).getData();
        FunctionEntry functions = (FunctionEntry) rows.get(0);
        List<Integer> tiles = new ArrayList<>();
        for (Object tile : functions.getAdapter().getData()) {
            tiles.add(((CategoryItem) tile).getCategoryId());
        }
        assertEquals(Arrays.asList(200, 201, 202, 203), tiles);
        // The hot effects: the items of the first category of each store module of the config.
        assertEquals(Arrays.asList("Smile", "Heart", "Warm", "Cool"), storeItemNames(rows));
        // A hot effect's download button: its round background lies under its icon, in the middle.
        RecyclerView list = home.findViewById(R.id.list_view);
        View button = null;
        for (int i = 0; button == null && i < list.getChildCount(); i++) {
            button = list.getChildAt(i).findViewById(R.id.download_apply_btn);
        }
        View bg = button.findViewById(R.id.view_bg);
        assertEquals(button.getWidth() / 2, (bg.getLeft() + bg.getRight()) / 2, 1);
    }

    @Test
    public void secondStartSkipsThePrivacyStep() throws Exception {
        Activity splash = AppStart.launch();
        splash.findViewById(R.id.btn_privacy_check).performClick();
        AppStart.follow(next(splash));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity again = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        assertNull(again.findViewById(R.id.privacy_check_view));
        assertTrue(again.isFinishing());
        assertEquals(EntranceActivity.class.getName(), next(again).getComponent().getClassName());
        assertNull(next(again));
    }

    @Test
    public void brokenConfigShowsTheErrorLayoutAndRetryLoadsAgain() throws Exception {
        StandInServer.register(HOMEPAGE, new StandInServer.Handler() {
            @Override
            public StandInServer.Answer handle(String method, String query, byte[] body) {
                return new StandInServer.Answer(200, "application/json", "{\"childModules\": [".getBytes());
            }
        });
        // The code shows the error layout when there is neither a config nor a network.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final EntranceActivity home = openHome();
        TestHelp.waitUntil("the failed load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomepageConfig.getInstance().getStoreModules() == null && !loading(home);
            }
        });
        View error = home.findViewById(R.id.error_layout);
        assertTrue(error.isShown());
        assertEquals(View.GONE, home.findViewById(R.id.list_view).getVisibility());

        StandInServer.register(HOMEPAGE, null);
        home.findViewById(R.id.retry_btn).performClick();
        awaitGrid(home);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(4, storeItemNames(grid(home).getData()).size());
    }

    // ---- from home ----

    @Test
    public void cameraShowsTheCameraPageAndBackReturnsHome() throws Exception {
        EntranceActivity home = openHome();
        click(home.findViewById(R.id.tv_camera));
        assertEquals(1, home.getPager().getCurrentItem());
        assertTrue(cameraFragment(home).isVisible());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppStart.settle();
        assertEquals(0, home.getPager().getCurrentItem());
        assertFalse(home.isFinishing());
    }

    @Test
    public void editOpensTheGalleryToPickAPictureToEdit() throws Exception {
        EntranceActivity home = openHome();
        click(home.findViewById(R.id.tv_edit));
        Intent pick = next(home);
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("com.melbera.camera.action.PICK_TO_EDIT", pick.getAction());
        assertEquals("edit", pick.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE"));
        assertTrue(AppStart.follow(pick) instanceof GalleryActivity);
    }

    @Test
    public void eachFunctionTileOpensItsScreen() throws Exception {
        EntranceActivity home = openHome();
        RecyclerView tiles = home.findViewById(R.id.trending_list_view);
        assertEquals(4, tiles.getChildCount());
        String[] faceActions = {"ACTION_AGE_CAMERA", null, "ACTION_EXOTIC_BLEND", "ACTION_GENDER_SWITCH"};
        for (int i = 0; i < 4; i++) {
            click(tiles.getChildAt(i));
            Intent opened = next(home);
            if (i == 1) {
                assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("com.melbera.camera.action.PICK_TO_EDIT", opened.getAction());
                assertTrue(opened.getBooleanExtra("EXTRA_IS_ARTIST", false));
            } else {
                assertEquals(FaceScanActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(faceActions[i], opened.getStringExtra("EXTRA_ACTION"));
            }
        }
    }

    @Test
    public void subscribeOpensTheSubscriptionGateForAnUnpaidUser() throws Exception {
        EntranceActivity home = openHome();
        click(home.findViewById(R.id.tv_subscribe));
        ShadowActivity.IntentForResult gate = shadowOf(home).getNextStartedActivityForResult();
        // The strategy config picks the A or the B page.
        String page = gate.intent.getComponent().getClassName();
        assertTrue(page, page.equals(SubscribeActivity.class.getName()) || page.equals(SubscribeBActivity.class.getName()));
        assertEquals(100, gate.requestCode);
        assertEquals(page, AppStart.follow(gate.intent).getClass().getName());
    }

    // ---- settings ----

    @Test
    public void menuOpensTheSettingsWhoseRowsDoWhatTheirCodeSays() throws Exception {
        EntranceActivity home = openHome();
        click(home.findViewById(R.id.img_menu));
        Intent open = next(home);
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();

        assertTrue(UserSettings.isPlayShutterSound());
        click(settings.findViewById(R.id.first_setting_sound));
        assertFalse(UserSettings.isPlayShutterSound());
        click(settings.findViewById(R.id.first_setting_notification));
        assertTrue(UserSettings.isEnableNotification());
        // Outside test mode there is no subscribe switch.
        assertEquals(View.GONE, settings.findViewById(R.id.first_setting_subscribe).getVisibility());

        click(settings.findViewById(R.id.first_setting_guide_manual));
        Intent guide = next(settings);
        assertEquals(GuideManualActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(0, guide.getIntExtra(GuideManualActivity.EXTRA_GUIDE_TYPE, -1));
        click(settings.findViewById(R.id.first_setting_feedback));
        Intent mail = next(settings);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        click(settings.findViewById(R.id.first_setting_share));
        assertNull(next(settings));
        click(settings.findViewById(R.id.first_setting_more));
        assertEquals(SettingsActivity.class.getName(), next(settings).getComponent().getClassName());
        click(settings.findViewById(R.id.setting_about));
        assertEquals(AboutActivity.class.getName(), next(settings).getComponent().getClassName());

        click(settings.findViewById(R.id.filter_store_top_back));
        assertTrue(settings.isFinishing());
    }

    // ---- the camera host ----

    @Test
    public void mainActivityOnPageZeroShowsTheCamera() throws Exception {
        // The gallery and the preview open it for a user who has let the app use the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent camera = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.melbera.camera.extra.PAGE", 0);
        MainActivity host = (MainActivity) AppStart.follow(camera);
        CameraFragment page = null;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CameraFragment) {
                page = (CameraFragment) fragment;
            }
        }
        assertNotNull(page);
        assertTrue(page.isVisible());
        assertTrue(host.findViewById(R.id.take_photo).isShown());
    }

    // ---- the rules these rest on ----

    /** ViewDetailActivity sends a deep link's user to the splash (no action) and waits for it back. */
    @Test
    public void splashSendsTheDeepLinkBackOnlyWhenTheLinkScreenSentTheUser() throws Exception {
        Intent fromLink = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, fromLink).setup().get();
        splash.findViewById(R.id.btn_privacy_check).performClick();
        Intent first = next(splash);
        Intent second = next(splash);
        Intent replay = "com.android.view.splash".equals(first.getAction()) ? first : second;
        Intent entrance = replay == first ? second : first;
        assertEquals(EntranceActivity.class.getName(), entrance.getComponent().getClassName());
        assertEquals("com.android.view.splash", replay.getAction());
        assertEquals("com.melbera.camera.service.ViewDetailActivity", replay.getComponent().getClassName());
        assertEquals(1, replay.getIntExtra("splash", 0));
    }

    /** Unticking the consent box disables accept: a tap on it does nothing until ticked again. */
    @Test
    public void acceptDoesNothingWhileTheConsentIsUnticked() throws Exception {
        Activity splash = AppStart.launch();
        click(splash.findViewById(R.id.iv_check_privacy));
        tap(splash.findViewById(R.id.btn_privacy_check));
        assertNull(next(splash));
        assertFalse(UserSettings.isHasCheckPrivacy());

        click(splash.findViewById(R.id.iv_check_privacy));
        tap(splash.findViewById(R.id.btn_privacy_check));
        assertEquals(EntranceActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(UserSettings.isHasCheckPrivacy());
    }

    /** Only modules named as store types count, and of each only its first category's items. */
    @Test
    public void hotEffectsTakeTheFirstCategoryOfEachStoreModule() throws Exception {
        final String config = "{\"id\":\"0\",\"childModules\":["
                + "{\"id\":\"1\",\"name\":\"banner\",\"childModules\":[{\"id\":\"11\",\"childModules\":["
                + item("Ad", "https://res.example/store/a.sticker.zip") + "]}]},"
                + "{\"id\":\"2\",\"name\":\"sticker\",\"childModules\":["
                + "{\"id\":\"21\",\"childModules\":[" + item("First", "https://res.example/store/b.sticker.zip") + "]},"
                + "{\"id\":\"22\",\"childModules\":[" + item("Second", "https://res.example/store/c.sticker.zip") + "]}]},"
                + "{\"id\":\"3\",\"name\":\"gif\",\"childModules\":[]}]}";
        StandInServer.register(HOMEPAGE, new StandInServer.Handler() {
            @Override
            public StandInServer.Answer handle(String method, String query, byte[] body) throws java.io.IOException {
                return new StandInServer.Answer(200, "application/json", config.getBytes("UTF-8"));
            }
        });
        EntranceActivity home = openHome();
        assertEquals(Arrays.asList("First"), storeItemNames(grid(home).getData()));
    }

    // ---- helpers ----

    private static String item(String name, String downUrl) {
        return "{\"id\":\"" + name + "\",\"name\":\"" + name + "\",\"pkgName\":\"p." + name
                + "\",\"type\":3,\"downUrl\":\"" + downUrl + "\"}";
    }

    /** From the launcher through the privacy check to the home with its grid loaded. */
    private static EntranceActivity openHome() throws Exception {
        Activity splash = AppStart.launch();
        splash.findViewById(R.id.btn_privacy_check).performClick();
        final EntranceActivity home = (EntranceActivity) AppStart.follow(next(splash));
        if (home.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE) {
            return home;
        }
        return awaitGrid(home);
    }

    private static EntranceActivity awaitGrid(final EntranceActivity home) throws Exception {
        TestHelp.waitUntil("the hot effects", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View list = home.findViewById(R.id.list_view);
                return list.getVisibility() == View.VISIBLE && !storeItemNames(grid(home).getData()).isEmpty();
            }
        });
        AppStart.settle();
        return home;
    }

    private static boolean loading(EntranceActivity home) {
        try {
            return (Boolean) get(EntranceFragment.class, home.entranceFragment, "loading");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static BaseMultiItemAdapter<AdapterItem, ?> grid(Activity home) {
        return (BaseMultiItemAdapter<AdapterItem, ?>) ((RecyclerView) home.findViewById(R.id.list_view)).getAdapter();
    }

    private static List<String> storeItemNames(List<AdapterItem> rows) {
        List<String> names = new ArrayList<>();
        for (AdapterItem row : rows) {
            if (row instanceof StoreOnlineBean) {
                names.add(((StoreOnlineBean) row).getName());
            }
        }
        return names;
    }

    private static CameraFragment cameraFragment(EntranceActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CameraFragment) {
                return (CameraFragment) fragment;
            }
        }
        return null;
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null ? intent : shadowOf(activity).getNextStartedActivity();
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        AppStart.settle();
    }

    /** A finger's tap: down and up on the view's middle. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.settle();
    }

    private static Object get(Class<?> cls, Object target, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
