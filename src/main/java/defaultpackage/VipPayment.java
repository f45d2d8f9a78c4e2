package defaultpackage;

import android.app.Activity;

/**
 * Opens the subscription page for a feature type through the VIP gate; the callback hears when
 * that page has closed (at once for a subscriber, who passes the gate).
 */
public class VipPayment {

    public interface Callback {
        void onClosed();
    }

    public static void show(Activity activity, int type, final Callback callback) {
        ActionGate.gate(activity, type, callback == null ? null : new ActionGate.Callback() {
            @Override
            public void onAllowed() {
                callback.onClosed();
            }

            @Override
            public void cancel() {
                callback.onClosed();
            }
        });
    }
}
