package defaultpackage;

/**
 * Counts what the user does with the retain dialog of a locked report, by retain type.
 */
public class RetainStat {

    public static void trackShow(int retainType) {
        AnalyticsEvents.trackFaceEvent("retain", "show", String.valueOf(retainType));
    }

    public static void trackConfirm(int retainType) {
        AnalyticsEvents.trackFaceEvent("retain", "confirm", String.valueOf(retainType));
    }

    public static void trackCancel(int retainType) {
        AnalyticsEvents.trackFaceEvent("retain", "cancel", String.valueOf(retainType));
    }

    public static void trackReward(int retainType) {
        AnalyticsEvents.trackFaceEvent("retain", "reward", String.valueOf(retainType));
    }
}
