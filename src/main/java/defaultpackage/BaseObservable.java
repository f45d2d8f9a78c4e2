package defaultpackage;

public abstract class BaseObservable<T> extends Flowable<T> implements SubscribingObserver<T>, Transformer<T, T> {
    /**
     * Returns this if it is already a SafeWrapper, so repeated calls never nest wrappers.
     */
    public final BaseObservable<T> wrapIfNeeded() {
        return this instanceof SafeWrapper ? this : new SafeWrapper<>(this);
    }
}
