/*
 * A Flowable source that signals an error to each subscriber and never emits items; the Callable
 * is called again at every subscription, so each subscriber gets a freshly built Throwable.
 */
package defaultpackage;

import io.reactivex.internal.subscriptions.EmptySubscription;

import java.util.concurrent.Callable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import org.reactivestreams.Subscriber;

public final class CallableErrorSource<T> extends Flowable<T> {

  final Callable<? extends Throwable> throwableCallable;

  public CallableErrorSource(Callable<? extends Throwable> throwableCallable) {
    this.throwableCallable = throwableCallable;
  }

  @Override
  public void subscribeActual(Subscriber<? super T> s) {
    Throwable error;
    try {
        // A null result makes requireNonNull throw a NullPointerException, which the catch below
        // turns into the signalled error.
        error = ObjectHelper.requireNonNull(throwableCallable.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
    } catch (Throwable t) {
      // Fatal JVM errors are rethrown here instead of being delivered; any other failure of the
      // Callable becomes the error.
      Exceptions.throwIfFatal(t);
        error = t;
    }
    EmptySubscription.error(error, s);
  }
}
