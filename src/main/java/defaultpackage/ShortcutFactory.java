/*
 * Picks a ShortcutHandler by SDK level: ShortcutApi26 from 8 up, MultiTouchDetector for 5 to 7 and
 * PointerTouchDetector below 5. It attaches the listener and returns the handler.
 */
package defaultpackage;

import android.content.Context;
import android.os.Build;

public class ShortcutFactory {
    public static ShortcutHandler create(Context context, ConfigListener holder) {
        ShortcutHandler handler;
        // For example, SDK 6 gets a MultiTouchDetector.
        if (Build.VERSION.SDK_INT >= 8) {
            handler = new ShortcutApi26(context);
        } else if (Build.VERSION.SDK_INT >= 5) {
            handler = new MultiTouchDetector(context);
        } else {
            handler = new PointerTouchDetector(context);
        }
        handler.setListener(holder);
        return handler;
    }
}
