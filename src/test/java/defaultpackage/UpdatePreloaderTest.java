package defaultpackage;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.processdaemon.AuxiliaryService;
import com.melbera.camera.ui.entrance.EntranceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * UpdatePreloader follows the preload config from the config server (the stand-in): config 9002
 * (base64 JSON "update" items) picks the first item for this country, language and version code;
 * config 9999 lists the device ids that get block_se.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePreloaderTest {
    private static volatile String config = "{}";
    private static volatile int served;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        StandInServer.register("/config.example/" + ConfigLoader.PRELOAD_PATH, new StandInServer.Handler() {
            @Override
            public StandInServer.Answer handle(String method, String query, byte[] body) throws java.io.IOException {
                served++;
                return new StandInServer.Answer(200, "application/json", config.getBytes("UTF-8"));
            }
        });
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        TestHelp.clear(Preferences.class, "instance");
        TestHelp.clear(PreferenceStore.class, "instance");
    }

    /** Serves the update items and device ids, runs a preload from scratch; returns the stored update. */
    private String preload(String items, String deviceIds) throws Exception {
        String update = Base64.encodeToString(("{\"update\":[" + items + "]}").getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        config = "{\"id\":\"root\",\"childModules\":[{\"id\":\"9002\",\"name\":\"" + update + "\"},"
                + "{\"id\":\"9999\",\"name\":\"" + deviceIds + "\"}]}";
        Preferences.getInstance().putString("upgrade_item", "");
        TestHelp.clear(PreloadManager.class, "instance");
        TestHelp.clear(UpdatePreloader.class, "instance");
        UpdatePreloader.getInstance();
        final int before = served;
        PreloadManager.getInstance().startPreload();
        TestHelp.waitUntil("the preload config", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return served > before && PreloadManager.getInstance().getNameById("9999") != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return Preferences.getInstance().getString("upgrade_item", "");
    }

    @Test
    public void updateConfigIsAppliedAndBlockSwitchFollowsTheDeviceList() throws Exception {
        String stored = preload("{\"msgid\":\"m1\",\"version\":7,\"content\":\"New\",\"enableCountries\":\"ALL\",\"enableVersion\":\"1+\"}",
                "x1,dev42");
        assertTrue(stored, stored.contains("\"msgid\":\"m1\"") && stored.contains("\"version\":\"7\""));
        assertTrue(PreferenceStore.getInstance().getBoolean("block_se", false));

        preload("{\"msgid\":\"m2\",\"enableCountries\":\"ALL\",\"enableVersion\":\"1\"}", "x1,x2");
        assertFalse(PreferenceStore.getInstance().getBoolean("block_se", true));
        // An update list that can't be read still leaves the device list applied.
        preload("\"x\"", "dev42");
        assertTrue(PreferenceStore.getInstance().getBoolean("block_se", false));
    }

    @Test
    public void firstItemMatchingCountryOrLanguageAndVersionCodeWins() throws Exception {
        String noPlace = "{\"msgid\":\"a\",\"enableCountries\":\"CN,JP\",\"enableLanguages\":\"de\",\"enableVersion\":\"1\"}";
        String tooOld = "{\"msgid\":\"b\",\"enableCountries\":\"us\",\"enableVersion\":\"2+\"}";
        String byLanguage = "{\"msgid\":\"c\",\"enableLanguages\":\"FR,EN\",\"enableVersion\":\"1+\"}";
        String later = "{\"msgid\":\"d\",\"enableCountries\":\"ALL\",\"enableVersion\":\"1\"}";
        assertTrue(preload(noPlace + "," + tooOld + "," + byLanguage + "," + later, "x").contains("\"msgid\":\"c\""));
        String byCountry = "{\"msgid\":\"g\",\"enableCountries\":\"zz," + CountryHelper.getCountry2().toLowerCase()
                + "\",\"enableLanguages\":\"de\",\"enableVersion\":\"1+\"}";
        assertTrue(preload(noPlace + "," + byCountry + "," + byLanguage, "x").contains("\"msgid\":\"g\""));

        String noVersion = "{\"msgid\":\"e\",\"enableCountries\":\"ALL\"}";
        String listed = "{\"msgid\":\"f\",\"enableCountries\":\"ALL\",\"enableVersion\":\"3,1\"}";
        assertTrue(preload(noVersion + "," + listed, "x").contains("\"msgid\":\"f\""));
        assertEquals("", preload(noVersion + "," + tooOld, "x"));
        // Only other exact versions listed: this version gets no update.
        assertEquals("", preload("{\"msgid\":\"h\",\"enableCountries\":\"ALL\",\"enableVersion\":\"3,5\"}", "x"));
    }

    /** The app's start creates the preloader: the served 9999 list sets block_se, so AuxiliaryService starts InnerService2. */
    @Test
    public void theAppStartAppliesTheServedConfigs() throws Exception {
        String update = Base64.encodeToString("{\"update\":[{\"msgid\":\"m3\",\"enableCountries\":\"ALL\",\"enableVersion\":\"1+\"}]}"
                .getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        config = "{\"id\":\"root\",\"childModules\":[{\"id\":\"9002\",\"name\":\"" + update + "\"},{\"id\":\"9999\",\"name\":\"x1,dev42\"}]}";
        TestHelp.clear(PreloadManager.class, "instance");
        TestHelp.clear(UpdatePreloader.class, "instance");
        app.onCreate();
        Activity splash = AppStart.launch();
        splash.findViewById(R.id.btn_privacy_check).performClick();
        // The home starts the preload when it is left.
        ActivityController<EntranceActivity> home = Robolectric.buildActivity(EntranceActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        AppStart.settle();
        home.pause().stop();
        TestHelp.waitUntil("block_se from the served list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceStore.getInstance().getBoolean("block_se", false);
            }
        });
        assertTrue(Preferences.getInstance().getString("upgrade_item", "").contains("\"msgid\":\"m3\""));
        Robolectric.buildService(AuxiliaryService.class).create();
        assertEquals(AuxiliaryService.InnerService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
