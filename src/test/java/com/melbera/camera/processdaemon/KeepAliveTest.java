package com.melbera.camera.processdaemon;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.melbera.camera.TestHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import defaultpackage.DaemonLauncher;
import defaultpackage.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHelp.clear(PreferenceStore.class, "instance");
    }

    @Test
    public void permanentServiceAndReceiverHandTheirIntentsToTheLauncher() {
        Intent start = new Intent("keep.alive").setClass(app, PermanentService.class);
        Robolectric.buildService(PermanentService.class, start).create().startCommand(0, 1);
        assertSame(start, DaemonLauncher.getInstance().getLastIntent());

        app.sendBroadcast(new Intent("keep.alive.tick").setComponent(new ComponentName(app, PermanentReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("keep.alive.tick", DaemonLauncher.getInstance().getLastIntent().getAction());
    }

    @Test
    public void auxiliaryServiceStartsInnerService2OnlyWhenBlockSeIsSet() {
        Robolectric.buildService(AuxiliaryService.class).create();
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceStore.getInstance().putBoolean("block_se", true);
        Robolectric.buildService(AuxiliaryService.class).create();
        assertEquals(AuxiliaryService.InnerService2.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
