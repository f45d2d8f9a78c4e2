package defaultpackage;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Country of the SIM card, and the extras that a channel packer writes into the APK. This build
 * is not channel-packed, so the extras are absent (null).
 */
public class ChannelHelper {

    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getSimCountryIso() : null;
        return iso == null ? "" : iso.toUpperCase();
    }

    public static String getChannelExtras(Context context) {
        return null;
    }
}
