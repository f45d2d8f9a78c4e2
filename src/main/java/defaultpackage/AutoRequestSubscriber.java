/*
 * Subscribes to a Flowable and asks upstream for an unbounded number of items once subscribed; the
 * single Subscription slot also records cancellation, which is how dispose, cancel and isDisposed
 * work together.
 */
package defaultpackage;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.EndConsumerHelper;
import org.reactivestreams.Subscription;

public abstract class AutoRequestSubscriber<T> implements Disposable, FlowableSubscriber<T> {
    final AtomicReference<Subscription> subscription = new AtomicReference<>();

    @Override
    public final void onSubscribe(Subscription s) {
        // Only the first subscription is accepted; a later one, or one arriving after dispose, is
        // refused and onStart is skipped.
        if (EndConsumerHelper.setOnce(this.subscription, s, getClass())) {
            onStart();
        }
    }

    protected void onStart() {
        // A subclass that overrides this must request items itself, or none arrive.
        this.subscription.get().request(Long.MAX_VALUE);
    }

    protected final void cancel() {
        dispose();
    }

    @Override
    public final boolean isDisposed() {
        return this.subscription.get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public final void dispose() {
        SubscriptionHelper.cancel(this.subscription);
    }
}
