/*
 * Runs an Action once on the RxJava io scheduler and returns to the caller at once. Completion is
 * ignored, and any error the action throws is only logged under the tag RxUtils. No Disposable is
 * kept, so a caller has no handle to cancel the work.
 */
package defaultpackage;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class RxUtils
{

    public static void subscribe(Action action)
    {
        Completable.fromAction(action).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onComplete()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Logger.error("RxUtils", e);
                    }
                });

    }
}
