package defaultpackage;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Serializes the signals sent to a BaseObservable: one call at a time reaches the wrapped one.
 */
final class SafeWrapper<T> extends BaseObservable<T> {
    final BaseObservable<T> actual;

    SafeWrapper(BaseObservable<T> actual) {
        this.actual = actual;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        actual.subscribe(subscriber);
    }

    @Override
    public synchronized void onSubscribe(Subscription s) {
        actual.onSubscribe(s);
    }

    @Override
    public synchronized void onNext(T t) {
        actual.onNext(t);
    }

    @Override
    public synchronized void onError(Throwable t) {
        actual.onError(t);
    }

    @Override
    public synchronized void onComplete() {
        actual.onComplete();
    }
}
