package defaultpackage;

import android.os.Build;

public final class SdkInfo {
    private SdkInfo() {
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
