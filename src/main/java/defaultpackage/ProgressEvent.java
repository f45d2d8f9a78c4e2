package defaultpackage;

/**
 * Posted by ProgressManager each time a task's simulated progress changes (99 is the end).
 */
public class ProgressEvent {

    private final String taskKey;
    private final int progress;
    private final boolean enable;

    public ProgressEvent(String taskKey, int progress, boolean enable) {
        this.taskKey = taskKey;
        this.progress = progress;
        this.enable = enable;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isEnable() {
        return enable;
    }
}
