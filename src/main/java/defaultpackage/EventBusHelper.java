package defaultpackage;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's event hub: one instance over the default EventBus, so subscribers registered here
 * and through any of the other hub names see the same posts.
 */
public class EventBusHelper {

    private static final EventBusHelper INSTANCE = new EventBusHelper();

    /**
     * Some subscribers post the event they are handling again (the code asked for coalesceCount 2):
     * one event object goes out at most this often, later posts of it are dropped.
     */
    private static final int COALESCE_COUNT = 2;

    /** Events compare by identity, so this counts the posts of each event object. */
    private final Map<Object, Integer> postCounts = Collections.synchronizedMap(new WeakHashMap<Object, Integer>());

    private FilterCategoryEvent recordedCategory;

    protected EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public static EventBusHelper getDefault() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        Integer count = postCounts.get(event);
        if (count != null && count >= COALESCE_COUNT) {
            return;
        }
        postCounts.put(event, count == null ? 1 : count + 1);
        EventBus.getDefault().post(event);
    }

    /** Posts and keeps the event, so subscribers registered later receive it too. */
    public void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public void cancelEventDelivery(Object event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }

    /**
     * Keeps the last category event that named a category without an id.
     */
    public void recordCategory(FilterCategoryEvent event) {
        recordedCategory = event;
    }
}
