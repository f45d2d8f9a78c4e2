/*
 * Defines a keyed cache with lookup, peek, insert, conditional insert, removal, clearing and size
 * trimming.
 */
package defaultpackage;

public interface Cache<K, T> {
    void cleanUp();

    void clear();

    T get(K key);

    void invalidateAll();

    T peek(K key);

    void put(K key, T entry);

    void putIfAbsent(K key, T entry);

    void remove(K key);

    void removeAll(Iterable<K> keys);

    void trimToSize(int maxSize);
}
