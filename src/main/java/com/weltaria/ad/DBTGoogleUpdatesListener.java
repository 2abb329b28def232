/*
 * Told by DBTGooglePayHelper how the billing connection went and what purchases and consumes
 * gave; called on the main thread.
 */
package com.weltaria.ad;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface DBTGoogleUpdatesListener {
    void onBillingClientSetupFinished();

    void onInitFail();

    void onPurchasesUpdated(List<Purchase> purchases);

    void onConsumeFinished(String purchaseToken, BillingResult result);
}
