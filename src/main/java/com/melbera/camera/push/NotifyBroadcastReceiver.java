/*
 * Routes notification click and delete broadcasts to one-shot listeners. A caller registers an
 * ActionListener under a key, and the broadcast carries that key in the key_listener extra.
 * onReceive looks the key up in the shared static map, calls onClick or onDelete depending on the
 * intent action, and then drops the entry.
 */
package com.melbera.camera.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

public class NotifyBroadcastReceiver extends BroadcastReceiver {

    public interface ActionListener {
        void onClick(Intent intent);

        void onDelete(Intent intent);
    }

    public static String notifyClickAction = "com.photoeditor.faceapp.facesecret_notify_action_notify_click";
    public static String notifyDeleteAction = "com.photoeditor.faceapp.facesecret_notify_action_notify_delete";
    public static String keyParam = "key_param";
    public static String keyListener = "key_listener";
    public static Map<String, ActionListener> listeners = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        String key = intent.getStringExtra(keyListener);
        // Broadcasts without the key extra, or with a key that has no registered listener, are
        // ignored and leave the map unchanged.
        if (key == null) {
            return;
        }
        ActionListener listener = listeners.get(key);
        if (listener == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(notifyClickAction, action)) {
            listener.onClick(intent);
        } else if (TextUtils.equals(notifyDeleteAction, action)) {
            listener.onDelete(intent);
        }
        // The entry is removed after any broadcast that carries its key, even one whose action
        // matches neither constant, so each registration is used at most once.
        listeners.remove(key);
    }

    public static void registerListener(String key, ActionListener listener) {
        // Registering again under the same key replaces the earlier listener.
        listeners.put(key, listener);
    }
}
