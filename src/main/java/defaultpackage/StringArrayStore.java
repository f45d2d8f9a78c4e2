/*
 * Keeps a list of product IDs and caches the purchases from BillingManager updates whose product
 * ID matches one of them. The IDs are stored in Preferences under "S_V_S" as Base64 of the
 * comma-joined list. setKeys replaces and saves them, then queries purchases and feeds the result
 * to the same listener that ordinary updates reach.
 */
package defaultpackage;

import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringArrayStore {
    private static StringArrayStore instance;
    private String[] keys;
    private Map<String, Purchase> cache = new HashMap<>();
    private NoOpListener listener;

    private StringArrayStore() {
        // Rebuilds the cache on every update. The cache is cleared first, so a null list leaves it
        // empty, and an update that arrives while keys is still null adds nothing.
        listener = new NoOpListener() {
            @Override
            public void onPurchasesUpdated(List<Purchase> purchaseList) {
                super.onPurchasesUpdated(purchaseList);
                cache.clear();
                if (purchaseList == null) {
                    return;
                }

                if (keys != null) {
                    for (Purchase purchase : purchaseList) {
                        for (String key : keys) {
                            if (TextUtils.equals(key, purchase.getProductId())) {
                                cache.put(key, purchase);
                            }
                        }
                    }
                }
            }
        };
        BillingManager.getInstance().addListener(listener);
        keys = loadKeys();
    }

    public static synchronized StringArrayStore getInstance() {
        if (instance == null) {
            instance = new StringArrayStore();
        }
        return instance;
    }

    /**
     * 保存新的 key 列表并重新加载购买记录
     */
    public void setKeys(String... keys) {
        this.keys = keys;
        saveKeys(keys);
        BillingManager.getInstance().queryPurchases(null, new PurchaseQueryListener() {
            @Override
            public void onPurchasesQueried(Purchase.PurchaseResult result) {
                listener.onPurchasesUpdated(result.getPurchases());
            }
        });
    }

    public void saveKeys(String[] keys) {
        // Null or empty input leaves the list stored earlier in place.
        if (keys == null || keys.length == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            // Each key gets a trailing comma, as in "a,b,"; split in loadKeys drops the final
            // empty piece and gives [a, b].
            builder.append(key).append(",");
        }
        Preferences.getInstance().putString("S_V_S", new String(Base64.encode(builder.toString().getBytes(), Base64.DEFAULT)));
    }

    public String[] loadKeys() {
        String encodedString = Preferences.getInstance().getString("S_V_S", "");
        // With nothing stored, the decoded text is empty and split returns a single empty string.
        String keys = new String(Base64.decode(encodedString.getBytes(), Base64.DEFAULT));
        return keys.split("\\s*,\\s*");
    }

}
