package defaultpackage;

/**
 * Runs an Action on the io scheduler; a failure is only logged.
 */
public class CrashHandleRxUtils {

    public static void subscribe(final Action action) {
        RxUtils.subscribe(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                action.action();
            }
        });
    }
}
