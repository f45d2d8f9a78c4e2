package defaultpackage;

import com.umeng.statistics.StatisticsUtils;

/**
 * The store detail screens' usage events, sent through the analytics stand-in.
 */
public class StatisticsHelper {

    public static void logEvent(String stat, String key, String value) {
        StatisticsUtils.statisics("fun", stat, new String[]{key, value});
    }

    public static void logEventWithType(String type, String stat, String key, String value) {
        StatisticsUtils.statisics(type, stat, new String[]{key, value});
    }

    public static void logAction(String value) {
        AnalyticsEvents.trackStoreClick(value);
    }

    public static void logDownloadEvent(String value) {
        AnalyticsEvents.trackStoreAllDownload(value);
    }

    public static void logDownloadCount(String value) {
        AnalyticsEvents.trackTemplateDownload(value);
    }

    public static void logLaunch(String value) {
        AnalyticsEvents.trackStoreAllApply(value);
    }

    public static void logLaunchCount(String value) {
        AnalyticsEvents.trackTemplateApply(value);
    }

    public static void logBannerDownload(String fromWhere, int position) {
        logEvent("banner_download", fromWhere, String.valueOf(position));
    }

    public static void logBannerDownloadTotal() {
        AnalyticsEvents.trackFunEvent("banner_download_total");
    }

    public static void logBannerLaunch(String fromWhere, int position) {
        logEvent("banner_apply", fromWhere, String.valueOf(position));
    }

    public static void logBannerLaunchTotal() {
        AnalyticsEvents.trackFunEvent("banner_apply_total");
    }
}
