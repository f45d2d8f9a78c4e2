package com.dorbetor.sdk;

import android.app.Application;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.melbera.camera.TestHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import defaultpackage.StrategyManager;
import defaultpackage.VipConfigManager;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The strategy SDK as the app's start runs it: SdkCore.init asks the strategy server (the
 * stand-in) for the VIP config 107, which reaches StrategyManager and VipConfigManager.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategySdkTest {
    private static final String PATH = "/strategy.example/api/strategy";
    /** null: serve the stand-in's file; otherwise answer this code with this body. */
    static volatile Integer failCode;
    static volatile String failBody = "";
    static volatile String lastRequest;
    static volatile int requests;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        StandInServer.register(PATH, new StandInServer.Handler() {
            @Override
            public StandInServer.Answer handle(String method, String query, byte[] body) throws java.io.IOException {
                lastRequest = new String(body, "UTF-8");
                requests++;
                if (failCode != null) {
                    return new StandInServer.Answer(failCode, "application/json", failBody.getBytes("UTF-8"));
                }
                return new StandInServer.Answer(200, "application/json",
                        Files.readAllBytes(new File("stubs/server-data" + PATH).toPath()));
            }
        });
        // A fresh start of the parts the SDK feeds: Robolectric keeps static singletons.
        TestHelp.clear(StrategySdk.class, "instance");
        TestHelp.clear(StrategyManager.class, "instance");
        TestHelp.clear(LocalBroadcastManager.class, "mInstance");
        Class<?> holder = Class.forName(VipConfigManager.class.getName() + "$InstanceHolder");
        Field field = holder.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        Constructor<VipConfigManager> constructor = VipConfigManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        field.set(null, constructor.newInstance());
        requests = 0;
    }

    @After
    public void tearDown() {
        failCode = null;
    }

    private static int defaultLimit() {
        return VipConfigManager.getInstance().getDefaultLimit();
    }

    @Test
    public void startLoadsTheVipConfigFromTheStrategyServer() throws Exception {
        assertEquals(2003, defaultLimit());
        app.onCreate();
        TestHelp.waitUntil("VIP config from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return defaultLimit() == 2002;
            }
        });
        assertTrue(lastRequest, lastRequest.contains("app_key=photoeditor101") && lastRequest.contains("fun_ids=107"));
        String stored = app.getSharedPreferences("strategy", 0).getString("service_107", "");
        assertTrue(stored, stored.contains("\"zc\":\"US\"") && stored.contains("\"ent_id\":103"));
    }

    @Test
    public void aFailedRefreshKeepsTheLastConfigAndTheJobWaitsEightHours() throws Exception {
        String last = "{\"group_id\":1,\"configs\":[{\"config_id\":9,\"ent_id\":100,\"first_sub\":9}]}";
        SharedPreferences strategy = app.getSharedPreferences("strategy", 0);
        strategy.edit().putString("service_107", last).commit();
        failCode = 500;
        app.onCreate();
        assertEquals(9, defaultLimit());
        TestHelp.waitUntil("a refused request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests > 0 && TestHelp.logCount("StatisticsUtils", "strategy [error") > 0;
            }
        });

        failCode = 200;
        failBody = "<html>not json</html>";
        int before = TestHelp.logCount("StatisticsUtils", "strategy [error");
        StrategyManager.StrategyJob job = new StrategyManager.StrategyJob();
        assertTrue(job.canRun());
        job.doJob();
        assertFalse(job.canRun());
        TestHelp.waitUntil("an unreadable answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestHelp.logCount("StatisticsUtils", "strategy [error") > before;
            }
        });
        assertEquals(9, defaultLimit());
        assertEquals(last, strategy.getString("service_107", ""));
    }
}
