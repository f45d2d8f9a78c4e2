// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

public class WorkContext {
    private final WorkDatabase database = new WorkDatabase();
    private final Configuration configuration = new Configuration();

    public WorkDatabase getWorkDatabase() {
        return database;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public static class Configuration {
        public int getSchedulerId() {
            return 0;
        }
    }
}
