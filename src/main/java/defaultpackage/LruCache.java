/*
 * Bounded cache that evicts the least recently used entries once the summed sizes pass the limit.
 * Subclasses set each entry's weight through sizeOf, which defaults to 1, and are told of evicted
 * or rejected entries through entryRemoved.
 */
package defaultpackage;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
    private final LinkedHashMap<T, Y> map;
    private final int maxSize;
    private int currentSize = 0;
    private int threshold;

    /**
     * @param size The maximum size of the cache, the units must match the units used in {@link #sizeOf}.
     */
    public LruCache(int size) {
        // The true flag selects access order, so each get or put moves an entry to the tail and
        // iteration starts at the least recently used one.
        this.map = new LinkedHashMap<T, Y>(100, 0.75f, true);
        this.maxSize = size;
        this.threshold = size;
    }

    /**
     * Returns the sum of the sizes of all items in the cache.
     */
    public synchronized int size() {
        return currentSize;
    }

    public synchronized Y get(T key) {
        return map.get(key);
    }

    public synchronized Y put(T key, Y item) {
        // An item at least as large as the whole limit is never stored; it goes straight to
        // entryRemoved, and any entry already under the key stays.
        if (sizeOf(item) >= threshold) {
            entryRemoved(key, item);
            return null;
        }

        final Y result = map.put(key, item);
        if (item != null) {
            currentSize += sizeOf(item);
        }
        if (result != null) {
            currentSize -= sizeOf(result);
        }
        trimToMaxSize();
        return result;
    }

    public synchronized Y remove(T key) {
        final Y value = map.remove(key);
        if (value != null) {
            currentSize -= sizeOf(value);
        }
        return value;
    }

    public void evictAll() {
        trimToSize(0);
    }

    protected synchronized void trimToSize(int size) {
        while (currentSize > size) {
            Map.Entry<T, Y> last;
            // This is the least recently used entry. With limit 2 and unit sizes, putting a and b,
            // reading a, then putting c evicts b.
            last = map.entrySet().iterator().next();

            final Y toRemove = last.getValue();
            currentSize -= sizeOf(toRemove);
            final T key = last.getKey();
            map.remove(key);
            entryRemoved(key, toRemove);
        }
    }

    private void trimToMaxSize() {
        trimToSize(threshold);
    }


    protected int sizeOf(Y item) {
        return 1;
    }


    protected void entryRemoved(T key, Y oldValue) {
    }
}
