package defaultpackage;

/**
 * How an image view shows its image: whether loaded images are kept in the cache.
 */
public class DisplayOptions {

    private boolean cacheEnabled = true;

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public DisplayOptions setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }
}
