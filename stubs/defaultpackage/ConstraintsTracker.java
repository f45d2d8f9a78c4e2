// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Tracks the work whose constraints are watched; the stand-in has no constraint sources, so none is met. */
public class ConstraintsTracker {
    private final Set<String> tracked = new HashSet<>();

    public ConstraintsTracker(Context context, Object listener) {
    }

    public void replace(List<WorkSpec> workSpecs) {
        tracked.clear();
        for (WorkSpec spec : workSpecs) {
            tracked.add(spec.name);
        }
    }

    public boolean areAllConstraintsMet(String workSpecId) {
        return false;
    }

    public void reset() {
        tracked.clear();
    }
}
