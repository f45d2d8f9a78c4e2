package defaultpackage;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Only redeclares onSubscribe from Subscriber; it adds nothing else.
 */
public interface StreamSubscriber<T> extends Subscriber<T> {

    @Override
    void onSubscribe(Subscription d);
}
