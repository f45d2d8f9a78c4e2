/*
 * Each subscription wraps the MaybeObserver in a SingleElementObserver, which holds at most one
 * element in value and emits it only when the source completes. The done flag lets the first
 * terminal event win: later elements are dropped and later errors go to RxPlugins.onError.
 */
package defaultpackage;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Adapts an ObservableSource to a MaybeObserver: one element becomes onSuccess, none becomes
 * onComplete, and two or more become an IllegalArgumentException.
 */
public final class SingleToMaybe<T> extends Maybe<T> {
    final ObservableSource<T> source;

    public SingleToMaybe(ObservableSource<T> observableSource) {
        this.source = observableSource;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> singleObserver) {
        this.source.subscribe(new SingleElementObserver<>(singleObserver));
    }

    static final class SingleElementObserver<T> implements Observer<T>, Disposable {
        T value;
        Disposable upstream;
        boolean done;
        final MaybeObserver<? super T> downstream;

        SingleElementObserver(MaybeObserver<? super T> singleObserver) {
            this.downstream = singleObserver;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate accepts only the first Disposable; a second one is disposed and reported
            // instead of replacing upstream.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onNext(T value) {
            if (!this.done) {
                // A non-null value means one element has already arrived, so this second one ends
                // the sequence; this relies on elements never being null. For example, A then B
                // gives an error at B, and a later onComplete does nothing because done is set.
                if (this.value != null) {
                    this.done = true;
                    // Upstream is disposed first to stop the source before the error reaches
                    // downstream.
                    this.upstream.dispose();
                    this.downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                    return;
                }
                this.value = value;
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (this.done) {
                RxPlugins.onError(throwable);
                return;
            }
            this.done = true;
            this.downstream.onError(throwable);
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                T v = this.value;
                // The value is cleared before emitting so the observer no longer holds the
                // element.
                this.value = null;
                if (v == null) {
                    this.downstream.onComplete();
                } else {
                    this.downstream.onSuccess(v);
                }
            }
        }
    }
}
