/*
 * A service that cannot be bound. When it is created, it starts the nested InnerService2 through
 * DaemonLauncher, but only if the stored preference block_se is true. Each start command is only
 * reported to VdsAgent.
 */
package com.melbera.camera.processdaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.superpro.daemon.NotificationAssistService;

import defaultpackage.DaemonLauncher;
import defaultpackage.PreferenceStore;

public class AuxiliaryService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();

        if (PreferenceStore.getInstance().getBoolean("block_se", false)) {
            DaemonLauncher.getInstance().launch(this, InnerService2.class);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // START_NOT_STICKY tells the system not to recreate this service after killing it unless
        // start requests are still pending.
        return Service.START_NOT_STICKY;
    }

    public static class InnerService2 extends NotificationAssistService { }
}
