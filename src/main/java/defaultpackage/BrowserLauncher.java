package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a web or store address in the app that handles it (the browser, Google Play).
 */
public class BrowserLauncher {

    /** Returns whether an app took the address. */
    public static boolean open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.e("BrowserLauncher", "no app for " + url, e);
            return false;
        }
    }

    public static boolean openUrl(Context context, String url) {
        return open(context, url);
    }
}
