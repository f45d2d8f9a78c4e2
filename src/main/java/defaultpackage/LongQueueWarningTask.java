/*
 * A timed task that, when its scheduler reports a timeout, logs through the given service a
 * warning that tasks have been queued a long time.
 */
package defaultpackage;

import com.google.android.gms.internal.zzcim;
import com.google.android.gms.internal.zzckg;

public final class LongQueueWarningTask extends TimedTask {

    private zzckg logger;

    public LongQueueWarningTask(zzckg service, zzcim scheduler) {
        super(scheduler);
        logger = service;
    }

    @Override
    public final void onTimeout() {
        logger.zzawy().zzazf().log("Tasks have been queued for a long time");
    }

}
