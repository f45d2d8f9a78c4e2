// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import com.google.android.gms.tasks.Task;

interface TaskCompleteListener<TResult> {
    void onComplete(Task<TResult> task);

    void cancel();
}
