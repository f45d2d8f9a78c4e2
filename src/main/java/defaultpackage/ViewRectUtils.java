package defaultpackage;

import android.graphics.RectF;
import android.view.View;

/**
 * A view's rectangle in screen coordinates.
 */
public class ViewRectUtils {

    public static RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static RectF getScreenRect(View view) {
        return getViewRect(view);
    }

    public static RectF getRect(View view) {
        return getViewRect(view);
    }

    public static RectF getRectOnScreen(View view) {
        return getViewRect(view);
    }

    /**
     * The screen rectangle inside the view's padding.
     */
    public static RectF getContentRect(View view) {
        RectF rect = getViewRect(view);
        rect.left += view.getPaddingLeft();
        rect.top += view.getPaddingTop();
        rect.right -= view.getPaddingRight();
        rect.bottom -= view.getPaddingBottom();
        return rect;
    }
}
