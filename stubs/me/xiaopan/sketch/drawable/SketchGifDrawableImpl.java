// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package me.xiaopan.sketch.drawable;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import defaultpackage.AlphaDrawable;
import defaultpackage.BitmapPool;
import defaultpackage.DisplayOptions;
import me.xiaopan.sketch.request.ImageFrom;
import pl.droidsonroids.gif.GifDrawable;

/** A GIF drawable from android-gif-drawable. */
public class SketchGifDrawableImpl extends GifDrawable implements AlphaDrawable {
    public SketchGifDrawableImpl(String key, String uri, DisplayOptions options, ImageFrom from, BitmapPool pool,
                                 AssetManager assets, String fileName) throws IOException {
        super(assets, fileName);
    }

    public SketchGifDrawableImpl(String key, String uri, DisplayOptions options, ImageFrom from, BitmapPool pool,
                                 byte[] data) throws IOException {
        super(data);
    }

    public SketchGifDrawableImpl(String key, String uri, DisplayOptions options, ImageFrom from, BitmapPool pool,
                                 File file) throws IOException {
        super(file);
    }

    public SketchGifDrawableImpl(String key, String uri, DisplayOptions options, ImageFrom from, BitmapPool pool,
                                 Resources res, int id) throws IOException {
        super(res, id);
    }

    public SketchGifDrawableImpl(String key, String uri, DisplayOptions options, ImageFrom from, BitmapPool pool,
                                 ContentResolver resolver, Uri contentUri) throws IOException {
        super(resolver, contentUri);
    }
}
