package defaultpackage;

public class DataSaver {

    public static void logEvent(String action, String... params) {

    }

    /**
     * Starts the task on the thread it names if it is not null; event and params are ignored.
     */
    public void save(DelayedTask task, String event, String... params) {
        if (task != null)
            task.execute();
    }

    public void saveWhere(DelayedTask task, String where) {
        save(task, "save", "where", where);
    }

    public void saveDefault(DelayedTask task) {
        save(task, "");
    }

    public void close() {

    }

    public void reset() {

    }
}
