// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

import java.util.ArrayList;
import java.util.List;

public class WorkSpecDao {
    private final List<WorkSpec> scheduled = new ArrayList<>();

    public synchronized List<WorkSpec> getScheduledWork(int schedulerId) {
        return new ArrayList<>(scheduled);
    }
}
