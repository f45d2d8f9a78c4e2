package defaultpackage;

/**
 * A named part of the image loader's set-up (caches, pools, filter registries).
 */
public interface DiskCacheBase {
    String getName();
}
