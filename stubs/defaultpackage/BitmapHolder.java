// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import android.graphics.Bitmap;

public interface BitmapHolder extends ProcessTarget {
    Bitmap getBitmap();

    void setBitmap(Bitmap bitmap);
}
