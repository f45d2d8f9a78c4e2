package defaultpackage;

/**
 * Tracks the camera session's background work (capture and save). While a session runs, its
 * tasks count as pending; stopping it finishes them and tells the listener, which readers of the
 * gallery use to wait for the newest capture.
 */
public class CameraSessionManager {
    public interface TaskListener {
        void onTasksDone();
    }

    private static final CameraSessionManager INSTANCE = new CameraSessionManager();

    private boolean running;
    private TaskListener taskListener;

    public static CameraSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        running = true;
    }

    public void stop() {
        TaskListener listener;
        synchronized (this) {
            running = false;
            listener = taskListener;
            taskListener = null;
        }
        if (listener != null) {
            listener.onTasksDone();
        }
    }

    public synchronized boolean hasPendingTasks() {
        return running;
    }

    public synchronized void setTaskListener(TaskListener listener) {
        taskListener = listener;
    }
}
