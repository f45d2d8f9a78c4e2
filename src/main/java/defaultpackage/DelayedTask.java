package defaultpackage;

import com.ox.component.utils.thread.ThreadPool;

/**
 * A Runnable posted after an optional delay: thread 1 runs it on the UI thread, thread 0 runs it
 * on the calling thread (posted to the UI thread when delayed), any other value on a worker thread.
 */
public abstract class DelayedTask implements Runnable {
    private final long delayMillis;
    private final int thread;

    public DelayedTask(int thread) {
        this(0L, thread);
    }

    public DelayedTask(long delayMillis, int thread) {
        this.delayMillis = delayMillis;
        this.thread = thread;
    }

    public void execute() {
        if (thread == 0 && delayMillis <= 0) {
            run();
        } else if (thread == 0 || thread == 1) {
            ThreadPool.runUITask(this, delayMillis);
        } else if (delayMillis > 0) {
            ThreadPool.getSubThreadHandler().postDelayed(this, delayMillis);
        } else {
            ThreadPool.runOnNonUIThread(this);
        }
    }

    public void start() {
        execute();
    }

    public static void execute(Runnable task) {
        ThreadPool.runOnNonUIThread(task);
    }

    public static void execute(final Runnable task, long delayMillis, int thread) {
        new DelayedTask(delayMillis, thread) {
            @Override
            public void run() {
                task.run();
            }
        }.execute();
    }
}
