// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

/** Runs the continuation on a finished task and passes its result on. */
final class CompletionRunnable implements Runnable {
    private final ContinuationCompleteListener listener;
    private final Task task;

    CompletionRunnable(ContinuationCompleteListener listener, Task task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            listener.completionSource.setResult(listener.continuation.then(task));
        } catch (RuntimeExecutionException e) {
            Throwable cause = e.getCause();
            listener.completionSource.setException(cause instanceof Exception ? (Exception) cause : e);
        } catch (Exception e) {
            listener.completionSource.setException(e);
        }
    }
}
