package defaultpackage;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableDefer;
import io.reactivex.internal.operators.flowable.FlowableJust;
import io.reactivex.internal.operators.flowable.FlowableMap;
import io.reactivex.internal.operators.flowable.FlowableCreate;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.operators.flowable.FlowableObserveOn;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureBuffer;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureDrop;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureLatest;
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.internal.subscribers.StrictSubscriber;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.Callable;

/**
 * The Flowable class that implements the Reactive Streams Pull based backpressured datatype {@code Flowable}.
 */
public abstract class Flowable<T> implements Publisher<T> {
    /**
     * The default bufferSize used by operators/backpressure treatments when
     * no explicit value was requested, read from the {@code rx2.buffer-size} system property.
     */
    static final int defaultBufferSize;

    static {
        // Falls back to 128 when the property is missing or not an integer. Values below 1 are
        // raised to 1, so -5 becomes 1 and buffers are never zero-sized.
        defaultBufferSize = Math.max(1, Integer.getInteger("rx2.buffer-size", 128));
    }

    /**
     * Returns the default bufferSize used by operators/backpressure treatments when
     * no explicit value was requested.
     * @return the default buffer size used by operators
     */
    public static int getBufferSize() {
        return defaultBufferSize;
    }

    /**
     * Defers the creation of a Publisher until a Subscriber actually subscribes
     * to it.
     * @param <T> the value type
     * @param supplier
     *            the Supplier that is called to create the publisher for each
     *            Subscriber
     * @return the new Flowable instance
     */
    public static <T> Flowable<T> defer(final Callable<? extends Publisher<? extends T>> supplier) {
        ObjectHelper.requireNonNull(supplier, "supplier is null");
        // Every builder returns whatever RxPlugins.onAssembly gives back, which need not be the
        // instance created here.
        return RxPlugins.onAssembly(new FlowableDefer<T>(supplier));
    }

    /**
     * Returns a Flowable that invokes a subscriber's onError method when the
     * subscriber subscribes to it.
     *
     * @param <T> the type of the item emitted by the Flowable
     * @param errorSupplier
     *            a Callable function to generate a Throwable. This should generate a new Throwable
     *            for each new subscriber it is called for.
     * @return the new Flowable instance
     */
    public static <T> Flowable<T> error(Callable<? extends Throwable> errorSupplier) {
        ObjectHelper.requireNonNull(errorSupplier, "errorSupplier is null");
        return RxPlugins.onAssembly(new CallableErrorSource<T>(errorSupplier));
    }

    /**
     * Returns a Flowable that invokes a subscriber's onError method when the
     * subscriber subscribes to it.
     *
     * @param <T> the type of the item emitted by the Flowable
     * @param throwable
     *            the Throwable to pass to the onError method
     * @return the new Flowable instance
     * @throws NullPointerException
     *             if {@code throwable} is {@code null}.
     */
    public static <T> Flowable<T> error(final Throwable throwable) {
        ObjectHelper.requireNonNull(throwable, "throwable is null");
        // The single Throwable is wrapped in a callable that returns it, so every subscriber gets
        // the same instance, unlike the supplier overload.
        return error(Functions.justCallable(throwable));
    }

    /**
     * Signals the specified value and then completes.
     * @param item the value to signal, not null
     * @param <T> the value type
     * @return the new Flowable instance
     */
    public static <T> Flowable<T> just(final T item) {
        // Null items are rejected when the Flowable is assembled, not when the item is emitted.
        ObjectHelper.requireNonNull(item, "item is null");
        return RxPlugins.onAssembly(new FlowableJust<T>(item));
    }

    /**
     * Maps each of the items of this Flowable to another value.
     * @param <R> the result value type
     * @param mapper the mapper function
     * @return the new Flowable instance
     */
    public final <R> Flowable<R> map(Function<? super T, ? extends R> mapper) {
        ObjectHelper.requireNonNull(mapper, "mapper is null");
        return RxPlugins.onAssembly(new FlowableMap<T, R>(io.reactivex.Flowable.fromPublisher(this), mapper));
    }

