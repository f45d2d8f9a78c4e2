// Stand-in for the Sketch image library's entry point: one instance per process with its
// configuration; the memory cache holds nothing, since no image is loaded through this stand-in.
package me.xiaopan.sketch;

import android.content.Context;

public class Sketch {
    private static Sketch instance;
    private final Configuration configuration = new Configuration();

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch();
        }
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** The configuration, under the name some bundled code calls it by. */
    public Configuration JF() {
        return configuration;
    }

    public static class Configuration {
        private final MemoryCache memoryCache = new MemoryCache();

        public MemoryCache getMemoryCache() {
            return memoryCache;
        }

        /** No bitmap pool: freed bitmaps are recycled. */
        public defaultpackage.BitmapPool2 getBitmapPool() {
            return null;
        }

        public ErrorTracker getErrorTracker() {
            return errorTracker;
        }

        public KeyFactory AL() {
            return keyFactory;
        }

        private final ErrorTracker errorTracker = new ErrorTracker();
        private final KeyFactory keyFactory = new KeyFactory();
    }

    public static class ErrorTracker {
        public void onProcessImageError(Throwable error, String imageUri, defaultpackage.BitmapProcessor processor) {
            android.util.Log.e("Sketch", "process image failed: " + imageUri, error);
        }
    }

    /** Makes a request's options key; the stand-in keys by scale type. */
    public static class KeyFactory {
        public defaultpackage.RequestKey fB(defaultpackage.ImageRequest request) {
            return new defaultpackage.RequestKey(String.valueOf(request.getScaleType()));
        }
    }

    public static class MemoryCache {
        public void clear() {
        }
    }
}
