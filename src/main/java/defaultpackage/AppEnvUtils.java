package defaultpackage;

import android.content.Context;

/**
 * Facts about the installed app that the strategy SDK sends and keys its cache by.
 */
public final class AppEnvUtils {
    private AppEnvUtils() {
    }

    /**
     * 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        return DeviceIdHelper.getVersionCode(context);
    }

    /**
     * Lower-case hex MD5, as SignUtil makes it.
     */
    public static String md5(String text) {
        return SignUtil.md5(text);
    }
}
