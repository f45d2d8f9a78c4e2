package defaultpackage;

import android.content.Context;

/**
 * Opens the app's Google Play page to review it, for the item with this id.
 */
public class ReviewTask extends DownloadTask3 {

    public ReviewTask(String id, int jsonType) {
        super(id, jsonType);
    }

    @Override
    public void run() {
        Context context = AppContext.getContext();
        BrowserLauncher.open(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }
}
