package defaultpackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The throwables suppressed by each throwable, held weakly by the throwable.
 */
final class SuppressedThrowableMap {
    private final Map<Throwable, List<Throwable>> map = Collections.synchronizedMap(new WeakHashMap<Throwable, List<Throwable>>());

    /** The list for the throwable; with create, an empty list is made when there is none. */
    List<Throwable> get(Throwable throwable, boolean create) {
        synchronized (map) {
            List<Throwable> list = map.get(throwable);
            if (list == null && create) {
                list = new ArrayList<>(1);
                map.put(throwable, list);
            }
            return list;
        }
    }
}
