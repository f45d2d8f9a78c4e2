package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs report pictures with StackBlur. The scale forms shrink the bitmap by that factor first,
 * which blurs more for the same radius and costs less.
 */
public class BlurUtil {

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        return StackBlur.blur(bitmap, Math.min(radius, 25), false);
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int radius, int scale) {
        Bitmap small = bitmap;
        if (scale > 1) {
            small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale),
                    Math.max(1, bitmap.getHeight() / scale), true);
        }
        return StackBlur.blur(small, Math.min(radius, 25), small != bitmap);
    }

    public static Bitmap createBlurred(Context context, Bitmap bitmap, int radius, int scale) {
        return blur(context, bitmap, radius, scale);
    }

    /** Blurs a mutable bitmap in place. */
    public static Bitmap blurInPlace(Context context, Bitmap bitmap, int radius) {
        return StackBlur.blur(bitmap, Math.min(radius, 25), bitmap.isMutable());
    }
}
