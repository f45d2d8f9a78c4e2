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

    public static class Configuration {
        private final MemoryCache memoryCache = new MemoryCache();

        public MemoryCache getMemoryCache() {
            return memoryCache;
        }
    }

    public static class MemoryCache {
        public void clear() {
        }
    }
}
