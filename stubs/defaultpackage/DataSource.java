// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import java.io.IOException;
import java.io.InputStream;

import me.xiaopan.sketch.decode.NotFoundGifLibraryException;
import me.xiaopan.sketch.request.ImageFrom;

public interface DataSource {
    InputStream openStream() throws IOException;

    ImageFrom getImageFrom();

    AlphaDrawable decode(String requestKey, String requestUri, DisplayOptions displayOptions, BitmapPool bitmapPool)
            throws IOException, NotFoundGifLibraryException;
}
