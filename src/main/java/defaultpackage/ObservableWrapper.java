package defaultpackage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * Wraps another ObservableSource and exposes it as an Observable.
 *
 * @param <T> the value type
 */
public final class ObservableWrapper<T> extends Observable<T> {
    final ObservableSource<T> source;

    public ObservableWrapper(ObservableSource<T> source) {
        this.source = source;
    }

    /**
     * Keeps no state. Each subscribe goes straight to the source, so every observer gets its own
     * subscription.
     */
    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}
