/*
 * Stand-in for Google Play Billing's BillingClient (the library is not served here). It talks to
 * BillingClient.store and answers on the main looper, as the real client does. The default store
 * sells nothing: it lists the products of the JSON array in the file named by the system property
 * "billing.catalog" (none without it), has no purchases, and every purchase flow ends unpaid
 * (ITEM_UNAVAILABLE). Nothing in the app replaces the store.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    /** What the billing service answers. */
    public static class Store {
        public List<SkuDetails> skuDetails(String type, List<String> skus) {
            List<SkuDetails> listed = new ArrayList<>();
            String catalog = System.getProperty("billing.catalog");
            if (catalog == null) {
                return listed;
            }
            try {
                JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get(catalog)), StandardCharsets.UTF_8));
                for (int i = 0; i < products.length(); i++) {
                    SkuDetails details = new SkuDetails(products.getJSONObject(i).toString());
                    if (skus.contains(details.getSku())) {
                        listed.add(details);
                    }
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("billing catalog " + catalog, e);
            }
            return listed;
        }

        public List<Purchase> purchases(String type) {
            return new ArrayList<>();
        }

        /** Runs a purchase flow; purchases it makes are added to bought. */
        public int purchase(Activity activity, SkuDetails sku, List<Purchase> bought) {
            return BillingResponseCode.ITEM_UNAVAILABLE;
        }

        /** Consumes or acknowledges a purchase. */
        public int finish(String purchaseToken) {
            return BillingResponseCode.ITEM_NOT_OWNED;
        }
    }

    public static Store store = new Store();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a listener or enablePendingPurchases, whereas Play Billing's build
         * throws IllegalArgumentException in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only clears ready, and no method here checks it, so queries still answer OK after this where
     * Play Billing reports SERVICE_DISCONNECTED; onBillingServiceDisconnected is never called.
     */
    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Fixed FEATURE_NOT_SUPPORTED for every feature, so subscriptions always look unsupported,
        // while the real client asks the Play Store.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), store.purchases(skuType));
            }
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), store.skuDetails(params.type, params.skus));
            }
        });
    }

    public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> bought = new ArrayList<>();
                int code = store.purchase(activity, params.skuDetails, bought);
                listener.onPurchasesUpdated(result(code), code == BillingResponseCode.OK ? bought : null);
            }
        });
        // Always OK, even when not connected; the flow's outcome reaches the
        // PurchasesUpdatedListener only later, from the posted task.
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result(store.finish(params.purchaseToken)), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result(store.finish(params.purchaseToken)));
            }
        });
    }
}
