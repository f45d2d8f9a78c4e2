/*
 * Abstract RxJava Observable that also carries a fixed key set at construction.
 */
package defaultpackage;

import io.reactivex.Observable;

public abstract class KeyedHolder<K, T> extends Observable<T> {

    final K key;

    protected KeyedHolder(K key) {
        this.key = key;
    }
}
