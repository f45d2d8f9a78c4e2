package defaultpackage;

import com.google.android.gms.tasks.Task;

/**
 * Passes the task's result to the success listener, if one is still registered.
 */
final class TaskResultDelivery implements Runnable {
    private Task task;
    private OnSuccessCompletionListener completion;

    TaskResultDelivery(OnSuccessCompletionListener completion, Task task) {
        this.completion = completion;
        this.task = task;
    }

    @Override
    public final void run() {
        // The null check and the call share the completion's lock, so a clear made under that lock
        // cannot land between them.
        synchronized (this.completion.lock) {
            if (this.completion.successListener != null) {
                this.completion.successListener.onSuccess(this.task.getResult());
            }
        }
    }
}
