package defaultpackage;

/**
 * Registers the home page with the app's event hub (see EventBusHelper), so its subscriber
 * methods receive the posted events until it is removed.
 */
public class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void addListener(Object subscriber) {
        EventBusHelper.getInstance().register(subscriber);
    }

    public void removeListener(Object subscriber) {
        EventBusHelper.getInstance().unregister(subscriber);
    }
}
