/*
 * Builds delay_met commands for scheduled work whose start time has passed and whose constraints
 * hold. scheduleDelayMet loads the scheduled WorkSpecs for the configured scheduler id and
 * refreshes the constraint proxies with them. It then loads the specs into a tracker, filters
 * them, and queues one AddCommand per eligible spec on the dispatcher, using the handler's start
 * id. The tracker is reset at the end.
 */
package defaultpackage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.RestrictTo;

import androidx.work.impl.background.systemalarm.ConstraintProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles constraint changes for the {@link Dispatcher} by queueing delay_met commands.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ConstraintsCommandHandler {
    private static final String TAG = Logger.tagWithPrefix("ConstraintsCmdHandler");

    private final Context mContext;
    private final ConstraintsTracker mConstraintsTracker;
    private final int mStartId;
    private final Dispatcher mDispatcher;

    ConstraintsCommandHandler(Context context, int startId, Dispatcher dispatcher) {
        mContext = context;
        mStartId = startId;
        mDispatcher = dispatcher;
        // The tracker has no listener, so it is only polled through areAllConstraintsMet during
        // scheduleDelayMet.
        mConstraintsTracker = new ConstraintsTracker(mContext, null /* listener */);
    }

    /**
     * Handles the scheduling and updating of {@link WorkSpec}s to ensure they fire when the
     * constraints are met.
     */
    void scheduleDelayMet() {
        int schedulerId = mDispatcher.getWorkManager().getConfiguration().getSchedulerId();
        List<WorkSpec> workSpecs = mDispatcher.getWorkManager().getWorkDatabase().workSpecDao()
                .getScheduledWork(schedulerId);
        ConstraintProxy.updateAll(mContext, workSpecs);
        // The specs are loaded here, before the filter below, which queries the tracker for each
        // spec id.
        mConstraintsTracker.replace(workSpecs);

        List<WorkSpec> eligibleWorkSpecs = new ArrayList<>(workSpecs.size());
        long now = System.currentTimeMillis();
        for (WorkSpec workSpec : workSpecs) {
            String workSpecId = workSpec.name;
            // A spec qualifies once its schedule time has passed, and its constraints are checked
            // only if it has any; with a schedule time of 1000 and now at 999, it is skipped
            // regardless of constraints.
            if (now >= workSpec.getScheduleTime()
                    && (!workSpec.hasConstraints()
                    || mConstraintsTracker.areAllConstraintsMet(workSpecId))) {
                eligibleWorkSpecs.add(workSpec);
            }
        }

        for (WorkSpec workSpec : eligibleWorkSpecs) {
            String workSpecId = workSpec.name;
            Intent intent = AlarmIntents.createDelayMetIntent(mContext, workSpecId);
            Logger.get().debug(TAG, String.format("Creating a delay_met command for "
                            + "workSpec with id (%s)", workSpecId));
            mDispatcher.add(new Dispatcher.AddCommand(mDispatcher, intent, mStartId));
        }
        // Undoes the replace above once the commands are queued.
        mConstraintsTracker.reset();
    }
}
