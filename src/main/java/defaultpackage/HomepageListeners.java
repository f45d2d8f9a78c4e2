package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * Listeners of the home page's remote config.
 */
public class HomepageListeners {

    public interface ConfigListener {
        /** The config request finished; false when it failed. */
        void onRefreshResult(boolean success);

        /** A store module of the config was chosen. */
        void onModuleSelected(StoreOnlineBean bean);
    }
}
