package defaultpackage;

import android.graphics.Bitmap;

/**
 * A preview page that keeps a small copy of its picture while the full one loads.
 */
public interface MiniBitmapHolder {
    void setCacheMiniBitmap(Bitmap bitmap);
}
