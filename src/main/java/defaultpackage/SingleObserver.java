/*
 * Observer contract with callbacks for the subscription, one success value, an error and
 * completion.
 */
package defaultpackage;

import io.reactivex.disposables.Disposable;

public interface SingleObserver<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(Throwable e);

    void onComplete();
}
