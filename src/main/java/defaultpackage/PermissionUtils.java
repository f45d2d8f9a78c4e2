package defaultpackage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. A request shows the system dialog and returns true; once a permission was
 * refused for good, it opens the app's settings page for a result instead and returns false.
 */
public class PermissionUtils {
    private static final String ASKED_PREFIX = "PERMISSION_ASKED_";

    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(String permission) {
        return isGranted(permission);
    }

    public static boolean isDenied(String permission) {
        return !isGranted(permission);
    }

    public static boolean isPermissionDenied(String permission) {
        return !isGranted(permission);
    }

    private static List<String> denied(String... permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (isDenied(permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    private static boolean refusedForGood(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (Preferences.getInstance().getBoolean(ASKED_PREFIX + permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static void markAsked(List<String> permissions) {
        for (String permission : permissions) {
            Preferences.getInstance().putBoolean(ASKED_PREFIX + permission, true);
        }
    }

    private static Intent settingsIntent(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
    }

    public static boolean request(Activity activity, int requestCode, String... permissions) {
        List<String> list = denied(permissions);
        if (list.isEmpty()) {
            return true;
        }
        if (refusedForGood(activity, list)) {
            activity.startActivityForResult(settingsIntent(activity), requestCode);
            return false;
        }
        markAsked(list);
        ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), requestCode);
        return true;
    }

    public static boolean request(Fragment fragment, int requestCode, String... permissions) {
        List<String> list = denied(permissions);
        if (list.isEmpty()) {
            return true;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        if (refusedForGood(activity, list)) {
            fragment.startActivityForResult(settingsIntent(activity), requestCode);
            return false;
        }
        markAsked(list);
        fragment.requestPermissions(list.toArray(new String[0]), requestCode);
        return true;
    }

    public static boolean requestPermission(Activity activity, int requestCode, String permission) {
        return request(activity, requestCode, permission);
    }

    public static boolean requestPermission(Fragment fragment, int requestCode, String permission) {
        return request(fragment, requestCode, permission);
    }

    public static boolean requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        return request(fragment, requestCode, permissions);
    }
}
