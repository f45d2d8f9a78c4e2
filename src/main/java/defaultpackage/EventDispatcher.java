/*
 * Process-wide singleton that forwards events to EventBusHelper and runs an initialization task
 * through dispatch. The holder class creates the instance the first time getInstance is called.
 */
package defaultpackage;

public class EventDispatcher {

    static class SingletonHolder {
        static EventDispatcher INSTANCE = new EventDispatcher();
    }

    public static EventDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private EventDispatcher() {
    }

    public void reset() {
    }

    /** Posts event on the app's event bus. */
    public void post(Object event) {
        EventBusHelper.getInstance().post(event);
    }

    public void prepare() {
    }

    /**
     * Runs prepare, then notifyListener, which calls execute on the task when it is not null.
     */
    public void dispatch(boolean asyncStart, DelayedTask initialize) {
        prepare();
        notifyListener(asyncStart, initialize);
    }

    public void notifyListener(boolean asyncStart, DelayedTask initialize) {
        if (initialize != null) {
            initialize.execute();
        }
    }
}
