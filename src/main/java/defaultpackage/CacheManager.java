package defaultpackage;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's image memory cache (Glide's): init sets it up before a screen loads many pictures,
 * clear frees its memory when the screen goes.
 */
public class CacheManager {

    private static CacheManager instance;
    private final Context context;

    private CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public void init() {
        Glide.get(context);
    }

    public void clear() {
        Glide.get(context).clearMemory();
    }
}
