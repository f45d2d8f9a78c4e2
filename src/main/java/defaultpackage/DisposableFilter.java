/*
 * Three yes-or-no checks that report whether a given Disposable is cancelled, done or paused.
 */
package defaultpackage;

import io.reactivex.disposables.Disposable;

public interface DisposableFilter {

	boolean isCancelled(Disposable disposable);

	boolean isDone(Disposable disposable);

	boolean isPaused(Disposable disposable);

	
}
