package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the store's billing service, which is not rebuilt here. It answers as for a user
 * who has bought nothing: no purchases are found, and every purchase flow ends without a purchase
 * (code 1, cancelled). Product details come from its own small catalogue. Answers arrive later on
 * the main thread, as the real service's do.
 * <p>
 * Only tests may make it sell: they set {@link #testPurchasesAllowed}, which no production code
 * sets. Then a purchase flow buys the product and later queries find it.
 */
public class BillingManagerImpl extends BillingManager {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_UNAVAILABLE = 4;
    static final int ITEM_NOT_OWNED = 8;

    /**
     * Test-only switch: false in the app, so nothing is ever bought.
     */
    static volatile boolean testPurchasesAllowed;

    /**
     * The stand-in store's products: id, type and price in micros (USD).
     */
    private static final Object[][] CATALOGUE = {
            {"vip_monthly", "subs", 3990000L},
            {"vip_yearly", "subs", 23990000L},
    };

    private final PurchaseUpdateListener purchaseListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Purchase> purchases = new ArrayList<>();

    BillingManagerImpl(Context context, PurchaseUpdateListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public int launchBillingFlow(Activity activity, String productId, String type) {
        return launchBillingFlow(activity, new PurchaseParams(productId, type));
    }

    @Override
    public int launchBillingFlow(Activity activity, PurchaseParams purchaseParams) {
        if (purchaseParams == null || getSkuDetails(purchaseParams.productId) == null) {
            notifyPurchases(ITEM_UNAVAILABLE, null);
            return ITEM_UNAVAILABLE;
        }
        if (!testPurchasesAllowed) {
            notifyPurchases(USER_CANCELED, null);
            return OK;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "standin." + System.currentTimeMillis());
            json.put("productId", purchaseParams.productId);
            json.put("type", purchaseParams.type);
            json.put("purchaseToken", "token." + purchaseParams.productId + "." + System.nanoTime());
            json.put("purchaseTime", System.currentTimeMillis());
            Purchase purchase = new Purchase(json.toString(), "");
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            synchronized (purchases) {
                purchases.add(purchase);
            }
            notifyPurchases(OK, bought);
        } catch (JSONException e) {
            notifyPurchases(ITEM_UNAVAILABLE, null);
            return ITEM_UNAVAILABLE;
        }
        return OK;
    }

    private void notifyPurchases(final int responseCode, final List<Purchase> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                purchaseListener.onPurchasesUpdated(responseCode, list);
            }
        });
    }

    @Override
    public void queryPurchases(final PurchaseType purchaseType, final PurchaseQueryListener purchaseQueryListener) {
        final List<Purchase> found = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                try {
                    String type = new JSONObject(purchase.getJson()).optString("type");
                    if (purchaseType == null || TextUtils.equals(type, purchaseType.value)) {
                        found.add(purchase);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchaseQueryListener != null) {
                    purchaseQueryListener.onPurchasesQueried(new Purchase.PurchaseResult(OK, found));
                }
            }
        });
    }

    @Override
    public int consumePurchase(String purchaseToken) {
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (TextUtils.equals(purchase.getToken(), purchaseToken)) {
                    purchases.remove(purchase);
                    return OK;
                }
            }
        }
        return ITEM_NOT_OWNED;
    }

    @Override
    public void setBillingStateListener(final BillingStateListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingStateChanged(true);
                }
            });
        }
    }

    @Override
    public ProductDetail getSkuDetails(String sku) {
        for (Object[] product : CATALOGUE) {
            if (TextUtils.equals((String) product[0], sku)) {
                long micros = (Long) product[2];
                String price = String.format(Locale.US, "$%.2f", micros / 1000000.0);
                return new ProductDetail(sku, (String) product[1], price, micros, "USD");
            }
        }
        return null;
    }

    /**
     * Unknown ids are left out of the answer.
     */
    @Override
    public void querySkuDetails(ProductQuery... queries) {
        final List<ProductDetail> details = new ArrayList<>();
        if (queries != null) {
            for (ProductQuery query : queries) {
                ProductDetail detail = query == null ? null : getSkuDetails(query.productId);
                if (detail != null) {
                    details.add(detail);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : getListeners()) {
                    listener.onProductDetails(OK, details);
                }
            }
        });
    }
}
