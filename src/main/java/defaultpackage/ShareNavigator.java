package defaultpackage;

/**
 * Reports the steps of the share, rate, pay and reward flows, each with the source or channel it
 * concerns, to the analytics events.
 */
public class ShareNavigator {

    private static void report(String step, int value) {
        AnalyticsEvents.trackFunEvent(step + "_" + value);
    }

    public static void reportProgressHigh(int source) {
        report("report_progress_high", source);
    }

    public static void reportProgressLow(int source) {
        report("report_progress_low", source);
    }

    public static void reportComplete(int source) {
        report("report_complete", source);
    }

    public static void reportRateShown(int source) {
        report("report_rate_show", source);
    }

    public static void reportInspireChoice(int choice) {
        report("report_inspire_choice", choice);
    }

    public static void reportPayShown(int source) {
        report("report_pay_show", source);
    }

    public static void reportPayCancel(int source) {
        report("report_pay_cancel", source);
    }

    public static void reportPayClose(int source) {
        report("report_pay_close", source);
    }

    public static void reportRewardFail(int source) {
        report("report_reward_fail", source);
    }

    public static void reportSuccess(int channel) {
        report("share_success", channel);
    }

    public static void reportCancel(int channel) {
        report("share_cancel", channel);
    }

    public static void reportFailed(int channel) {
        report("share_failed", channel);
    }

    public static void showPanel(int source) {
        report("share_panel_show", source);
    }

    public static void hidePanel(int source) {
        report("share_panel_hide", source);
    }

    public static void clear(int source) {
        report("share_panel_clear", source);
    }
}
