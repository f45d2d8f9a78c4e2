package defaultpackage;

/**
 * How an image view shows its image: whether loaded images are kept in the cache.
 */
public class DisplayOptions {

    private boolean cacheEnabled = true;
    private boolean decodeGifImage;

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public DisplayOptions setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }

    /** Whether a GIF plays as an animation (true) or shows its first frame. */
    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        this.decodeGifImage = decodeGifImage;
        return this;
    }
}
