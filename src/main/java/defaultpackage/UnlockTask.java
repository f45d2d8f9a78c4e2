package defaultpackage;

/**
 * Records that the item with this id has been unlocked by finishing a task.
 */
public class UnlockTask extends DownloadTask3 {

    public UnlockTask(String id, int jsonType) {
        super(id, jsonType);
    }

    public static boolean isUnlocked(String id) {
        return Preferences.getInstance().getBoolean("task_unlocked_" + id, false);
    }

    @Override
    public void run() {
        Preferences.getInstance().putBoolean("task_unlocked_" + id, true);
    }
}
