package com.ox.component.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's thread helpers: a shared worker pool, the UI thread's handler and one sub thread.
 */
public class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static Handler subThreadHandler;

    public static void runOnNonUIThread(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void runOnNonUIThread(final Runnable task, long delayMillis) {
        getSubThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EXECUTOR.execute(task);
            }
        }, delayMillis);
    }

    public static void runUITask(Runnable task) {
        UI_HANDLER.post(task);
    }

    public static void runUITask(Runnable task, long delayMillis) {
        UI_HANDLER.postDelayed(task, delayMillis);
    }

    public static void removeUITaskCallbacks(Runnable task) {
        UI_HANDLER.removeCallbacks(task);
    }

    public static synchronized Handler getSubThreadHandler() {
        if (subThreadHandler == null) {
            HandlerThread thread = new HandlerThread("sub-thread");
            thread.start();
            subThreadHandler = new Handler(thread.getLooper());
        }
        return subThreadHandler;
    }
}
