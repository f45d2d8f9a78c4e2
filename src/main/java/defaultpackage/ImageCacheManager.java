package defaultpackage;

import com.bumptech.glide.Glide;

/**
 * Frees the images held in memory when a screen that used many of them closes.
 */
public class ImageCacheManager {

    private static final ImageCacheManager instance = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return instance;
    }

    public void clearCache() {
        Glide.get(AppContext.getContext()).clearMemory();
    }

    public void clear() {
        clearCache();
    }
}
