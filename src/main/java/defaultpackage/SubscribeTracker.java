/*
 * Builds subscription-page analytics names of the form page_entrance_action and reports them
 * through AnalyticsEvents, together with key/value growing events. Events that go through
 * trackOrQueue are held in a static list while the UTM source reads "unknown". They are flushed on
 * a background thread when the source changes or when unregister is called. The constructor
 * registers the tracker with the application, so each instance must be paired with unregister. The
 * static helpers send fixed or joined event names directly.
 */
package defaultpackage;

import android.text.TextUtils;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.app.AppApplication;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscribeTracker implements UtmSourceTracker.BuyUserListener {

    /**
     * Supplies the page, entrance and optional extra strings that every event name is built from.
     */
    private StatisticsSource source;
    /**
     * Time of the last accepted trackLeave; it starts at 0, so the first call always passes the
     * debounce.
     */
    private long lastLeaveTime;
    /**
     * Type recorded by trackSelect and embedded in trackFail's name; it is null until trackSelect
     * runs, which yields "null" in the string.
     */
    private String selectedValue;

    public SubscribeTracker(StatisticsSource source) {
        this.source = source;
        AppApplication.getInstance().addListener(this);
    }

    /**
     * Static, so events queued by any tracker instance share one list and a flush from any
     * instance sends them all; it is created lazily on the first queued event.
     */
    private static CopyOnWriteArrayList<String> pendingEvents;

    /**
     * Only these events wait for attribution; trackClose, trackCloseClick, trackSuccess and
     * trackVideo always send at once.
     */
    private void trackOrQueue(String event) {
        if (TextUtils.equals(UtmSourceTracker.getInstance().getUtmSource(), "unknown")) {
            if (pendingEvents == null) {
                pendingEvents = new CopyOnWriteArrayList<>();
            }
            pendingEvents.add(event);
        } else {
            AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", event + getSuffix());
        }
    }

    /**
     * synchronized only covers posting the task, so two flushes can run concurrently; remove
     * returns true for just one of them, which keeps an event from being sent twice. The
     * copy-on-write iterator walks a snapshot, so removing inside the loop is allowed.
     */
    private synchronized void flushPendingEvents() {
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                if (pendingEvents != null && !pendingEvents.isEmpty()) {
                    Iterator<String> iterator = pendingEvents.iterator();
                    while (iterator.hasNext()) {
                        String e = iterator.next();
                        if (pendingEvents.remove(e)) {
                            AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", e + getSuffix());
                        }
                    }
                }
            }
        });
    }

    /**
     * With page "vip" and entrance "home" this reports "vip_home_show"; the growing event carries
     * the mainPageType pair only when the extra string is non-empty.
     */
    public void trackShow() {
        trackOrQueue(source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_show");
        if (TextUtils.isEmpty(source.getStatisticExtraStr())) {
            AnalyticsEvents.trackGrowingEvent(source.getStatisticPageStr() + EventKeys.showKey,
                    new String[]{EventKeys.entranceKey, source.getStatisticEntranceStr()});
        } else {
            AnalyticsEvents.trackGrowingEvent(source.getStatisticPageStr() + EventKeys.showKey,
                    new String[]{EventKeys.entranceKey, source.getStatisticEntranceStr(),
                            EventKeys.mainPageTypeKey, source.getStatisticExtraStr()});
        }
    }

    public void trackSelect(String type) {
        // Kept so that a later trackFail can name the option that failed.
        this.selectedValue = type;
        trackOrQueue(source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_" + type);
        if (TextUtils.isEmpty(source.getStatisticExtraStr())) {
            AnalyticsEvents.trackGrowingEvent(source.getStatisticPageStr() + EventKeys.clickKey,
                    new String[]{EventKeys.entranceKey, source.getStatisticEntranceStr(),
                            EventKeys.subPackKey, type});
        } else {
            AnalyticsEvents.trackGrowingEvent(source.getStatisticPageStr() + EventKeys.clickKey,
                    new String[]{EventKeys.entranceKey, source.getStatisticEntranceStr(),
                            EventKeys.subPackKey, type, EventKeys.mainPageTypeKey, source.getStatisticExtraStr()});
        }
    }

    public void trackClose() {
        AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_" + "close" + getSuffix());
        if (TextUtils.isEmpty(source.getStatisticExtraStr())) {
            AnalyticsEvents.trackGrowingEvent(source.getStatisticPageStr() + EventKeys.closeKey, new String[]{EventKeys.entranceKey, source.getStatisticEntranceStr()});
        } else {
            AnalyticsEvents.trackGrowingEvent(source.getStatisticPageStr() + EventKeys.closeKey, new String[]{EventKeys.entranceKey, source.getStatisticEntranceStr(), EventKeys.mainPageTypeKey, source.getStatisticExtraStr()});
        }
    }

    public void trackCloseClick() {
        AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_" + "closeClick" + getSuffix());
    }

    public void trackSuccess(String productId) {
        AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_" + mapProductType(productId) + "_success" + getSuffix());
        if (TextUtils.isEmpty(source.getStatisticExtraStr())) {
            AnalyticsEvents.trackGrowingEvent(source.getStatisticPageStr() + EventKeys.succKey, new String[]{EventKeys.entranceKey, source.getStatisticEntranceStr(), EventKeys.subPackKey, mapProductType(productId)});
        } else {
            AnalyticsEvents.trackGrowingEvent(source.getStatisticPageStr() + EventKeys.succKey, new String[]{EventKeys.entranceKey, source.getStatisticEntranceStr(), EventKeys.subPackKey, mapProductType(productId), EventKeys.mainPageTypeKey, source.getStatisticExtraStr()});
        }

    }

    /**
     * Returns the annual key when productId matches the id configured under 2003, the monthly key
     * for 2002, and "unknown" otherwise, including for null.
     */
    public static String mapProductType(String productId) {
        String payType = "unknown";
        if (TextUtils.equals(productId, ProductConfig.getProductId(2003))) {
            payType = EventKeys.annualKey;
        } else if (TextUtils.equals(productId, ProductConfig.getProductId(2002))) {
            payType = EventKeys.monthlyKey;
        }
        return payType;
    }

    /**
     * For page "vip", entrance "home", a selection "annual" and errorCode 7, the queued name is
     * "vip_home_annual_fail7".
     */
    public void trackFail(int errorCode) {
        trackOrQueue(source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_" + selectedValue + "_fail" + errorCode);
        if (TextUtils.isEmpty(source.getStatisticExtraStr())) {
            AnalyticsEvents.trackGrowingEvent(source.getStatisticPageStr() + EventKeys.failKey, new String[]{EventKeys.entranceKey, source.getStatisticEntranceStr(), EventKeys.subFailReasonKey, "" + errorCode});
        } else {
            AnalyticsEvents.trackGrowingEvent(source.getStatisticPageStr() + EventKeys.failKey, new String[]{EventKeys.entranceKey, source.getStatisticEntranceStr(), EventKeys.subFailReasonKey, "" + errorCode, EventKeys.mainPageTypeKey, source.getStatisticExtraStr()});
        }
    }

    public void trackLeave() {
        long time = System.currentTimeMillis();
        // A call within 300 ms of the last accepted one is dropped: accepted at 1000, a call at
        // 1250 returns early and one at 1301 is sent.
        if ((time - lastLeaveTime) <= 300) {
            return;
        }
        lastLeaveTime = time;
        trackOrQueue(source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_leave");
    }

    public void trackVideo(String tag) {
        AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_video" + tag + getSuffix());
    }

    public static void trackGoogleErrorShow() {
        sendEvent("googleError_show");
    }

    public static void trackReopen() {
        sendEvent("reopen");
    }

    /**
     * Levels 1 to 5 map to labels, and any other level gives an empty label. Level 2 with type
     * "filter" gives "buy2ndfea_filter", and level 9 gives "buyfea_filter".
     */
    public static void trackBuyFeature(int level, String type) {
        String levelStr = "";
        switch (level) {
            case 1:
                levelStr = "1st";
                break;
            case 2:
                levelStr = "2nd";
                break;
            case 3:
                levelStr = "3th";
                break;
            case 4:
                levelStr = "4th";
                break;
            case 5:
                levelStr = "5th";
                break;
            default:
                break;
        }
        sendEvent("buy" + levelStr + "fea_" + type);
    }

    /**
     * Joins the arguments with underscores, so ("a", "b", "c") gives "a_b_c" and no arguments
     * gives an empty name.
     */
    public static void trackEvent(String... args) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i != 0) str.append("_");
            str.append(args[i]);
        }
        AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", str.toString() + getSuffix());
    }

    public static void sendEvent(String event) {
        AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", event + getSuffix());
    }

    /**
     * Appended to every event name sent by this class, so changing it renames all reported events.
     */
    public static String getSuffix() {
        return "";
    }

    /**
     * Detaches from the application first and then sends anything still queued.
     */
    public void unregister() {
        AppApplication.getInstance().removeListener(this);
        flushPendingEvents();
    }

    /**
     * Fires when attribution changes; queued events are then sent with the current suffix.
     */
    @Override
    public void onSourceChanged(String source, int buyType) {
        flushPendingEvents();
    }

    /**
     * Provides the naming parts for a tracker; the extra string may be empty, and it is then left
     * out of growing events.
     */
    public interface StatisticsSource {
        String getStatisticEntranceStr();

        String getStatisticPageStr();

        String getStatisticExtraStr();
    }
}
