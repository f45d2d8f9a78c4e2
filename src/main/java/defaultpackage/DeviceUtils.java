package defaultpackage;

import android.content.Context;
import android.os.Build;

/**
 * Screen density and vendor ROM checks.
 */
public class DeviceUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Vendor ROMs (MIUI, EMUI) that report the navigation bar differently. */
    public static boolean isSpecialRom() {
        String maker = Build.MANUFACTURER;
        return "Xiaomi".equalsIgnoreCase(maker) || "HUAWEI".equalsIgnoreCase(maker);
    }
}
