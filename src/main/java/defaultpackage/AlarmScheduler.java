/*
 * Schedules and cancels one-shot AlarmManager alarms per work spec id, keeping each alarm's
 * request code in the work database as a SystemIdInfo row. setAlarm reuses a stored id, cancelling
 * the old alarm first, or allocates and stores a new one. cancelAlarm cancels the alarm and
 * deletes the row. Both private helpers rebuild the same service PendingIntent from
 * AlarmIntents.createAlarmIntent and the stored id, which is how a later cancel finds the alarm
 * set earlier.
 */
package defaultpackage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RestrictTo;

import com.growingio.android.sdk.autoburry.VdsAgent;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class AlarmScheduler {

    private static final String TAG = Logger.createTag("Alarms");

    public static void setAlarm(Context context, WorkContext workContext,
                                String workSpecId, long triggerAtMills) {
        SystemIdInfoDao systemIdInfoDao = workContext.getWorkDatabase().systemIdInfoDao();
        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);
        if (systemIdInfo != null) {
            int alarmId = systemIdInfo.systemId;
            // Reusing the stored id keeps one id per work spec, and cancelling first leaves only
            // the new trigger time scheduled.
            cancelAlarmWithId(context, workSpecId, alarmId);
            setAlarmWithId(context, workSpecId, alarmId, triggerAtMills);
        } else {
            IdGenerator idGenerator = new IdGenerator(context);
            int alarmId = idGenerator.nextAlarmManagerId();
            // The new id is stored before the alarm is set, so cancelAlarm can later find it by
            // workSpecId.
            systemIdInfoDao.insertSystemIdInfo(new SystemIdInfo(workSpecId, alarmId));
            setAlarmWithId(context, workSpecId, alarmId, triggerAtMills);
        }
    }

    public static void cancelAlarm(Context context, WorkContext workContext, String workSpecId) {
        SystemIdInfoDao systemIdInfoDao = workContext.getWorkDatabase().systemIdInfoDao();
        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);
        // With no stored row there is nothing to cancel, and the call does nothing.
        if (systemIdInfo != null) {
            int alarmId = systemIdInfo.systemId;
            cancelAlarmWithId(context, workSpecId, alarmId);
            Logger.get().debug(TAG, String.format("Removing SystemIdInfo for workSpecId (%s)", workSpecId));
            systemIdInfoDao.removeSystemIdInfo(workSpecId);
        }
    }

    private static void cancelAlarmWithId(Context context, String workSpecId, int systemId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = AlarmIntents.createAlarmIntent(context, workSpecId);
        // FLAG_NO_CREATE makes getService return null instead of creating an intent when none
        // matches, so cancel only runs for an alarm that still exists.
        int flags = PendingIntent.FLAG_NO_CREATE;
        PendingIntent pendingIntent;
        VdsAgent.onPendingIntentGetServiceBefore(context, systemId, alarmIntent, flags);
        pendingIntent = PendingIntent.getService(context, systemId, alarmIntent, flags);
        VdsAgent.onPendingIntentGetServiceAfter(context, systemId, alarmIntent, flags, pendingIntent);
        if (pendingIntent != null && alarmManager != null) {
            Logger.get().debug(TAG, String.format(
                    "Cancelling existing alarm with (workSpecId, systemId) (%s, %s)",
                    workSpecId, systemId));
            alarmManager.cancel(pendingIntent);
        }
    }

    private static void setAlarmWithId(Context context, String workSpecId, int alarmId, long triggerAtMills) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = AlarmIntents.createAlarmIntent(context, workSpecId);
        PendingIntent pendingIntent;
        VdsAgent.onPendingIntentGetServiceBefore(context, alarmId, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        pendingIntent = PendingIntent.getService(context, alarmId, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        VdsAgent.onPendingIntentGetServiceAfter(context, alarmId, alarmIntent, PendingIntent.FLAG_ONE_SHOT, pendingIntent);
        if (alarmManager != null) {
            // From KitKat on, set() may deliver inexactly, so setExact is used there and set()
            // only on older versions. RTC_WAKEUP means triggerAtMills is wall-clock time in
            // milliseconds and the alarm wakes the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMills, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMills, pendingIntent);
            }
        }
    }
}
