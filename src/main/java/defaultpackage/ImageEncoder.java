package defaultpackage;

import android.content.Context;

import java.io.OutputStream;

/**
 * Writes a decoded or raw image into a cache output stream, then hands the source back (to the
 * bitmap pool, or closed).
 */
public abstract class ImageEncoder<T> {
    protected abstract void encode(T data, OutputStream stream) throws Exception;

    protected abstract void cacheBitmap(T data, Context context);
}
