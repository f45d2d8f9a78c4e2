/*
 * Sits between an upstream source and a downstream Observer, passes on one terminal event, and
 * exposes the upstream's queue for operator fusion. onSubscribe must come first. It stores the
 * upstream Disposable and, when that upstream is a QueueDisposable, the queue used by isEmpty,
 * clear and negotiateFusion. Subclasses supply onNext and poll, and call fail when their own code
 * throws.
 */
package defaultpackage;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {
    protected final Observer<? super R> downstream;

    protected QueueDisposable<T> fuseable;

    protected Disposable upstream;

    /**
     * Fusion mode granted by the upstream queue; it stays 0 until negotiateFusion gets a nonzero
     * answer.
     */
    protected int sourceMode;

    /**
     * Set by the first terminal event so that later onError or onComplete calls are not forwarded.
     */
    protected boolean done;

    public BasicFuseableObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // validate rejects a second subscription, so the downstream is subscribed at most once.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            if (d instanceof QueueDisposable) {
                this.fuseable = (QueueDisposable<T>) d;
            }

            // A subclass can return false here to hold back both the downstream subscription and
            // the afterDownstreamSubscribe hook.
            if (isDownstreamReady()) {
                downstream.onSubscribe(this);

                afterDownstreamSubscribe();
            }
        }

    }

    protected boolean isDownstreamReady() {
        return true;
    }

    protected void afterDownstreamSubscribe() {
    }

    @Override
    public void onError(Throwable t) {
        // An error after termination cannot go downstream, so it goes to the global RxPlugins
        // handler.
        if (done) {
            RxPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    protected final void fail(Throwable t) {
        // Fatal errors are rethrown here before anything is disposed; other errors cancel the
        // upstream and then end the downstream.
        Exceptions.throwIfFatal(t);
        upstream.dispose();
        onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }


    protected final int negotiateFusion(int sourceMode) {
        QueueDisposable<T> fs = fuseable;
        // a requested mode with bit 4 set is never fused here
        if (fs != null && (sourceMode & 4) == 0) {
            // Example: a request for mode 3 granted as 1 sets sourceMode to 1 and returns 1. A
            // refusal returns 0 and leaves sourceMode unchanged.
            int m = fs.requestFusion(sourceMode);
            if (m != 0) {
                this.sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public boolean isEmpty() {
        // Goes straight to the fused queue, which is null unless the upstream is a
        // QueueDisposable.
        return fuseable.isEmpty();
    }

    @Override
    public void clear() {
        fuseable.clear();
    }

    @Override
    public final boolean offer(R value) {
        // The fused queue is filled only from upstream.
        throw new UnsupportedOperationException("Should not be called!");
    }
}
