package defaultpackage;

import android.app.Activity;

import com.melbera.camera.subscribe.ui.SubscribeActivity;
import com.melbera.camera.subscribe.ui.SubscribeBActivity;
import com.melbera.camera.subscribe.ui.SubscribeRetainActivity;

/**
 * The VIP gate in front of paid actions: subscribers pass at once, everyone else is sent to the
 * subscribe page, which keeps the callback until it closes.
 */
public class ActionGate {

    /**
     * Told when the gated action may run, or that the subscribe page was left. Override the
     * methods needed.
     */
    public abstract static class Callback {
        public void onAllow() {
            onAllowed();
        }

        public void onAllowed() {
        }

        public void cancel() {
        }
    }

    public static void launch(Activity activity, int requestCode, String entrance) {
        open(activity, entrance, null, requestCode, false);
    }

    /**
     * The strategy config's page for the subscribe entrance (100) picks the page: 202 the B page,
     * any other the A page.
     */
    private static void open(Activity activity, String entrance, Callback callback, int requestCode,
            boolean fromMonetization) {
        if (VipConfigManager.getInstance().getLimit(100) == 202) {
            SubscribeBActivity.start(activity, entrance, callback, requestCode, fromMonetization);
        } else {
            SubscribeActivity.launch(activity, entrance, callback, requestCode, fromMonetization);
        }
    }

    public static void startVipGuide(Activity activity, int requestCode, String entrance) {
        launch(activity, requestCode, entrance);
    }

    public static void requestAccess(Activity activity, int requestCode, String entrance) {
        launch(activity, requestCode, entrance);
    }

    public static void requestAction(Activity activity, int requestCode, String entrance) {
        launch(activity, requestCode, entrance);
    }

    /**
     * Runs the callback now for a subscriber; otherwise opens the subscribe page for this feature
     * type with the callback.
     */
    public static void gate(Activity activity, int type, Callback callback) {
        if (FeatureFlags.isVip()) {
            if (callback != null) {
                callback.onAllow();
            }
            return;
        }
        open(activity, String.valueOf(type), callback, type, false);
    }

    public static void check(Activity activity, int type, Callback callback) {
        gate(activity, type, callback);
    }

    /**
     * On leaving a subscribe page, a non-subscriber is offered the retain page once; true when
     * it was opened.
     */
    public static boolean shouldShowGate(Activity activity, String entrance, int requestCode) {
        if (FeatureFlags.isVip()) {
            return false;
        }
        SubscribeRetainActivity.start(activity, entrance, requestCode, null);
        return true;
    }

    public static boolean check(Activity activity, String entrance, int requestCode) {
        return shouldShowGate(activity, entrance, requestCode);
    }
}
