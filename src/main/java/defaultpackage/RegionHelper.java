package defaultpackage;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The user's country as the SIM and the mobile network report it, upper case; empty when unknown.
 */
public class RegionHelper {

    public static String getDeviceCountry() {
        TelephonyManager tm = getTelephony();
        return tm == null ? "" : upper(tm.getSimCountryIso());
    }

    public static String getNetworkCountry() {
        TelephonyManager tm = getTelephony();
        return tm == null ? "" : upper(tm.getNetworkCountryIso());
    }

    private static TelephonyManager getTelephony() {
        Context context = AppContext.getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String upper(String iso) {
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }
}
