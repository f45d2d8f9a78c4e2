package defaultpackage;

public class EventDispatcher {

    /**
     * The holder class delays creating the instance until getInstance is first called.
     */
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

    public void prepare() {
    }

    public void dispatch(boolean asyncStart, DelayedTask initialize) {
        prepare();
        notifyListener(asyncStart, initialize);
    }

    /**
     * A null task is skipped; otherwise execute runs once per call.
     */
    public void notifyListener(boolean asyncStart, DelayedTask initialize) {
        if (initialize != null) {
            initialize.execute();
        }
    }
}
