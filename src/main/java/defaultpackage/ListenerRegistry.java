package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home page's config listeners that want to hear of a chosen store module.
 */
public class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    private final List<HomepageListeners.ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void addListener(HomepageListeners.ConfigListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(HomepageListeners.ConfigListener listener) {
        listeners.remove(listener);
    }

    public void notifyModuleSelected(StoreOnlineBean bean) {
        for (HomepageListeners.ConfigListener listener : listeners) {
            listener.onModuleSelected(bean);
        }
    }
}
