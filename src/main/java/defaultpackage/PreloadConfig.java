package defaultpackage;

/**
 * The preload config ("preload-file" entries and module ids) that ConfigLoader fetches.
 */
public class PreloadConfig {

    /**
     * Told after each refresh; netErr is true when the config did not come from the network.
     */
    public interface ConfigListener {
        void preload(boolean netErr);
    }
}
