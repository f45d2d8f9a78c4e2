package com.melbera.camera.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import defaultpackage.AppContext;

/**
 * Messages between the app's processes: send() broadcasts a code and an object, and every other
 * process of the app hands them to its listeners (arg2 is the sender's process id).
 */
public class ChildProcessBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_PID = "pid";
    private static final String EXTRA_OBJ = "obj";
    private static ChildProcessBroadcastReceiver instance;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final String action;

    public interface Listener {
        void onBroadcast(int arg1, int arg2, Serializable obj);
    }

    private ChildProcessBroadcastReceiver(Context context) {
        action = context.getPackageName() + ".child_process_broadcast";
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 only senders holding the app's signature permission reach it.
            context.registerReceiver(this, new IntentFilter(action), context.getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    public static synchronized ChildProcessBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new ChildProcessBroadcastReceiver(AppContext.getContext());
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void send(int code, Serializable obj) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_PID, Process.myPid());
        intent.putExtra(EXTRA_OBJ, obj);
        context.sendBroadcast(intent);
    }

    public void dispatch(int code) {
        send(code, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int pid = intent.getIntExtra(EXTRA_PID, 0);
        if (pid == Process.myPid()) {
            return;
        }
        int code = intent.getIntExtra(EXTRA_CODE, 0);
        Serializable obj = intent.getSerializableExtra(EXTRA_OBJ);
        for (Listener listener : listeners) {
            listener.onBroadcast(code, pid, obj);
        }
    }
}
