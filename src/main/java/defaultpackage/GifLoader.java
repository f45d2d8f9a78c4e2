/*
 * Acts as a static gate in front of GIF drawable creation. It checks once whether two classes can
 * be loaded and caches the result in loadState. Each createGifDrawable overload first calls
 * requireGifLibrary, which throws NotFoundGifLibraryException when the check failed. It then
 * builds a SketchGifDrawableImpl from one kind of source: an asset file, a byte array, a file, a
 * resource id or a content URI.
 */
package defaultpackage;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import me.xiaopan.sketch.decode.NotFoundGifLibraryException;
import me.xiaopan.sketch.drawable.SketchGifDrawableImpl;
import me.xiaopan.sketch.request.ImageFrom;

public class GifLoader {
    private static int loadState = 0;

    public static boolean isGifAvailable() {
        // Double-checked: the unsynchronized test skips the lock once a result is cached, and the
        // second test inside the lock stops concurrent callers from repeating the lookups.
        if (loadState == 0) {
            // 0表示尚未检测是否支持GIF，1表示支持Gif，-1表示表示不支持Gif
            synchronized (GifLoader.class) {
                if (loadState == 0) {
                    try {
                        // Both classes must load. If either lookup throws, loadState becomes -1
                        // and the check is never repeated.
                        Class.forName("defaultpackage.fEk");
                        Class.forName("pl.droidsonroids.gif.GifDrawable");
                        loadState = 1;
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        loadState = -1;
                    }
                }
            }
        }

        return loadState == 1;
    }

    /**
     * Turns a failed check into a checked exception so every factory method below can stop before
     * constructing a drawable.
     */
    public static void requireGifLibrary() throws NotFoundGifLibraryException {
        if (!isGifAvailable()) {
            throw new NotFoundGifLibraryException();
        }
    }

    /**
     * Reads the named file through the given AssetManager.
     */
    public static AlphaDrawable createGifDrawable(String uri, String key,
                                                  DisplayOptions displayOptions, ImageFrom imageFrom,
                                                  BitmapPool bitmapPool, AssetManager assets,
                                                  String fileName)
            throws IOException, NotFoundGifLibraryException {
        requireGifLibrary();
        return new SketchGifDrawableImpl(uri, key, displayOptions, imageFrom, bitmapPool, assets, fileName);
    }

    /**
     * Decodes from bytes already in memory.
     */
    public static AlphaDrawable createGifDrawable(String uri, String key,
                                                  DisplayOptions displayOptions, ImageFrom imageFrom,
                                                  BitmapPool bitmapPool, byte imageData[])
            throws IOException, NotFoundGifLibraryException {
        requireGifLibrary();
        return new SketchGifDrawableImpl(uri, key, displayOptions, imageFrom, bitmapPool, imageData);
    }

    public static AlphaDrawable createGifDrawable(String uri, String key,
                                                  DisplayOptions displayOptions, ImageFrom imageFrom,
                                                  BitmapPool bitmapPool, File file)
            throws IOException, NotFoundGifLibraryException {
        requireGifLibrary();
        return new SketchGifDrawableImpl(uri, key, displayOptions, imageFrom, bitmapPool, file);
    }

    /**
     * Can also throw Resources.NotFoundException when the id does not resolve.
     */
    public static AlphaDrawable createGifDrawable(String uri, String key,
                                                  DisplayOptions displayOptions, ImageFrom imageFrom,
                                                  BitmapPool bitmapPool,
                                                  Resources res, int id)
            throws Resources.NotFoundException, IOException, NotFoundGifLibraryException {
        requireGifLibrary();
        return new SketchGifDrawableImpl(uri, key, displayOptions, imageFrom, bitmapPool, res, id);
    }

    /**
     * Reads the content Uri through the given ContentResolver.
     */
    public static AlphaDrawable createGifDrawable(String uri, String key,
                                                  DisplayOptions displayOptions, ImageFrom imageFrom,
                                                  BitmapPool bitmapPool, ContentResolver cr, Uri contentUri)
            throws IOException, NotFoundGifLibraryException {
        requireGifLibrary();
        return new SketchGifDrawableImpl(uri, key, displayOptions, imageFrom, bitmapPool, cr, contentUri);

    }

}
