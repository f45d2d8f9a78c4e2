package defaultpackage;

import com.bumptech.glide.Glide;

/**
 * The gallery's thumbnails in memory. The gallery's cells load them through Glide; reset drops
 * them when the gallery closes.
 */
public class GalleryCache {
    private static final GalleryCache INSTANCE = new GalleryCache();

    public static GalleryCache getInstance() {
        return INSTANCE;
    }

    /** Drops the thumbnails held in memory. Must run on the main thread. */
    public void reset() {
        Glide.get(AppContext.getContext()).clearMemory();
    }
}
