package defaultpackage;

import android.app.Activity;

/**
 * Opens the links of a store detail screen (an author's page) from that screen.
 */
public class LinkOpener {

    private final Activity activity;

    public LinkOpener(Activity activity) {
        this.activity = activity;
    }

    public void open(String url) {
        BrowserLauncher.open(activity, url);
    }
}
