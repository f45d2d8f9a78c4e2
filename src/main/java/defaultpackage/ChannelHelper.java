package defaultpackage;

import android.content.Context;

/**
 * Country of the SIM card, and the extras that a channel packer writes into the APK. This build
 * is not channel-packed, so the extras are absent (null).
 */
public class ChannelHelper {

    public static String getCountryCode(Context context) {
        return RegionHelper.getDeviceCountry();
    }

    public static String getChannelExtras(Context context) {
        return null;
    }
}