    /**
     * Signals events on a specified scheduler.
     * @param scheduler the target scheduler to emit signals on
     * @return the new Flowable instance
     */
    public final Flowable<T> observeOn(Scheduler scheduler) {
        // Defaults: errors are not delayed, and the buffer size comes from getBufferSize.
        return observeOn(scheduler, false, getBufferSize());
    }

    /**
     * Signals events on a specified scheduler.
     *
     * @param scheduler the target scheduler to emit signals on
     * @param delayError delay error propagation until regular elements are processed?
     * @param bufferSize the buffer size for the <i>output</i> mode
     * @return the new Flowable instance
     */
    public final Flowable<T> observeOn(Scheduler scheduler, boolean delayError, int bufferSize) {
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Zero or negative sizes fail here at assembly, before any subscription.
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        return RxPlugins.onAssembly(new FlowableObserveOn<T>(io.reactivex.Flowable.fromPublisher(this), scheduler, delayError, bufferSize));
    }

    /**
     * Request {@link Long#MAX_VALUE} on subscription, buffer source events until downstream
     * requests them.
     * @return the new Flowable instance
     */
    public final Flowable<T> onBackpressureBuffer() {
        // Uses the default size, errors are not delayed, and the buffer is unbounded, so it is not
        // capped at that size.
        return onBackpressureBuffer(getBufferSize(), false, true);
    }

    /**
     * Request {@link Long#MAX_VALUE} on subscription, buffer source events until downstream
     * requests them.
     * @param bufferSize
     *            configures the capacity of the backpressure buffer
     * @param delayError
     *            should an exception from the upstream be delayed until the buffer drains?
     * @param unbounded
     *            {@code true} to create an unbounded buffer or {@code false} to create a bounded buffer
     * @return the new Flowable instance
     */
    public final Flowable<T> onBackpressureBuffer(int bufferSize, boolean delayError, boolean unbounded) {
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        // The constructor takes unbounded before delayError, the reverse of this method's
        // parameter order.
        return RxPlugins.onAssembly(new FlowableOnBackpressureBuffer<T>(io.reactivex.Flowable.fromPublisher(this), bufferSize, unbounded, delayError, Functions.EMPTY_ACTION));
    }

    /**
     * Request {@link Long#MAX_VALUE} on subscription, drop source events unless downstream
     * requests it at the time of emission.
     * @return the new Flowable instance
     */
    public final Flowable<T> onBackpressureDrop() {
        return RxPlugins.onAssembly(new FlowableOnBackpressureDrop<T>(io.reactivex.Flowable.fromPublisher(this)));
    }

    /**
     * Request {@link Long#MAX_VALUE} on subscription, keep the very last source event until downstream
     * requests it at the time of emission.
     * @return the new Flowable instance
     */
    public final Flowable<T> onBackpressureLatest() {
        return RxPlugins.onAssembly(new FlowableOnBackpressureLatest<T>(io.reactivex.Flowable.fromPublisher(this)));
    }

