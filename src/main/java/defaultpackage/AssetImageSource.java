/*
 * Supplies an image stored in the app's assets. openStream opens the named asset through the
 * context's AssetManager, and getImageFrom reports the image as local. decode passes the same
 * AssetManager and asset name to GifLoader to build an animated drawable. Each call opens the
 * asset again, so no stream is held between calls.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import me.xiaopan.sketch.decode.NotFoundGifLibraryException;
import me.xiaopan.sketch.request.ImageFrom;

public class AssetImageSource implements DataSource {
    private String assetName;
    private Context context;

    private long contentLength = -1;

    public AssetImageSource(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    @Override
    public InputStream openStream() throws IOException {
        // A new stream comes back on every call, and the caller must close it.
        return context.getAssets().open(assetName);
    }

    @Override
    public ImageFrom getImageFrom() {
        return ImageFrom.LOCAL;
    }

    @Override
    public AlphaDrawable decode(String requestKey, String requestUri, DisplayOptions displayOptions,
            BitmapPool bitmapPool) throws IOException, NotFoundGifLibraryException {
        AssetManager assetManager = context.getAssets();
        return GifLoader.createGifDrawable(requestKey, requestUri, displayOptions, getImageFrom(), bitmapPool, assetManager, assetName);
    }
}
