package defaultpackage;

import android.app.Activity;

import com.melbera.camera.subscribe.ui.SubscribeRetainActivity;

/**
 * Offers the retain page (SubscribeRetainActivity) after a payment page was left without buying.
 * The listener hears onShow at once, then onConfirm if the user subscribed there, else onCancel.
 */
public class RetainDialog {
    private static final int REQUEST_CODE = 112;

    public static void show(Activity activity, String retainKey, int type, final RetainDialogListener listener) {
        if (FeatureFlags.isVip()) {
            return;
        }
        SubscribeRetainActivity.start(activity, retainKey, REQUEST_CODE, listener == null ? null : new ActionGate.Callback() {
            @Override
            public void cancel() {
                if (FeatureFlags.isVip()) {
                    listener.onConfirm();
                } else {
                    listener.onCancel();
                }
            }
        });
        if (listener != null) {
            listener.onShow();
        }
    }
}
