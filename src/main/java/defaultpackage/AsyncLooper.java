/*
 * Lazily starts one background HandlerThread named "Async Handler" and hands out its Looper, so
 * callers can build Handlers whose work runs off the main thread.
 */
package defaultpackage;

import android.os.HandlerThread;
import android.os.Looper;

public class AsyncLooper {

    private Looper looper;
    private static AsyncLooper instance;


    private AsyncLooper() {
        startThread();
    }


    /**
     * Synchronized so that concurrent first calls start only one thread.
     */
    public static synchronized AsyncLooper getInstance() {
        if(instance == null) {
            instance = new AsyncLooper();
        }
        return instance;
    }

    private void startThread() {
        HandlerThread thread = new HandlerThread("Async Handler");
        thread.start();
        looper = thread.getLooper();
    }

    public Looper getLooper() {
        return looper;
    }

}
