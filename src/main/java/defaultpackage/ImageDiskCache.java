/*
 * Glide disk cache factory that places the LRU cache in a subdirectory of the app's cache
 * directory; by default it uses "image_manager_disk_cache" and 250 MB, which is 262,144,000 bytes.
 */
package defaultpackage;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import android.content.Context;

import java.io.File;

public final class ImageDiskCache extends DiskLruCacheFactory {

    public ImageDiskCache(final Context context) {
        this(context, "image_manager_disk_cache", 250 * 1024 * 1024);
    }

    public ImageDiskCache(final Context context, final String cacheName, int maxSize) {
        // The directory is computed only when the getter is called; a null cache dir yields null,
        // and a null cacheName uses the cache dir itself.
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                File cacheDirectory = context.getCacheDir();
                if (cacheDirectory == null) {
                    return null;
                }
                if (cacheName != null) {
                    return new File(cacheDirectory, cacheName);
                }
                return cacheDirectory;
            }
        }, maxSize);
    }
}
