// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/** Hands out alarm ids in turn, kept in shared preferences. */
public class IdGenerator {
    private final SharedPreferences prefs;

    public IdGenerator(Context context) {
        prefs = context.getSharedPreferences("androidx.work.util.id", Context.MODE_PRIVATE);
    }

    public synchronized int nextAlarmManagerId() {
        int id = prefs.getInt("next_alarm_manager_id", 0);
        prefs.edit().putInt("next_alarm_manager_id", id == Integer.MAX_VALUE ? 0 : id + 1).apply();
        return id;
    }
}
