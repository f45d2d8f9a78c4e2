// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package me.xiaopan.sketch.viewfun;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import defaultpackage.DisplayOptions;
import defaultpackage.ImageDisplayListener;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

/** An image view with view functions; the stand-in has none, so no event asks for a redraw. */
public class FunctionCallbackView extends ImageView {
    public ImageDisplayListener wrappedDisplayListener;
    private final Functions functions = new Functions();

    public FunctionCallbackView(Context context) {
        super(context);
    }

    public Functions getFunctions() {
        return functions;
    }

    public static class Functions {
        public boolean onDisplayStarted() {
            return false;
        }

        public boolean onDisplayCompleted(Drawable drawable, ImageFrom from, DisplayOptions options) {
            return false;
        }

        public boolean onDisplayError(ErrorCause cause) {
            return false;
        }

        public boolean onDisplayCanceled(CancelCause cause) {
            return false;
        }
    }
}
