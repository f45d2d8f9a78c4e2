// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

import android.content.Context;
import android.content.Intent;

/** Intents for the system alarm commands, addressed to this app. */
public final class AlarmIntents {
    static final String ACTION_DELAY_MET = "ACTION_DELAY_MET";
    static final String KEY_WORKSPEC_ID = "KEY_WORKSPEC_ID";

    private AlarmIntents() {
    }

    public static Intent createAlarmIntent(Context context, String workSpecId) {
        return createDelayMetIntent(context, workSpecId);
    }

    public static Intent createDelayMetIntent(Context context, String workSpecId) {
        return new Intent(ACTION_DELAY_MET).setPackage(context.getPackageName()).putExtra(KEY_WORKSPEC_ID, workSpecId);
    }
}
