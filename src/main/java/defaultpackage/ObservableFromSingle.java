/*
 * Turns an ObservableSource into a Completable that reports only how the source ends. Each
 * subscription wraps the downstream observer in a PassThroughObserver, which forwards onComplete
 * and onError unchanged. The wrapper is also handed downstream as the Disposable, so disposing
 * downstream disposes the upstream subscription stored in onSubscribe.
 */
package defaultpackage;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class ObservableFromSingle<T> extends Completable {
    final ObservableSource<T> source;

    public ObservableFromSingle(ObservableSource<T> observableSource) {
        this.source = observableSource;
    }

    @Override
    public void subscribeActual(CompletableObserver downstreamObserver) {
        this.source.subscribe(new PassThroughObserver<>(downstreamObserver));
    }

    static final class PassThroughObserver<T> implements Observer<T>, Disposable {
        Disposable upstream;
        final CompletableObserver downstream;

        PassThroughObserver(CompletableObserver downstreamObserver) {
            this.downstream = downstreamObserver;
        }

        @Override
        public void onError(Throwable throwable) {
            this.downstream.onError(throwable);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            this.upstream = disposable;
            // upstream must be stored before downstream sees this wrapper, because dispose and
            // isDisposed read it.
            this.downstream.onSubscribe(this);
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        // Elements are ignored; only termination events are forwarded.
        @Override
        public void onNext(T t) {
        }
    }
}
