package defaultpackage;

import android.graphics.Bitmap;

/**
 * A preview page that keeps a small copy of its picture while the full one loads.
 */
public interface DisplayHolder2 {
    void setCacheMiniBitmap(Bitmap bitmap);
}
