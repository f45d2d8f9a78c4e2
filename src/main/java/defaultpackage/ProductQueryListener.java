package defaultpackage;

import java.util.List;

/**
 * Receives product details fetched through SkuDetailsCacheManager.
 */
public interface ProductQueryListener {
    void onProductDetails(int responseCode, List<ProductDetail> productDetails);
}
