/* Stand-in for Play Billing's Purchase: the store's signed purchase JSON and its signature. */
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsed = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return parsed.optString("orderId");
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken", parsed.optString("token"));
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray list = parsed.optJSONArray("productIds");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                skus.add(list.optString(i));
            }
        } else if (parsed.has("productId")) {
            skus.add(parsed.optString("productId"));
        }
        return skus;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
