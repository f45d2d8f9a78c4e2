package defaultpackage;

public class RxUtils
{

    /**
     * Runs the action on the IO scheduler. The caller gets no completion signal, and errors are
     * only logged.
     */
    public static void subscribe(Action action)
    {
        ActionTask.fromAction(action).runOn(IoScheduler.get())
                .subscribe(new CompletionObserver() {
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
                        Logger3.error("RxUtils", e);
                    }
                });

    }
}
