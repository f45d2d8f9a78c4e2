package defaultpackage;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;

/**
 * Told how a download goes: started, finished with its result, failed or cancelled.
 */
public interface ImageLoadCallback {

    void onStart();

    void onSuccess(LoadResult result);

    void onFailure(ErrorCause cause);

    /** A listener that has nothing to do on a cancel leaves this out. */
    default void onCancel(CancelCause cause) {
    }
}
