/*
 * Purchases of the JS game through DBTGooglePayHelper. buyProduct looks the product up in the
 * store and starts the purchase under a new order number; a verified purchase is reported to the
 * pay backend (POST <pay host>/pay/report, retried) and answered with onPayResultCallback code 0,
 * a failure with its code (30001 failed, 30003 cancelled) and kept among the failed orders.
 * Purchases that arrive without an order of this session (restored at start) are fix orders.
 * notifyProductResult / notifyFixProductResult consume the purchase once the game has delivered
 * it and answer with onNotifyResultCallback. Product details are cached as the store's JSON.
 */
package com.valdarix.plug.js;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.common.common.net.NetHost;
import com.tallara.dbtpay.DBTNetResultBean;
import com.tallara.dbtpay.DBTRetryNetUtil;
import com.weltaria.ad.DBTGooglePayCallback;
import com.weltaria.ad.DBTGooglePayHelper;
import com.weltaria.ad.DBTGoogleUpdatesListener;
import com.weltaria.ad.PayManager;
import com.weltaria.common.ConstantReader;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds all order state in in-memory maps and a list. Nothing here is written to
 * storage, so all of it is lost with the process.
 */
public class VALDARIXPay {
    private static final VALDARIXPay instance = new VALDARIXPay();
    private DBTGooglePayHelper helper;
    private Activity activity;
    /** This session's orders by order number: product id and extra. */
    private final Map<String, String[]> orders = new HashMap<>();
    /** Verified purchases waiting for the game to deliver them, by order number. */
    private final Map<String, Purchase> paid = new LinkedHashMap<>();
    /**
     * Purchases that matched no open order of this session, keyed by the store's order id. The
     * game fetches them with getFixOrders and settles each one with notifyFixProductResult.
     */
    private final Map<String, Purchase> fixOrders = new LinkedHashMap<>();
    /**
     * Each failure seen by payCallback.onFail, as a JSON object. This class only ever adds to the
     * list, and getFailedOrders sends the whole of it.
     */
    private final JSONArray failedOrders = new JSONArray();
    /**
     * Maps the purchase token to the order number for every purchase handled. It stops a purchase
     * that arrives again from being handled twice, and lets onConsumeFinished find the order.
     * Entries are removed only when a consume succeeds.
     */
    private final Map<String, String> tokenToOrder = new HashMap<>();
    /**
     * Product id to the store's original JSON for that product, filled by loadProductInfo.
     */
    private final Map<String, String> productInfo = new HashMap<>();

    public static VALDARIXPay getInstance() {
        return instance;
    }

    /** A report of a paid order to the pay backend. */
    static class OrderReport implements Serializable {
        String orderNo;
        String productId;
        String storeOrderId;
        String purchaseToken;
        String status;
        String msg;
    }

    /**
     * Must run before buyProduct and loadProductInfo; until then helper is null. The public key
     * comes from the manifest meta-data GooglePayPublicKey, or "" when that is missing.
     */
    public void init(Activity act) {
        activity = act;
        helper = new DBTGooglePayHelper();
        helper.initSDK(act, ConstantReader.getMetaData("GooglePayPublicKey"), updatesListener);
    }

