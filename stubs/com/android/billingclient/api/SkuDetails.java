/* Stand-in for Play Billing's SkuDetails: a product as the store's JSON describes it. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject parsed;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.parsed = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    public String getPrice() {
        return parsed.optString("price");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
