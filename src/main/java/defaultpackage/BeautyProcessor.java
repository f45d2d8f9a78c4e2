package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Skin smoothing on the CPU: the image is blended with a blurred copy of itself. Level 0 leaves
 * the image as it is; level 20, the strongest, blends the blur in at 60%.
 */
public class BeautyProcessor {
    public static Bitmap process(Bitmap source, int level) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (level <= 0) {
            return result;
        }
        int radius = Math.max(1, Math.min(source.getWidth(), source.getHeight()) / 100);
        Bitmap blurred = StackBlur.blur(source, radius, false);
        if (blurred == null) {
            return result;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(Math.min(level, 20) * 0.6f / 20f * 255));
        new Canvas(result).drawBitmap(blurred, 0, 0, paint);
        if (blurred != source) {
            blurred.recycle();
        }
        return result;
    }
}
