/*
 * Runs a task continuation when a task finishes. onComplete hands a CompletionRunnable, carrying
 * this listener and the finished task, to the stored executor, so the work runs on that executor
 * and not on the calling thread.
 */
package defaultpackage;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class ContinuationCompleteListener<TResult, TContinuationResult> implements TaskCompleteListener<TResult> {
    private final Executor executor;
    final Continuation<TResult, TContinuationResult> continuation;
    final CompletionSource<TContinuationResult> completionSource;

    public ContinuationCompleteListener(Executor executor, Continuation<TResult, TContinuationResult> continuation, CompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    @Override
    public final void cancel() {
        // Cancelling is not supported, and any call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        executor.execute(new CompletionRunnable(this, task));
    }
}
