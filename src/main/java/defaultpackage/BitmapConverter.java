/*
 * Turns an ImageSource into a Bitmap; implementations choose how the pixels are produced.
 */
package defaultpackage;

import android.graphics.Bitmap;

public interface BitmapConverter {

    Bitmap convert(ImageSource src);
}
