// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import android.graphics.Bitmap;

public final class BitmapCacheUtils {
    private BitmapCacheUtils() {
    }

    /** Gives the bitmap back to the pool, or recycles it when there is no pool or the pool refuses it. */
    public static void freeBitmapToPool(Bitmap bitmap, BitmapPool pool) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (pool == null || !pool.releaseBitmap(bitmap)) {
            bitmap.recycle();
        }
    }

    public static void freeBitmap(Bitmap bitmap, BitmapPool pool) {
        freeBitmapToPool(bitmap, pool);
    }
}
