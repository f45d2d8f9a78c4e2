package defaultpackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Network state for the subscribe and report pages, and the "user left the app" signal for an
 * open rating dialog: when the last started activity stops, the dismiss listener is told once.
 */
public class NetworkStateHelper implements Application.ActivityLifecycleCallbacks {
    private static NetworkStateHelper instance;
    private DismissListener dismissListener;
    /** First asked for from a page on screen, so one activity counts as started. */
    private int startedActivities = 1;

    public interface DismissListener {
        void onDismiss();

        void onCancel();
    }

    public static synchronized NetworkStateHelper getInstance() {
        if (instance == null) {
            instance = new NetworkStateHelper();
            ((Application) AppContext.getContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public boolean isConnected() {
        return NetworkUtils.isConnected();
    }

    public boolean isAvailable() {
        return NetworkUtils.isConnected();
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void addDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities <= 0 && dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
