package defaultpackage;

import android.graphics.Bitmap;

/**
 * Writes a bitmap as a JPEG file.
 */
public class BitmapFileUtils {

    public static boolean save(String path, Bitmap bitmap) {
        return LocaleUtils.saveBitmap(bitmap, path);
    }
}
