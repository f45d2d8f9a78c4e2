// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package androidx.work.impl.background.systemalarm;

import android.content.Context;

import java.util.List;

import defaultpackage.WorkSpec;

public class ConstraintProxy {
    /** Turns the constraint receivers on or off for the given work; the stand-in has none. */
    public static void updateAll(Context context, List<WorkSpec> workSpecs) {
    }
}
