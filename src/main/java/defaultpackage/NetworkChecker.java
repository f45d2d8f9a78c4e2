package defaultpackage;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells whether the caller runs in the app's main process (the one named after the package).
 */
public class NetworkChecker {

    public static boolean isMainProcess(Context context) {
        String name = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    name = info.processName;
                    break;
                }
            }
        }
        return name == null || name.equals(context.getPackageName());
    }
}
