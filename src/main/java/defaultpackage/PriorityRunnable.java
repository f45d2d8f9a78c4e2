package defaultpackage;

/**
 * Wraps a Runnable so that it runs at a chosen thread priority.
 */
public final class PriorityRunnable implements Runnable {
    private final Runnable runnable;
    private final int priority;

    public PriorityRunnable(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Sets the priority of whichever thread runs this, using Process values from -20 to 19.
        // The thread keeps that priority after run returns.
        android.os.Process.setThreadPriority(this.priority);
        this.runnable.run();
    }
}