    public void buyProduct(final String productId, String extra) {
        // A random UUID gives every call its own order, even for the same product.
        final String orderNo = UUID.randomUUID().toString();
        // The order is stored before any check, so payCallback.onFail can still find its product
        // id.
        orders.put(orderNo, new String[]{productId, extra});
        if (helper == null) {
            // Fails at once through the same callback. The game gets onPayResultCallback with
            // 30001, and the order goes into the failed list.
            payCallback.onFail(orderNo, 30001, PayManager.PAY_FAILED_TIPS, "pay is not set up");
            return;
        }
        helper.querySkuDetailsAsync(BillingClient.SkuType.INAPP, Collections.singletonList(productId), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                // A non-OK response, a null list and an empty list all count as product not found.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                    DBTGooglePayHelper.notifyBuyError(orderNo, PayManager.PAY_FAILED_TIPS, "product not found: " + productId, payCallback);
                    return;
                }
                // Only one id was queried, so only the first detail is used.
                helper.initiatePurchaseFlow(activity, orderNo, details.get(0), payCallback);
            }
        });
    }

    /**
     * Only orders in paid, meaning verified but not yet consumed, can be settled. The answer for a
     * known order comes later, from onConsumeFinished.
     */
    public void notifyProductResult(String orderNo) {
        Purchase purchase = paid.get(orderNo);
        if (purchase == null) {
            VALDARIXPlug.onNotifyResultCallback(answer(orderNo, 1, "no such paid order"));
            return;
        }
        helper.consumeAsync(purchase.getPurchaseToken());
    }

    /**
     * Each fix order is reported like a fresh purchase: code 0, order number, product id and store
     * order id.
     */
    public void getFixOrders() {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Purchase> fix : fixOrders.entrySet()) {
            list.put(order(fix.getKey(), fix.getValue()));
        }
        VALDARIXPlug.getFixOrdersByPlatCallback(list.toString());
    }

    /** The game tells how it delivered a fix order; the purchase is consumed and the result reported. */
    public void notifyFixProductResult(String orderNo, String orderStats, String msg) {
        // Removed first, so a second call for the same order answers "no such fix order".
        Purchase purchase = fixOrders.remove(orderNo);
        if (purchase == null) {
            VALDARIXPlug.onNotifyResultCallback(answer(orderNo, 1, "no such fix order"));
            return;
        }
        // Moved into paid. If consuming fails, notifyProductResult can retry it under the same
        // order number.
        paid.put(orderNo, purchase);
        report(orderNo, purchase, orderStats, msg);
        helper.consumeAsync(purchase.getPurchaseToken());
    }

    public void getFailedOrders() {
        VALDARIXPlug.getFailedOrdersByPlatCallback(failedOrders.toString());
    }

    /**
     * Does nothing before init. Results are cached whatever the response code, as long as a list
     * comes back.
     */
    public void loadProductInfo(final String sku) {
        if (helper == null) {
            return;
        }
        helper.querySkuDetailsAsync(BillingClient.SkuType.INAPP, Collections.singletonList(sku), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                if (details != null) {
                    for (SkuDetails detail : details) {
                        productInfo.put(detail.getSku(), detail.getOriginalJson());
                    }
                }
            }
        });
    }

    /**
     * Returns "" until loadProductInfo's answer for this id has arrived.
     */
    public String getProductInfo(String productId) {
        String info = productInfo.get(productId);
        return info == null ? "" : info;
    }

    private final DBTGooglePayCallback payCallback = new DBTGooglePayCallback() {
        @Override
        public void onFail(String orderSn, int code, String toastMsg, String errorMsg) {
            // The failed order leaves the open orders, so later purchases cannot be matched to it.
            String[] order = orders.remove(orderSn);
            try {
                // An unknown order number is recorded with an empty product id.
                failedOrders.put(new JSONObject().put("orderNo", orderSn).put("productId", order == null ? "" : order[0])
                        .put("code", code).put("msg", errorMsg));
            } catch (JSONException e) {
                return;
            }
            VALDARIXPlug.onPayResultCallback(answer(orderSn, code, errorMsg));
        }
    };

    private final DBTGoogleUpdatesListener updatesListener = new DBTGoogleUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
            helper.queryPurchases();
        }

        @Override
        public void onInitFail() {
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Each new purchase takes the first open order whose product it contains. With two
            // open orders for the same product, HashMap iteration order decides which one is
            // taken.
            for (Purchase purchase : purchases) {
                // Skips purchases already handled, such as the same purchase arriving again from a
                // later query.
                if (tokenToOrder.containsKey(purchase.getPurchaseToken())) {
                    continue;
                }
                String orderNo = null;
                for (Map.Entry<String, String[]> order : orders.entrySet()) {
                    if (purchase.getSkus().contains(order.getValue()[0])) {
                        orderNo = order.getKey();
                        break;
                    }
                }
                // With no open order, the purchase is kept as a fix order under the store's order
                // id. It is neither reported nor answered here; the game has to ask for it.
                if (orderNo == null) {
                    orderNo = purchase.getOrderId();
                    fixOrders.put(orderNo, purchase);
                    tokenToOrder.put(purchase.getPurchaseToken(), orderNo);
                    continue;
                }
                // The order moves from open to paid before the report and the answer go out.
                orders.remove(orderNo);
                paid.put(orderNo, purchase);
                tokenToOrder.put(purchase.getPurchaseToken(), orderNo);
                // Reported to the backend and answered with code 0 straight away. The purchase is
                // consumed only when the game calls notifyProductResult.
                report(orderNo, purchase, "paid", "");
                VALDARIXPlug.onPayResultCallback(order(orderNo, purchase).toString());
            }
        }

        @Override
        public void onConsumeFinished(String purchaseToken, BillingResult result) {
            String orderNo = tokenToOrder.get(purchaseToken);
            // On success, both the paid entry and the token mapping are dropped. On failure the
            // purchase stays in paid, and the token is passed to the helper's removeToBeConsumed.
            boolean done = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
            if (done) {
                paid.remove(orderNo);
                tokenToOrder.remove(purchaseToken);
            } else {
                helper.removeToBeConsumed(purchaseToken);
            }
            // Answers code 0 on success; otherwise it sends the billing response code with "not
            // consumed".
            VALDARIXPlug.onNotifyResultCallback(answer(orderNo, done ? 0 : result.getResponseCode(), done ? "" : "not consumed"));
        }
    };

    private void report(String orderNo, Purchase purchase, String status, String msg) {
        OrderReport report = new OrderReport();
        report.orderNo = orderNo;
        // A purchase can list several products; only the first goes into the report, and "" when
        // the list is empty.
        report.productId = purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0);
        report.storeOrderId = purchase.getOrderId();
        report.purchaseToken = purchase.getPurchaseToken();
        report.status = status;
        report.msg = msg;
        // Posts to the "pay" business host at /pay/report through DBTRetryNetUtil. With a null
        // result listener, the outcome is not seen here.
        DBTRetryNetUtil.getInstance().postDelay(report, NetHost.getInstance().getBizHost("pay"), "/pay/report",
                DBTNetResultBean.class, 3, null);
    }

    private static JSONObject order(String orderNo, Purchase purchase) {
        try {
            return new JSONObject().put("code", 0).put("orderNo", orderNo)
                    .put("productId", purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0))
                    .put("storeOrderId", purchase.getOrderId());
        } catch (JSONException e) {
            // If building the JSON fails, the game receives an empty object with no code at all.
            return new JSONObject();
        }
    }

    /**
     * Common shape of the notify and failure answers (orderNo, code, msg), or "{}" if building it
     * fails.
     */
    private static String answer(String orderNo, int code, String msg) {
        try {
            return new JSONObject().put("orderNo", orderNo).put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
