package defaultpackage;

/**
 * Reports what happens in one store detail session (download, launch, close) to analytics.
 */
public class StoreSessionTracker {

    private static int downloads;
    private static int launches;

    public static synchronized void onDownload(String pkgName) {
        downloads++;
        AnalyticsEvents.trackFunEventWithSuffix("store_session", "download", pkgName);
    }

    public static synchronized void onLaunch(String pkgName) {
        launches++;
        AnalyticsEvents.trackFunEventWithSuffix("store_session", "launch", pkgName);
    }

    /** Sends the counts of the session and starts a new one. */
    public static synchronized void onClose() {
        AnalyticsEvents.trackFunEventWithSuffix("store_session", "close", downloads + "_" + launches);
        downloads = 0;
        launches = 0;
    }
}
