package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * The blurred preview backgrounds of a detail screen, by picture address, in memory (an eighth of
 * the heap at most).
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> cache;

    public BitmapCache(Context context) {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(StoreOnlineBean.removeQueryString(key));
    }

    /**
     * Keeps the bitmap under the address without its query string; replace decides whether an
     * entry already there is replaced. keepInMemory false keeps nothing.
     */
    public void put(String key, Bitmap bitmap, boolean replace, boolean keepInMemory) {
        if (key == null || bitmap == null || !keepInMemory) {
            return;
        }
        String k = StoreOnlineBean.removeQueryString(key);
        if (!replace && cache.get(k) != null) {
            return;
        }
        cache.put(k, bitmap);
    }
}
