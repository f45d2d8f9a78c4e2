package defaultpackage;

import android.content.Context;

/**
 * Builder for the rating and reward dialogs (see DialogLauncher) and the callbacks they use.
 */
public interface RateEvents {

    RateEvents setContext(Context context);

    RateEvents addCondition(Boolean condition);

    RateEvents putString(String key, String value);

    RateEvents putInt(String key, int value);

    RateEvents putObject(String tag, Object obj);

    RateEvents setListener(RateListener listener);

    void show(ShowCallback callback);

    /**
     * Handed to the dialog; ProgressListener and PayCallback add the calls they get.
     */
    interface RateListener {
    }

    /**
     * Told whether the dialog was shown.
     */
    interface ShowCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * A show callback in the screen's words: onConfirm when the dialog was shown, onCancel when
     * it was not.
     */
    abstract class DialogCallback implements ShowCallback {

        public abstract void onConfirm();

        public abstract void onCancel();

        @Override
        public void onSuccess() {
            onConfirm();
        }

        @Override
        public void onFailure() {
            onNotShown();
        }

        public void onNotShown() {
            onCancel();
        }
    }
}
