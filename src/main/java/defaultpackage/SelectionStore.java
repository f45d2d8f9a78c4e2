package defaultpackage;

/**
 * Hands a choice made in a face dialog to the screen registered through KeyManager.
 */
public class SelectionStore {

    private static final SelectionStore INSTANCE = new SelectionStore();

    public static SelectionStore getInstance() {
        return INSTANCE;
    }

    public void saveSelection(Object selection) {
        org.greenrobot.eventbus.EventBus.getDefault().post(selection);
    }
}
