package defaultpackage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The device id (the Android id) and the app's version code.
 */
public class DeviceIdHelper {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
