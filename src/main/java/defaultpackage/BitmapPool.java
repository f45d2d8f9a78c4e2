/*
 * Contract for a pool that hands out bitmaps by size and config, takes them back, and can be
 * trimmed or emptied.
 */
package defaultpackage;

import android.graphics.Bitmap;

public interface BitmapPool extends DiskCacheBase {
    Bitmap getBitmap(int width, int height, Bitmap.Config config);
    void trimToSize(int size);
    boolean releaseBitmap(Bitmap bitmap);
    Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config);
    void clearPool();

}
