package defaultpackage;

import android.graphics.drawable.Drawable;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

/**
 * Told how a displayed image's request goes: started, completed with the drawable, failed or
 * cancelled.
 */
public interface ImageDisplayListener {

    void onStarted();

    void onCompleted(Drawable drawable, ImageFrom imageFrom, DisplayOptions options);

    void onFailed(ErrorCause errorCause);

    void onCanceled(CancelCause cancelCause);
}
