package defaultpackage;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Ties a sticker-editing screen to the soft keyboard: once bound, the host hears the keyboard's
 * height whenever it changes (0 when it closes).
 */
public class StickerHelper {

    public interface StickerHostListener {
        void onKeyboardHeight(int height);

        void onSettingChanged(boolean isFilterEdgeShow);

        boolean isSupportedType(int type);

        void onEditCancel();

        void onTextChanged(String text);

        void onStateChanged(boolean state, int value);

        void onTextDone(int textNumber);
    }

    public static void bind(Activity activity, final StickerHostListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight() - visible.bottom;
                // less than a fifth of the screen is the navigation bar, not a keyboard
                if (height < root.getRootView().getHeight() / 5) {
                    height = 0;
                }
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onKeyboardHeight(height);
                }
            }
        });
    }
}
