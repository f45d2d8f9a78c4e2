// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

public class WorkSpec {
    public String name;
    public long periodStartTime;
    public long initialDelay;
    public boolean constrained;

    public long getScheduleTime() {
        return periodStartTime + initialDelay;
    }

    public boolean hasConstraints() {
        return constrained;
    }
}
