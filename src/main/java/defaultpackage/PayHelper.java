package defaultpackage;

import android.app.Activity;

/**
 * Runs a pay flow through the VIP gate and reports it: onSuccess when the user is (or became) a
 * subscriber, onCancel when the subscription page was left without buying.
 */
public class PayHelper {

    public static void pay(Activity activity, String entrance, int type, final PayCallback callback) {
        ActionGate.gate(activity, type, callback == null ? null : new ActionGate.Callback() {
            @Override
            public void onAllowed() {
                callback.onSuccess();
            }

            @Override
            public void cancel() {
                if (FeatureFlags.isVip()) {
                    callback.onSuccess();
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public static void startPayPage(Activity activity, PayCallback callback) {
        pay(activity, EventKeys.editKey, 104, callback);
    }

    /**
     * Account sign-in is a service this build does not have: the login page cannot open, which is
     * reported as cancelled.
     */
    public static void startLoginPage(Activity activity, PayCallback callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
