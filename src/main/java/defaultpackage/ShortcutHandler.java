package defaultpackage;

import android.view.MotionEvent;

/**
 * A drag, fling and (where the platform has it) pinch detector chosen by ShortcutFactory for the
 * API level; it reports to its ConfigListener.
 */
public interface ShortcutHandler {
    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    boolean isDragging();

    void setListener(ConfigListener listener);
}
