/*
 * Lazily created singleton that caches ProductDetail objects by product id for one hour. Its
 * constructor registers detailsListener with BillingManager, and that listener is the only code
 * that writes to the cache. Lookups return whatever is cached at that moment and ask
 * BillingManager for a fresh query when the entry is missing or an hour old. New results reach
 * registered ProductQueryListeners and the AppEventBus.
 */
package defaultpackage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkuDetailsCacheManager {
    private static SkuDetailsCacheManager instance;
    private Map<String, CacheEntry> cache = new HashMap<>();
    /**
     * Every detail in one callback gets the same timestamp, so they expire together.
     */
    private NoOpListener detailsListener = new NoOpListener() {
        @Override
        public void onReady() {
            super.onReady();
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            super.onPurchasesUpdated(purchases);
            // A null or empty purchase list posts no event.
            if (purchases != null && purchases.size() != 0) {
                AppEventBus.getInstance().post(new PurchaseUpdateEvent(purchases));
            }
        }

        @Override
        public void onProductDetails(int code, List<ProductDetail> details) {
            super.onProductDetails(code, details);
            // With a nonzero code or a null list, nothing is cached, no listener is called and no
            // event is posted.
            if (code == 0 && details != null) {
                long currTime = System.currentTimeMillis();
                for (ProductDetail detail : details) {
                    SkuDetailsCacheManager.this.cache.put(detail.getProductId(), new CacheEntry(currTime, detail));
                    Logger.d("SkuDetailsCacheManager", detail.toString());
                }
                for (ProductQueryListener listener : SkuDetailsCacheManager.this.listeners) {
                    listener.onProductDetails(code, details);
                }
                AppEventBus.getInstance().post(new SkuDetailsUpdatedEvent());
            }
        }
    };
    /**
     * Copy-on-write lets listeners be added or removed while onProductDetails iterates over them.
     */
    private List<ProductQueryListener> listeners = new CopyOnWriteArrayList<>();

    public static class CacheEntry {
        final ProductDetail details;
        final long timestamp;

        CacheEntry(long ts, ProductDetail skuDetails) {
            this.timestamp = ts;
            this.details = skuDetails;
        }
    }

    /**
     * The method lock and the inner block both lock the class object, so the inner block simply
     * re-enters the same monitor.
     */
    public static synchronized SkuDetailsCacheManager getInstance() {
        SkuDetailsCacheManager skuDetailsCacheManager;
        synchronized (SkuDetailsCacheManager.class) {
            if (instance == null) {
                instance = new SkuDetailsCacheManager();
            }
            skuDetailsCacheManager = instance;
        }
        return skuDetailsCacheManager;
    }

    private SkuDetailsCacheManager() {
        BillingManager.getInstance().addListener(this.detailsListener);
    }

    /**
     * The caller's list is changed in place, because fresh queries are removed with
     * iterator.remove. For example, an entry cached 30 minutes ago (1,800,000 ms) is dropped,
     * while one cached two hours ago is kept and queried again.
     */
    public void fetchDetails(List<ProductQuery> queryList) {
        if (queryList != null) {
            Iterator<ProductQuery> iterator = queryList.iterator();
            long currTime = System.currentTimeMillis();
            while (iterator.hasNext()) {
                ProductQuery query = iterator.next();
                CacheEntry details = this.cache.get(query.productId);
                // Entries younger than one hour are served from the cache and not queried again.
                if (details == null || currTime - details.timestamp >= 3600000) {
                    Logger.d("SkuDetailsCacheManager", query.toString());
                } else {
                    iterator.remove();
                }
            }
            // This runs even when every query was removed, passing a zero-length array.
            BillingManager.getInstance().getDetailsClient().querySkuDetails(queryList.toArray(new ProductQuery[0]));
        }
    }

    public void fetchDetail(ProductQuery query) {
        if (query != null) {
            CacheEntry d = this.cache.get(query.productId);
            if (d == null || System.currentTimeMillis() - d.timestamp >= 3600000) {
                BillingManager.getInstance().getDetailsClient().querySkuDetails(query);
            }
        }
    }

    /**
     * Returns the entry read before the refresh, so a missing or stale value comes back now and
     * the new one arrives later through the listener. A null query throws NullPointerException.
     */
    public ProductDetail getCachedDetails(ProductQuery query) {
        CacheEntry d = this.cache.get(query.productId);
        fetchDetail(query);
        return d == null ? null : d.details;
    }

    public ProductDetail getDetailsWithListener(ProductQuery query, ProductQueryListener listener) {
        // Null listeners are skipped, and contains prevents an equal listener from being added
        // twice.
        if (!(listener == null || this.listeners.contains(listener))) {
            this.listeners.add(listener);
        }
        CacheEntry d = this.cache.get(query.productId);
        fetchDetail(query);
        return d == null ? null : d.details;
    }

    public void removeListener(ProductQueryListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }
}
