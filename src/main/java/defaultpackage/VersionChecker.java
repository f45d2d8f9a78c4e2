package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.melbera.camera.R;

/**
 * Store items name the app version they need; an item newer than this app is refused with a
 * prompt to update.
 */
public class VersionChecker {

    public static int getCurrentVersion() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean check(Activity activity, int type, int versionCode) {
        if (versionCode <= getCurrentVersion()) {
            return true;
        }
        Toast.makeText(activity, R.string.version_too_low, Toast.LENGTH_SHORT).show();
        return false;
    }

    public static boolean checkVersion(Activity activity, int type, int versionCode) {
        return check(activity, type, versionCode);
    }

    public static boolean isVersionOk(Activity activity, int type, int versionCode) {
        return check(activity, type, versionCode);
    }

    public static boolean isSupported(Activity activity, int type, int versionCode) {
        return check(activity, type, versionCode);
    }

    public static boolean isVersionSupported(Activity activity, int type, int versionCode) {
        return check(activity, type, versionCode);
    }
}
