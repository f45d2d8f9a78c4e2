package defaultpackage;

import io.reactivex.internal.subscriptions.EmptySubscription;

import java.util.concurrent.Callable;

public final class CallableErrorSource<T> extends Flowable<T> {

  final Callable<? extends Throwable> throwableCallable;

  public CallableErrorSource(Callable<? extends Throwable> throwableCallable) {
    this.throwableCallable = throwableCallable;
  }

  /**
   * Every subscriber gets its own Throwable from the callable and is terminated at once. If call()
   * throws or returns null, that failure is reported and delivered instead.
   */
  @Override
  public void subscribeActual(Observer<? super T> s) {
    Throwable error;
    try {
        error = NullChecker.requireNonNull(throwableCallable.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
    } catch (Throwable t) {
      ErrorReporter.report(t);
        error = t;
    }
    EmptySubscription.error(error, s);
  }
}
