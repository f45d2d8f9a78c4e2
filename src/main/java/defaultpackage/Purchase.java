/*
 * Holds a purchase record as its raw JSON text plus a signature. The JSON is parsed once in the
 * constructor, and the order, product and token fields are read from that parsed object on demand.
 * PurchaseResult pairs a response code with a list of purchases.
 */
package defaultpackage;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject jsonObject;

    /**
     * Malformed JSON makes construction throw JSONException, so every built instance has a parsed
     * object.
     */
    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.jsonObject = new JSONObject(json);
    }

    public String getOrderId() {
        return jsonObject.optString("orderId");
    }

    public String getToken() {
        // Prefers the "token" key and falls back to "purchaseToken"; with neither key present, the
        // result is the empty string.
        return jsonObject.optString("token", jsonObject.optString("purchaseToken"));
    }

    public String getSignature() {
        return this.signature;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Purchase)) {
            return false;
        }
        Purchase purchase = (Purchase) obj;
        // Two purchases are equal only when both the raw JSON text and the signature match;
        // TextUtils.equals treats two nulls as equal.
        if (TextUtils.equals(this.json, purchase.getJson()) && TextUtils.equals(this.signature, purchase.getSignature())) {
            return true;
        }
        return false;
    }

    public String getProductId() {
        return jsonObject.optString("productId");
    }

    @Override
    public int hashCode() {
        // Hashes only the JSON text, which agrees with equals because equal purchases share that
        // text.
        return this.json.hashCode();
    }

    public String getJson() {
        return this.json;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + this.json;
    }

    public static class PurchaseResult {
        private List<Purchase> purchases;
        private int responseCode;

        PurchaseResult(int responseCode, List<Purchase> purchases) {
            this.purchases = purchases;
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return this.responseCode;
        }

        public List<Purchase> getPurchases() {
            return this.purchases;
        }
    }
}
