/*
 * Forwards image display events to the view that requested the display, holding it only weakly so
 * a pending request does not keep the view alive. Once the view has been collected, each callback
 * does nothing.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;
import me.xiaopan.sketch.viewfun.FunctionCallbackView;

public class WeakViewDisplayListener implements ImageDisplayListener {
    /**
     * Read again in each callback; a null result means the view is gone and the event is dropped.
     */
    private WeakReference<FunctionCallbackView> viewRef;

    public WeakViewDisplayListener(FunctionCallbackView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onStarted() {
        // Every callback follows the same order. The view's functions go first and trigger a
        // redraw only when they return true. view.wrappedDisplayListener, when set, is called
        // afterwards.
        FunctionCallbackView view = this.viewRef.get();
        if (view != null) {
            if (view.getFunctions().onDisplayStarted()) {
                view.invalidate();
            }
            if (view.wrappedDisplayListener != null) {
                view.wrappedDisplayListener.onStarted();
            }
        }
    }

    @Override
    public void onCompleted(Drawable drawable, ImageFrom imageFrom, DisplayOptions displayOptions) {
        FunctionCallbackView view = this.viewRef.get();
        if (view != null) {
            // The drawable, its source and the options reach the view's functions and then the
            // wrapped listener unchanged.
            if (view.getFunctions().onDisplayCompleted(drawable, imageFrom, displayOptions)) {
                view.invalidate();
            }
            if (view.wrappedDisplayListener != null) {
                view.wrappedDisplayListener.onCompleted(drawable, imageFrom, displayOptions);
            }
        }
    }

    @Override
    public void onFailed(ErrorCause errorCause) {
        FunctionCallbackView view = this.viewRef.get();
        if (view != null) {
            // Errors and cancellations take the same path and carry their cause to both receivers.
            if (view.getFunctions().onDisplayError(errorCause)) {
                view.invalidate();
            }
            if (view.wrappedDisplayListener != null) {
                view.wrappedDisplayListener.onFailed(errorCause);
            }
        }
    }


    @Override
    public void onCanceled(CancelCause cause) {
        FunctionCallbackView view = this.viewRef.get();
        if (view != null) {
            if (view.getFunctions().onDisplayCanceled(cause)) {
                view.invalidate();
            }
            if (view.wrappedDisplayListener != null) {
                view.wrappedDisplayListener.onCanceled(cause);
            }
        }
    }
}
