/*
 * Runnable that passes the stored zzcim to the static zzcim.zza, then calls start on it.
 */
package defaultpackage;

import com.google.android.gms.internal.zzcim;

/**
    启动一个线程任务
 */
public final class ThreadStarter implements Runnable {

    private zzcim thread;

    public ThreadStarter(zzcim thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        zzcim.zza(thread);
        /**
            开启一个zzcim线程
         */
        thread.start();
    }
}
