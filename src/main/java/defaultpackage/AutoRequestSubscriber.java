package defaultpackage;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AutoRequestSubscriber<T> implements Disposable, SubscribingObserver<T> {
    final AtomicReference<Disposable2> subscription = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable2 s) {
        // onStart runs only when this is the first subscription set.
        if (SubscriptionSupport.setOnce(this.subscription, s, getClass())) {
            onStart();
        }
    }

    protected void onStart() {
        // By default requests Long.MAX_VALUE, meaning unbounded demand.
        this.subscription.get().request(Long.MAX_VALUE);
    }

    protected final void cancel() {
        dispose();
    }

    @Override
    public final boolean isDisposed() {
        // Disposed once the slot holds the CANCELLED marker.
        return this.subscription.get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public final void dispose() {
        SubscriptionHelper.cancel(this.subscription);
    }
}
