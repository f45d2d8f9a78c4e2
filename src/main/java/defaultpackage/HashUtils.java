package defaultpackage;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A memory cache of decoded pictures keyed by the MD5 hash of their source, and the hashing
 * itself.
 */
public class HashUtils {

    /** Settings of a cache: how many kilobytes of pictures it keeps. */
    public static class CacheParams {
        public int memCacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
    }

    private final CacheParams params;
    private LruCache<String, BitmapDrawable> memoryCache;

    /** exitEarly true leaves the cache unmade until initCache(false). */
    public HashUtils(CacheParams params, boolean exitEarly) {
        this.params = params != null ? params : new CacheParams();
        initCache(exitEarly);
    }

    /** The lower-case hex MD5 of text. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(text.hashCode());
        }
    }

    public synchronized void initCache(boolean exitEarly) {
        if (exitEarly || memoryCache != null) {
            return;
        }
        memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSizeKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap() == null ? 1 : Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    /** The cache lives in memory only, so there is nothing to write out. */
    public void flush() {
    }

    public synchronized void clearCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    public synchronized void close() {
        clearCache();
        memoryCache = null;
    }
}
