/*
 * Tests the Google Pay helper against a BillingClient store each test can swap in. Every listener
 * callback, and the failure callback, is recorded as a string in events, so the order of calls can
 * be asserted. buy creates a new helper, initializes it with a public key, idles the looper,
 * starts a purchase for order-1, and idles again. With the default store the order fails.
 * PaidStore sells a purchase signed with its own key, and with tamper set it signs different
 * bytes. Only purchases that verify against the key passed to initSDK reach the listener. The
 * store is reset after each test.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBTGooglePayHelperTest {

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /** A store that sells: the purchase JSON is signed with the test's own key. */
    static class PaidStore extends BillingClient.Store {
        final KeyPair keys;
        final boolean tamper;

        PaidStore(boolean tamper) throws Exception {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // A 1024-bit RSA key.
            generator.initialize(1024);
            keys = generator.generateKeyPair();
            this.tamper = tamper;
        }

        String publicKey() {
            return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        }

        @Override
        public int purchase(Activity activity, SkuDetails sku, List<Purchase> bought) {
            try {
                String json = "{\"orderId\":\"GPA.1\",\"productId\":\"" + sku.getSku() + "\",\"purchaseToken\":\"tok-1\"}";
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(keys.getPrivate());
                // With tamper set, the signed bytes have a trailing space the purchase JSON lacks,
                // so the signature cannot verify against that JSON.
                signer.update((tamper ? json + " " : json).getBytes(StandardCharsets.UTF_8));
                // The purchase carries the untouched JSON and the Base64 signature without line
                // breaks.
                bought.add(new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
                return BillingClient.BillingResponseCode.OK;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    private final DBTGoogleUpdatesListener listener = new DBTGoogleUpdatesListener() {
        public void onBillingClientSetupFinished() {
            events.add("setup");
        }

        public void onInitFail() {
            events.add("initFail");
        }

        public void onPurchasesUpdated(List<Purchase> purchases) {
            events.add("purchases:" + purchases.size());
        }

        public void onConsumeFinished(String purchaseToken, BillingResult result) {
            events.add("consumed:" + purchaseToken + ":" + result.getResponseCode());
        }
    };

    private void buy(String publicKey) throws Exception {
        DBTGooglePayHelper helper = new DBTGooglePayHelper();
        helper.initSDK(game, publicKey, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Failures are recorded as order, code and error message; the toast message is left out.
        helper.initiatePurchaseFlow(game, "order-1", new SkuDetails("{\"productId\":\"gems\"}"),
                (orderSn, code, toastMsg, errorMsg) -> events.add("fail:" + orderSn + ":" + code + ":" + errorMsg));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeStore() {
        BillingClient.store = new BillingClient.Store();
    }

    @Test
    public void unpaidStoreReportsTheOrderAsFailed() throws Exception {
        buy("");
        // Setup finishes, then the default store's answer turns into a failure with code 30001 for
        // order-1.
        assertEquals("[setup, fail:order-1:30001:unknown resultCode:4]", events.toString());
    }

    @Test
    public void onlyPurchasesSignedUnderTheAppKeyReachTheListener() throws Exception {
        PaidStore store = new PaidStore(false);
        BillingClient.store = store;
        buy(store.publicKey());
        // A correctly signed purchase under the matching key gives one purchase to the listener.
        assertEquals("[setup, purchases:1]", events.toString());

        events.clear();
        PaidStore forged = new PaidStore(true);
        BillingClient.store = forged;
        buy(forged.publicKey());
        // The store sold a purchase, yet it was dropped because its signature does not match.
        assertEquals("[setup, purchases:0]", events.toString());

        events.clear();
        BillingClient.store = store;
        buy("");
        // With an empty key no purchase is passed on; contains is used because only that event is
        // checked.
        assertTrue(events.contains("purchases:0"));
    }
}
