package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Cuts the part of a screen-sized bitmap that lies under rect, moved up by the status bar height,
 * scaled from screen pixels to the bitmap's pixels.
 */
public class BitmapClipper {

    public static Bitmap cropScaledBitmap(RectF rect, Bitmap bitmap, int statusBarHeight) {
        if (bitmap == null) {
            return null;
        }
        float scaleX = (float) bitmap.getWidth() / DensityUtils.getScreenWidth();
        float scaleY = (float) bitmap.getHeight() / DensityUtils.getScreenHeight();
        int left = clamp((int) (rect.left * scaleX), bitmap.getWidth() - 1);
        int top = clamp((int) ((rect.top - statusBarHeight) * scaleY), bitmap.getHeight() - 1);
        int right = clamp((int) (rect.right * scaleX), bitmap.getWidth());
        int bottom = clamp((int) ((rect.bottom - statusBarHeight) * scaleY), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
