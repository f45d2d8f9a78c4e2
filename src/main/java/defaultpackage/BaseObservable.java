/*
 * A Flowable that is also a subscriber and processor; wrapIfNeeded returns itself if already a
 * SafeWrapper, else wraps it.
 */
package defaultpackage;

import io.reactivex.FlowableSubscriber;
import org.reactivestreams.Processor;

public abstract class BaseObservable<T> extends Flowable<T> implements FlowableSubscriber<T>, Processor<T, T> {
    public final BaseObservable<T> wrapIfNeeded() {
        return this instanceof SafeWrapper ? this : new SafeWrapper<>(this);
    }
}
