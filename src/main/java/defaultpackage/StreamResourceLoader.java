/*
 * ImageEncoder for InputStream sources. encode copies the stream to the output in 8 KB chunks
 * until read returns -1. cacheBitmap stores nothing; it only passes the stream to
 * CompressFormatMapper.closeQuietly.
 */
package defaultpackage;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamResourceLoader extends ImageEncoder<InputStream> {

    @Override
    protected final void encode(InputStream is, OutputStream os) throws Exception {
        int count;
        byte[] bytes = new byte[8192];
        while ((count = is.read(bytes)) >= 0) {
            os.write(bytes, 0, count);
        }
    }

    @Override
    protected final void cacheBitmap(InputStream is, Context context) {
        CompressFormatMapper.closeQuietly(is);
    }
}
