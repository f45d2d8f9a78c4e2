package defaultpackage;

/**
 * Records how the user leaves and uses screens: exits, store downloads and applies, and the
 * channel chosen to share.
 */
public class AppExitHelper {

    private static void track(String event, String... keyValues) {
        AnalyticsEvents.trackGrowingEvent(event, keyValues);
    }

    public static void exitApp() {
        track("app_exit", "where", "editor");
    }

    public static void handleExit() {
        track("app_exit", "where", "gallery");
    }

    public static void onFinish() {
        track("app_exit", "where", "preview");
    }

    public static void onExit() {
        track("store_detail_exit");
    }

    public static void onPageClosed() {
        track("store_category_exit");
    }

    public static void onDownloadStart(String pkgName) {
        track("store_download_start", "pkg", pkgName);
    }

    public static void onDownloadEnd(String pkgName) {
        track("store_download_end", "pkg", pkgName);
    }

    public static void onDownload(String name) {
        track("store_download", "name", name);
    }

    public static void onDownloaded(String name) {
        track("store_download", "name", name);
    }

    public static void onApply(String name) {
        track("store_apply", "name", name);
    }

    public static void onApplied(String name) {
        track("store_apply", "name", name);
    }

    public static void recordShareChannel(String channel) {
        track("share_channel", "channel", channel);
    }
}
