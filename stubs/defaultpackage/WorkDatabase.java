// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

public class WorkDatabase {
    private final SystemIdInfoDao systemIdInfoDao = new SystemIdInfoDao();
    private final WorkSpecDao workSpecDao = new WorkSpecDao();

    public SystemIdInfoDao systemIdInfoDao() {
        return systemIdInfoDao;
    }

    public WorkSpecDao workSpecDao() {
        return workSpecDao;
    }
}
