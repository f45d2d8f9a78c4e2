package defaultpackage;

import android.content.Context;

/**
 * Whether a network connection is up (the check Reporter already has).
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        return Reporter.isNetworkAvailable(context);
    }

    public static boolean isConnected() {
        return isConnected(AppContext.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable() {
        return isConnected(AppContext.getContext());
    }

    public static boolean isAvailable() {
        return isConnected(AppContext.getContext());
    }
}
