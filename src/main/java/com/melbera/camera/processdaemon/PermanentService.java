/*
 * A started service that cannot be bound. It reports each start command to VdsAgent, passes the
 * intent to DaemonLauncher.handle, and asks the system to restart it after a kill.
 */
package com.melbera.camera.processdaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.superpro.daemon.NotificationAssistService;

import defaultpackage.DaemonLauncher;

public class PermanentService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        super.onStartCommand(intent, flags, startId);

        DaemonLauncher.getInstance().handle(this, intent);

        // START_STICKY makes the system recreate the service after a kill and call onStartCommand
        // again, possibly with a null intent, which is then handed to DaemonLauncher.handle.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class InnerService1 extends NotificationAssistService { }
}
