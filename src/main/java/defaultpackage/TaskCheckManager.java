package defaultpackage;

/**
 * Runs store actions that may need a check first: free actions run at once, others are not run
 * here. Also counts the downloads started.
 */
public class TaskCheckManager {

    private static final TaskCheckManager INSTANCE = new TaskCheckManager();

    private int downloadsStarted;

    public static TaskCheckManager getInstance() {
        return INSTANCE;
    }

    public synchronized void notifyDownloadStarted() {
        downloadsStarted++;
    }

    public synchronized int getDownloadsStarted() {
        return downloadsStarted;
    }

    public void execute(boolean isFree, CheckedTask task) {
        if (task == null) {
            return;
        }
        if (isFree) {
            task.run();
        }
    }
}
