package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Opens a mail to the support address, with the app version and device in the subject.
 */
public class FeedbackHelper {
    private static final String ADDRESS = "feedback@app.example";

    public static void openFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ADDRESS));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + UrlOpener.getVersion(context)
                + " (" + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ")");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void open(Context context) {
        openFeedback(context);
    }
}