    /**
     * Subscribes to this Flowable and handles signal emitted to this optimal Subscriber type.
     * @param  onNext    {@link Consumer} with the callback for onNext
     * @param  onError   {@link Consumer} with the callback for onError
     * @return the new {@link Disposable} instance to be used for unsubscribing from
     * this Flowable
     * @throws NullPointerException if {@code onNext} is null, or
     * {@code onError} is null.
     */
    public final Disposable subscribe3(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        // Completion is a no-op. RequestMax requests an unbounded amount as soon as the
        // subscription arrives.
        return subscribe2(onNext, onError, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
    }

    /**
     * Subscribes to this Flowable and handles signal emitted to this optimal Subscriber type.
     * @param  onNext    {@link Consumer} with the callback for onNext
     * @param  onError   {@link Consumer} with the callback for onError
     * @param  onComplete {@link Action} with the callback for onComplete
     * @param  onSubscribe {@link Consumer} with the callback for onSubscribe.
     * This helps dealing with requesting data initially and canceling the sequence.
     * @return the new {@link Disposable} instance to be used for unsubscribing from
     * this Flowable
     * @throws NullPointerException if any of the callbacks is null.
     */
    public final Disposable subscribe2(Consumer<? super T> onNext, Consumer<? super Throwable> onError,
            Action onComplete, Consumer<? super Subscription> onSubscribe) {
        // All four callbacks are checked before anything subscribes, so a null fails with
        // NullPointerException and leaves no subscription behind.
        ObjectHelper.requireNonNull(onNext, "onNext is null");
        ObjectHelper.requireNonNull(onError, "onError is null");
        ObjectHelper.requireNonNull(onComplete, "onComplete is null");
        ObjectHelper.requireNonNull(onSubscribe, "onSubscribe is null");

        LambdaSubscriber<T> ls = new LambdaSubscriber<T>(onNext, onError, onComplete, onSubscribe);

        subscribeWrapped(ls);

        // The returned subscriber doubles as the Disposable that cancels the flow.
        return ls;
    }

    @Override
    public final void subscribe(Subscriber<? super T> s) {
        // FlowableSubscriber instances pass straight through. Others are wrapped in
        // StrictSubscriber. A null fails the instanceof test, so it still reaches the null check
        // below.
        if (s instanceof FlowableSubscriber) {
            subscribeWrapped((FlowableSubscriber<? super T>)s);
        } else {
            ObjectHelper.requireNonNull(s, "s is null");
            subscribeWrapped(new StrictSubscriber<T>(s));
        }
    }

    /**
     * Perform the subscription actions on the current thread but assume the FlowableSubscriber is safe
     * (exception free and thread-safe onXXX methods).
     * @param s the safe FlowableSubscriber, not {@code null}
     */
    public final void subscribeWrapped(FlowableSubscriber<? super T> s) {
        ObjectHelper.requireNonNull(s, "s is null");

        try {
            Subscriber<? super T> z = RxPlugins.onSubscribe(this, s);

            // A hook that returns null fails here instead of inside subscribeActual.
            ObjectHelper.requireNonNull(z, "Plugin returned null Subscriber");

            subscribeActual(z);
        } catch (NullPointerException e) {
            // NullPointerException is the only exception Reactive Streams lets subscribe throw, so
            // it is rethrown unchanged.
            throw e;
        } catch (Throwable e) {
            // Fatal errors are rethrown as they are. Any other failure is reported to
            // RxPlugins.onError and then rethrown as a NullPointerException whose cause holds the
            // real exception.
            Exceptions.throwIfFatal(e);
            RxPlugins.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }
    }

    /**
     * Operator interceptors need to implement this method to take over the processing of
     * an actual incoming subscription.
     * @param subscriber the safe (exception guarded) subscriber instance to take over the processing of this flow
     */
    protected abstract void subscribeActual(Subscriber<? super T> subscriber);

    /**
     * Asynchronously subscribes subscribers to this Flowable on the specified
     * {@link Scheduler}.
     * @param scheduler
     *            the {@link Scheduler} to perform subscription actions on
     * @return the new Flowable instance
     */
    public final Flowable<T> subscribeOn(Scheduler scheduler) {
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // For FlowableCreate sources requestOn is false, so requests happen on the thread that
        // calls onNext. All other sources request on the scheduler.
        return subscribeOn(scheduler, !((Object) this instanceof FlowableCreate));
    }

    /**
     * Asynchronously subscribes subscribers to this Flowable on the specified {@link Scheduler} and
     * optionally disables the non-blocking request function on upstream subscription
     * placed via {@link #subscribe(Subscriber)}.
     * @param scheduler
     *            the {@link Scheduler} to perform subscription and optional requesting on
     * @param requestOn
     *            if true, requests will be done on the given scheduler too;
     *            if false, requests will happen on the thread where onNext is called.
     * @return the new Flowable instance
     */
    public final Flowable<T> subscribeOn(Scheduler scheduler, boolean requestOn) {
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        return RxPlugins.onAssembly(new FlowableSubscribeOn<T>(io.reactivex.Flowable.fromPublisher(this), scheduler, requestOn));
    }
}
