package defaultpackage;

public abstract class KeyedHolder<K, T> extends Observable2<T> {

    /**
     * Set once at construction and never reassigned.
     */
    final K key;

    protected KeyedHolder(K key) {
        this.key = key;
    }
}
