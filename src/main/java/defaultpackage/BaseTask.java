package defaultpackage;

/**
 * One unit of background work for TaskExecutor: execute does the work, onError hears what it
 * threw, and release always runs last.
 */
public abstract class BaseTask implements Runnable {

    public abstract void execute() throws Throwable;

    public void onError(Throwable error) {
    }

    public void release() {
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            onError(e);
        } finally {
            release();
        }
    }
}
