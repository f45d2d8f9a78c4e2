package defaultpackage;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the strategy SDK: one serial queue and one pool for requests that may run
 * side by side; results go back to the UI thread through runOnUiThread.
 */
public final class TaskExecutor {
    private static ExecutorService serial;
    private static ExecutorService parallel;
    private static Handler uiHandler;

    private TaskExecutor() {
    }

    public static synchronized void init() {
        if (serial == null) {
            serial = Executors.newSingleThreadExecutor();
            parallel = Executors.newCachedThreadPool();
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Queues the task behind the earlier serial ones.
     */
    public static void execute(Runnable task) {
        execute(true, task);
    }

    public static void execute(boolean serialQueue, Runnable task) {
        init();
        (serialQueue ? serial : parallel).execute(task);
    }

    public static void runOnUiThread(Runnable task) {
        init();
        uiHandler.post(task);
    }
}
