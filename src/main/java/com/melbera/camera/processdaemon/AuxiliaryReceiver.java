/*
 * A broadcast receiver that does one thing with any broadcast it gets: it reports the broadcast to
 * the VdsAgent analytics hook.
 */
package com.melbera.camera.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class AuxiliaryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		VdsAgent.onBroadcastReceiver(this, context, intent);
	}

}
