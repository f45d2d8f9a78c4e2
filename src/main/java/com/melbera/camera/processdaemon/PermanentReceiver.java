/*
 * A broadcast receiver that reports each broadcast to VdsAgent and then passes the same intent,
 * together with this receiver, to DaemonLauncher's handle method.
 */
package com.melbera.camera.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.DaemonLauncher;

public class PermanentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        DaemonLauncher.getInstance().handle(this, intent);
	}
}
