/*
 * Wraps a Google Play BillingClient: initSDK stores the signature key, builds the client with this
 * object as purchase listener, connects, then reports setup success or failure to the
 * DBTGoogleUpdatesListener. Purchase queries, SKU lookups, purchase flows, consumes and
 * acknowledges all go through executeServiceRequest, which runs them at once if connected or
 * reconnects first. Purchase results from a launched flow or from queryPurchases pass through
 * onPurchasesUpdated, move to the main thread, are filtered by signature into mPurchases and
 * handed to the listener. Failures for the pending order go to the DBTGooglePayCallback. initSDK
 * must run first, since the other methods use the client it builds.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.weltaria.common.UserApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * google内购帮助类
 */
public class DBTGooglePayHelper implements PurchasesUpdatedListener {
    private static final String TAG = "DBT-PayManager";

    /**
     * Static, so the key set by the latest initSDK call is the one every instance passes to
     * DBTGoogleSecurity.verifyPurchase in verifyValidSignature.
     */
    private static String BASE_64_ENCODED_PUBLIC_KEY = "";

    /**
     * 初始化的值,-1
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    /**
     * Google 计费客户端
     */
    private BillingClient mBillingClient;
    /**
     * 服务链接状态
     */
    private boolean mIsServiceConnected;
    /**
     * 监听事件
     */
    private DBTGoogleUpdatesListener mBillingUpdatesListener;
    /**
     * 消费token
     */
    private Set<String> mTokensToBeConsumed;
    /**
     * 购买回调监听
     */
    private DBTGooglePayCallback mBuyCallback;
    /**
     * 历史购买
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    /**
     * 客户端返回code
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * 下单的订单号
     */
    private String launchOrderId = "";
    /**
     * 初始化
     */
    public void initSDK(final Activity mActivity, String pPublicKey, final DBTGoogleUpdatesListener mBillingUpdatesListener) {
        // The key is stored before connecting, so signature checks on any purchase delivered after
        // setup already use it.
        BASE_64_ENCODED_PUBLIC_KEY = pPublicKey;
        this.mBillingUpdatesListener = mBillingUpdatesListener;
        //连接服务
        mBillingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // The runnable runs only when setup returns OK; a failed setup is reported through
        // onInitFail inside startServiceConnection instead.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                log("Setup successful. Querying inventory.");
                DBTGooglePayHelper.this.mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }
    /**
     * 链接服务
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            // Guards against running executeOnSuccess a second time if this listener gets
            // onBillingSetupFinished again; it is set only after the runnable has actually run.
            boolean isAlReadyRun = false;
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(isAlReadyRun){
                    return;
                }
                log("Setup finished. Response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // executeServiceRequest reads this flag to decide whether a request can run
                    // now or needs a new connection first.
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                        isAlReadyRun = true;
                    }
                } else {
                    mIsServiceConnected = false;
                    if (mBillingUpdatesListener != null) {
                        // On a failed setup the runnable is not run, so the request that triggered
                        // this connection is dropped and the listener learns of it only through
                        // onInitFail.
                        mBillingUpdatesListener.onInitFail();
                    }
                }
                // Stored for every result, OK or not; onResume re-queries purchases only when the
                // last stored code is OK.
                mBillingClientResponseCode = billingResult.getResponseCode();
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest start a fresh connection
                // instead of using the dropped one.
                mIsServiceConnected = false;
            }
        });

    }
    /**
     * 更新回调
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        log("onPurchasesUpdated---thread:"+Thread.currentThread());
        // The billing library may call back on another thread; results are always handled on the
        // main looper, either directly or by posting, so listener and callback methods run on the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doOnPurchasesUpdated(billingResult, purchases);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doOnPurchasesUpdated(billingResult, purchases);
                }
            });
        }
    }
    /**
     * updated
     */
    private void doOnPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        log("doOnPurchasesUpdated---billingResult:"+billingResult.getResponseCode());
        // Cleared on every update, so the listener sees only the verified purchases of this batch,
        // not earlier ones.
        mPurchases.clear();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
                // The listener receives the mPurchases field itself, whose contents are cleared
                // and refilled by the next update.
                mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
            }else{
                // The failure is reported only when initiatePurchaseFlow has set an order id; with
                // no order id the event is only logged or ignored.
                if(!launchOrderId.equals("")){
                    // The three-argument overload reports code 30001, with the same failure tip as
                    // both toast and error text.
                    notifyBuyError(launchOrderId, PayManager.PAY_FAILED_TIPS,PayManager.PAY_FAILED_TIPS,mBuyCallback);
                }
            }
        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            log("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            if(!launchOrderId.equals("")){
                // A user cancel is reported with its own code, 30003, so callers can tell it apart
                // from the 30001 failures.
                notifyBuyError(launchOrderId, 30003,PayManager.USER_CANCELED_TIPS,PayManager.USER_CANCELED_TIPS,mBuyCallback);
            }
        }else {
            log("onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            if(!launchOrderId.equals("")){
                // The raw response code goes into the error text; for example, a result code of 6
                // gives "unknown resultCode:6".
                notifyBuyError(launchOrderId, PayManager.PAY_FAILED_TIPS,"unknown resultCode:"+ billingResult.getResponseCode(),mBuyCallback);
            }
        }
    }
    /**
     * 通知购买失败
     */
    public static void notifyBuyError(String orderSn, String toastMsg,String errorMsg, DBTGooglePayCallback buyCallback){
        // Defaults the error code to 30001, the generic failure code used by both non-cancel
        // branches of doOnPurchasesUpdated.
        notifyBuyError(orderSn, 30001, toastMsg,errorMsg, buyCallback);
    }
    /**
     * 通知购买失败
     */
    public static void notifyBuyError(final String orderSn, final int code, final String toastMsg,final String errorMsg, final DBTGooglePayCallback buyCallback){
        // A null callback means nothing is reported; otherwise onFail runs on the main thread,
        // posted there when the caller is on another thread.
        if (buyCallback != null){
            if (Looper.myLooper() == Looper.getMainLooper()) {
                buyCallback.onFail(orderSn,code,toastMsg,errorMsg);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buyCallback.onFail(orderSn,code,toastMsg,errorMsg);
                    }
                });
            }
        }
    }
    /**
     * 处理购买
     */
    private void handlePurchase(Purchase purchase) {
        // A purchase whose JSON does not verify against the stored key is logged and left out of
        // mPurchases, so the listener never sees it.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            log("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        log("Got a verified purchase: " + purchase);
        mPurchases.add(purchase);
    }
    /**
     *  验证有效确认
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // An IOException from verification counts as an invalid signature; other exceptions
            // are not caught here.
            return DBTGoogleSecurity.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }
    /**
     * 查询购买
     */
    public void queryPurchases() {
        log("queryPurchases");
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // In-app purchases are queried first; its result code is only checked later, in
                // onQueryPurchasesFinished or in the branches below.
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, final List<Purchase> list) {

                        log("Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                        if (areSubscriptionsSupported()) {
                            log("support subscriptions");
                            // When subscriptions are supported, the subscription query runs inside
                            // the in-app callback so both lists are ready before one combined
                            // report is made.
                            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult result, List<Purchase> subscriptionPurchases) {
                                    // A failed subscription query ends this query without
                                    // reporting the in-app purchases either.
                                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                                        return;
                                    }
                                    // Subscription purchases are appended to the in-app list, and
                                    // the in-app result code decides in onQueryPurchasesFinished
                                    // whether the merged list is reported.
                                    list.addAll(subscriptionPurchases);
                                    log("onQueryPurchasesFinished---1");
                                    onQueryPurchasesFinished(billingResult, list);
                                }
                            });
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            log("Skipped subscription purchases query since they are not supported");
                            log("onQueryPurchasesFinished---2");
                            onQueryPurchasesFinished(billingResult, list);
                        } else {
                            log("queryPurchases() got an error response code: " + billingResult.getResponseCode());
                        }


                    }
                });
            }
        };

        executeServiceRequest(queryToExecute);
    }
    /**
     * 执行服务请求
     */
    private void executeServiceRequest(Runnable runnable) {
        // When connected the request runs at once on the calling thread; otherwise it runs as the
        // success action of a new connection, and is dropped if that setup fails.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }
    /**
     * 检查是否支持订阅
     */
    public boolean areSubscriptionsSupported() {
        // Any response other than OK, including a disconnected client, is treated as no
        // subscription support.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            log("areSubscriptionsSupported() got an error response: " + billingResult);
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }
    /**
     * 查询购买完成
     */
    private void onQueryPurchasesFinished(final BillingResult billingResult, final List<Purchase> list) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            log("Billing client was null or result code (" + billingResult.getResponseCode()
                    + ") was bad - quitting");
            return;
        }
        log("Query inventory was successful.");
        mPurchases.clear();
        // Routing through onPurchasesUpdated with a synthesized OK result gives queried purchases
        // the same main-thread switch, signature filter and listener call as purchases from a live
        // flow.
        onPurchasesUpdated(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.OK)
                        .build()
                , list);
    }
    /**
     * 获取计费客户端响应代码
     */
    public int getBillingClientResponseCode() {
        // Returns -1 until the first setup result arrives, then the last setup response code,
        // whether OK or not.
        return mBillingClientResponseCode;
    }
    /**
     * 根据ID获取商品信息
     * @param itemType：BillingClient.SkuType.INAPP/BillingClient.SkuType.SUBS
     * @param skuList：需要请求的商品ID
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                    List<SkuDetails> skuDetailsList) {
                                // The result is forwarded unchanged on the thread the billing
                                // library calls back on; listener must be non-null, since it is
                                // called without a check.
                                listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                            }
                        });
            }
        };

        executeServiceRequest(queryRequest);
    }
    /**
     * 根据商品详情启动购买流程
     */
    public void initiatePurchaseFlow(final Activity mActivity, final String launchOrderId, final SkuDetails skuDetails, final DBTGooglePayCallback mBuyCallback) {
        // Callback and order id are stored before the null check, so they replace the previous
        // ones even when no flow starts, and doOnPurchasesUpdated reports later outcomes against
        // them.
        this.mBuyCallback = mBuyCallback;
        this.launchOrderId = launchOrderId;
        if(skuDetails == null){
            log("initiatePurchaseFlow()根据产品详情想谷歌发起购买失败，参数skuDetails为空");
            return;
        }
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                log("initiatePurchaseFlow()根据产品详情想谷歌发起购买："+skuDetails.toString());
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                // The BillingResult returned here is not used; the outcome of the flow arrives
                // later through onPurchasesUpdated.
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        };

        executeServiceRequest(purchaseFlowRequest);

    }
    /**
     * 移除待消费
     */
    public void removeToBeConsumed(String purchaseToken){
        // Removing a token lets consumeAsync or acknowledgePurchase accept it again, since both
        // skip tokens still in this set.
        if(mTokensToBeConsumed != null && mTokensToBeConsumed.contains(purchaseToken)) {
            mTokensToBeConsumed.remove(purchaseToken);
        }
    }
    /**
     *  消费
     */
    public void consumeAsync(final String purchaseToken) {
        log("consumeAsync---purchaseToken:"+purchaseToken);
        // 检查是否已在消费列表中
        if(mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            log("Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // 生成ConsumeResponseListener对象
        // 在主线程回调消费结果
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
                // The consume result goes to onConsumeFinished on the main thread, posted there
                // when the library answers on another thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
                        }
                    });
                }
            }
        };
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // 创建消费参数对象
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                // 异步消耗令牌

                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }
    /**
     *  确认购买
     */
    public void acknowledgePurchase(final String purchaseToken) {
        log("acknowledgePurchase---purchaseToken:"+purchaseToken);
        // 检查是否已在消费列表中
        if(mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            log("Token was already scheduled to be consumed - skipping...");
            return;
        }
        // Shares the consume token set, so a token already scheduled for consumption cannot be
        // acknowledged, and the reverse, until it is removed.
        mTokensToBeConsumed.add(purchaseToken);

        // 生成AcknowledgePurchaseResponseListener对象
        // 在主线程回调确认结果
        final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                log("onAcknowledgePurchaseResponse---billingResult.getResponseCode():"+billingResult.getResponseCode());
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // Acknowledgement results are reported through onConsumeFinished too, so the
                    // listener gets the same callback for both operations.
                    mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
                        }
                    });
                }

            }

        };
        Runnable acknowledgePurchaseRequest = new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        };

        executeServiceRequest(acknowledgePurchaseRequest);
    }
    /**
     * 销毁管理器
     */
    public void destroy() {
        log("Destroying the manager.");

        // The connection is ended and the client dropped only when it reports ready; after that
        // onResume and onQueryPurchasesFinished see a null client and do nothing.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
    /**
     * 生命周期恢复
     */
    public void onResume(){
        log("onResume the manager.");
        // Purchases are re-queried on resume only after a successful setup; the results reach the
        // listener through onPurchasesUpdated.
        if (mBillingClient != null&&getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        }
    }
    /**
     * 打印信息
     */
    private void log(String message){
        UserApp.LogD(TAG,message);
    }

}
