// Stand-in for the Sketch image library's entry point: one instance per process with its
// configuration; the memory cache holds nothing, since no image is loaded through this stand-in.
// download() fetches a file (through ServerAddress) into the cache folder.
package me.xiaopan.sketch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Sketch {
    private static Sketch instance;
    private final Configuration configuration = new Configuration();

    private Context context;

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** A download of uri into the cache folder; commit() starts it on a worker thread. */
    public DownloadRequest download(String uri, defaultpackage.ImageLoadCallback callback) {
        return new DownloadRequest(uri, callback);
    }

    public class DownloadRequest {
        private final String uri;
        private final defaultpackage.ImageLoadCallback callback;

        DownloadRequest(String uri, defaultpackage.ImageLoadCallback callback) {
            this.uri = uri;
            this.callback = callback;
        }

        public void commit() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                    try {
                        File dir = new File(context.getCacheDir(), "sketch");
                        dir.mkdirs();
                        final File file = new File(dir, Integer.toHexString(uri.hashCode()));
                        if (!file.exists()) {
                            File part = new File(dir, file.getName() + ".part");
                            HttpURLConnection connection = (HttpURLConnection) new URL(defaultpackage.ServerAddress.resolve(uri)).openConnection();
                            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                                byte[] buffer = new byte[8192];
                                int n;
                                while ((n = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, n);
                                }
                            } finally {
                                connection.disconnect();
                            }
                            part.renameTo(file);
                        }
                        callback.onSuccess(new defaultpackage.LoadResult(new defaultpackage.DiskCache.Snapshot() {
                            @Override
                            public InputStream newInputStream() throws IOException {
                                return new FileInputStream(file);
                            }

                            @Override
                            public boolean isValid() {
                                return file.exists();
                            }

                            @Override
                            public File getFile() {
                                return file;
                            }
                        }, true));
                    } catch (IOException e) {
                        callback.onFailure(me.xiaopan.sketch.request.ErrorCause.DOWNLOAD_EXCEPTION);
                    }
                }
            }).start();
        }
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public static class Configuration {
        private final MemoryCache memoryCache = new MemoryCache();

        public MemoryCache getMemoryCache() {
            return memoryCache;
        }

        /** No bitmap pool: freed bitmaps are recycled. */
        public defaultpackage.BitmapPool getBitmapPool() {
            return null;
        }

        public ErrorTracker getErrorTracker() {
            return errorTracker;
        }

        public KeyFactory getKeyFactory() {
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
        public defaultpackage.RequestKey makeKey(defaultpackage.ImageRequest request) {
            return new defaultpackage.RequestKey(String.valueOf(request.getScaleType()));
        }
    }

    public static class MemoryCache {
        public void clear() {
        }
    }
}
