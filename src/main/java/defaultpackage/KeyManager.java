package defaultpackage;

/**
 * Registers a screen for the selections the face dialogs post (see SelectionStore).
 */
public class KeyManager {

    private static final KeyManager INSTANCE = new KeyManager();

    public static KeyManager getInstance() {
        return INSTANCE;
    }

    public void attach(Object subscriber) {
        EventBusHelper.getInstance().register(subscriber);
    }

    public void detach(Object subscriber) {
        EventBusHelper.getInstance().unregister(subscriber);
    }
}
