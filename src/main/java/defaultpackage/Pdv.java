package defaultpackage;

import io.reactivex.disposables.Disposable;

/**
 * The handle of a running background job; disposing it stops the job's callbacks.
 */
public interface Pdv extends Disposable {
}
