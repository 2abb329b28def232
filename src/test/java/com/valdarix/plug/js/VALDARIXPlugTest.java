/*
 * Robolectric tests that drive the game-facing plug end to end, against a local HTTP backend and a
 * billing store each test can replace, and check the scripts the plug sends back through the
 * Cocos2dx bridge. The backend starts once for the class. Before each test, the plug's cached
 * activity is cleared, the last-interstitial time is zeroed, a fresh AppActivity is built, and the
 * current script count is saved so awaitJs only matches newer scripts. Each test makes a call,
 * then sleeps briefly and idles the main looper until the expected callback appears. After each
 * test the store goes back to a default one that does not sell. Private controller fields are read
 * by reflection to check ad bidding and config state.
 */
package com.valdarix.plug.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUInterstitialConfig;
import com.jh.controllers.DAUBaseBidController;
import com.jh.controllers.DAUBidController;
import com.jh.controllers.DAUGroupController;
import com.jh.controllers.DAUInterstitialController;
import com.jh.manager.DAUAdsManagerDBT;
import com.valdarix.adjh.R;
import com.weltaria.common.UserApp;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.LocalBackend;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VALDARIXPlugTest {

    /**
     * Frees the backend's port: the facade test runs in a sandbox of its own (native graphics), whose
     * backend is another class that binds the port anew; each test class stops what it started.
     */
    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // The online params the tests read back, such as gameSwitch and the AB channel id, are
        // served from this file.
        LocalBackend.start("example/online_params.json");
    }

    @Before
    public void startGame() throws Exception {
        // The field is static, so it is read and written with a null instance; clearing it keeps
        // an activity from the previous test from being reused.
        Field cached = VALDARIXPlug.class.getDeclaredField("gameActivity");
        cached.setAccessible(true);
        cached.set(null, null);
        // Each test's clock starts anew, while the last interstitial's time stays from the one before.
        Field lastShown = VALDARIXAds.class.getDeclaredField("lastIntersShown");
        // Zeroing the time puts the first interstitial of this test outside any interval that a
        // later setTimeInterval sets.
        lastShown.setAccessible(true);
        lastShown.set(VALDARIXAds.getInstance(), 0L);
        // setup() takes the activity through create, start and resume before any plug call is
        // made.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Scripts already sent while starting up, or by earlier tests, are skipped by awaitJs and
        // jsSinceLastWait.
        seen = Cocos2dxJavascriptJavaBridge.getScripts().size();
    }

    @After
    public void closeStore() {
        BillingClient.store = new BillingClient.Store();
    }

    private int seen;

    /**
     * Waits, running the main looper, until a script sent to JS since the last such wait names the
     * callback; returns it.
     */
    String awaitJs(String callback) throws InterruptedException {
        // Up to 200 rounds of 25 ms sleep, about 5 s of wall time, with the main looper run
        // between rounds.
        for (int i = 0; i < 200; i++) {
            List<String> scripts = Cocos2dxJavascriptJavaBridge.getScripts();
            for (int j = seen; j < scripts.size(); j++) {
                // The callback is matched with its quotes, so a name that merely contains it as a
                // substring does not count.
                if (scripts.get(j).contains("\"" + callback + "\"")) {
                    // seen moves just past the match, so scripts before it are never searched
                    // again. Scripts after it are left for the next wait.
                    seen = j + 1;
                    return scripts.get(j);
                }
            }
            // The sleep gives background threads time to post their results; idle() then runs what
            // they posted to the main thread.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no " + callback + " in " + Cocos2dxJavascriptJavaBridge.getScripts());
    }

    /** The scripts sent to JS since the last awaitJs found its callback. */
    private String jsSinceLastWait() {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.getScripts();
        // Everything sent since the last match, joined into one string, so a test can assert that
        // a callback was not sent.
        return String.join("", scripts.subList(seen, scripts.size()));
    }

    @Test
    public void hostAnswersTheGamesCallsFromTheRealClasses() throws Exception {
        assertEquals("local", VALDARIXPlug.getChannel());
        // Online params arrive asynchronously, so the check is retried up to 100 times before the
        // final assertion.
        for (int i = 0; i < 100 && !"1".equals(VALDARIXPlug.getOnlineParamByKey("gameSwitch")); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", VALDARIXPlug.getOnlineParamByKey("gameSwitch"));
        // Each letter of the masked word becomes an asterisk: "badword" has 7 letters, giving 7
        // asterisks.
        assertEquals("hello *******", VALDARIXPlug.checkSensitiveWord("hello badword"));
        VALDARIXPlug.onBackPressed();
        // Back press is answered by script, with code 0 in its JSON.
        assertTrue(awaitJs("onBackPressedCallback").contains("{\"code\":0}"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void facadeHandsTheGamesOtherCallsOnToThePartsThatDoThem() throws Exception {
        // Compared through String.valueOf so the wait works on the number the plug returns; the AB
        // channel id also arrives with the online params.
        for (int i = 0; i < 100 && !"2".equals(String.valueOf(VALDARIXPlug.getABChannelId())); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, VALDARIXPlug.getABChannelId());
        assertEquals("hello world", VALDARIXPlug.checkSensitiveWord("hello world"));
        assertEquals(1, VALDARIXPlug.getOrganicInstall());
        assertEquals("local-banhao", VALDARIXPlug.getGameBanhao());
        // Waits until the server time the plug reports is within a minute of the local clock,
        // which shows the server time has been fetched.
        for (int i = 0; i < 100 && Math.abs(VALDARIXPlug.getServerTime() - System.currentTimeMillis()) > 60000; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Math.abs(VALDARIXPlug.getServerTime() - System.currentTimeMillis()) < 60000);

        VALDARIXPlug.jumpToUserAgreementView();
        shadowOf(Looper.getMainLooper()).idle();
        // The agreement opens in a dialog whose content view holds the WebView as its first child.
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://localhost:8765/privacy/agreement?"));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        VALDARIXPlug.share("Title", "Come and play");
        // share starts a chooser; the actual send intent is carried inside it as EXTRA_INTENT.
        android.content.Intent chooser = shadowOf(VALDARIXPlug.getGameActivity()).getNextStartedActivity();
        assertEquals("Come and play", ((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT))
                .getStringExtra(android.content.Intent.EXTRA_TEXT));

        // An image from the assets is attached through MediaStore, which needs native graphics.
        VALDARIXPlug.share("Title", "Come and play", "assets/share/sh_activity_first.png");
        chooser = shadowOf(VALDARIXPlug.getGameActivity()).getNextStartedActivity();
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(String.valueOf(send.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).startsWith("content://media/"));
    }

    @Test
    public void adsFromInitToInterstitialRewardedVideoAndBiddingBanner() throws Exception {
        VALDARIXPlug.initVALDARIX(false, true, true, true, false);
        // Each round advances the looper clock by 500 ms so ad load timers can fire: up to 80
        // rounds, about 40 s of looper time.
        for (int i = 0; i < 80 && !(VALDARIXPlug.isInterstitialReady() && VALDARIXPlug.isVideoReady()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(VALDARIXPlug.isInterstitialReady());
        VALDARIXPlug.showInters();
        // A close callback shows the interstitial was shown and then dismissed.
        awaitJs("onInterstitialCloseCallback");

        assertTrue(VALDARIXPlug.isVideoReady());
        VALDARIXPlug.playVideoAds();
        assertTrue(awaitJs("onVideoRewardedCallback").contains("{\"code\":0}"));

        VALDARIXPlug.showBanner(1);
        awaitJs("onBannerShowCallback");
    }

    @Test
    public void purchaseIsPaidOnlyWhenTheStoreSellsAndTheSignatureVerifies() throws Exception {
        VALDARIXPlug.initVALDARIX(false, false, false, false, false);
        // The default store does not sell, so the purchase is reported with code 30001.
        VALDARIXPlug.buyProduct("gems_100", "level5");
        assertTrue(awaitJs("onPayResultCallback").contains("\"code\":30001"));

        // One key pair serves as both the app key and the signer, so the purchase signature
        // verifies.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        sellSignedBy(keys, keys);
        // Pay is initialized again after sellSignedBy has replaced the store and the key in the
        // app metadata.
        VALDARIXPay.getInstance().init(VALDARIXPlug.getGameActivity());
        VALDARIXPlug.buyProduct("gems_100", "level5");
        String paid = awaitJs("onPayResultCallback");
        assertTrue(paid, paid.contains("\"code\":0") && paid.contains("GPA.7"));
        // The script has the form callback(...{json}...); the JSON runs from the first '{' up to
        // just before the last ')'.
        String orderNo = new org.json.JSONObject(paid.substring(paid.indexOf('{'), paid.lastIndexOf(')'))).getString("orderNo");
        VALDARIXPlug.notifyProductResult(orderNo);
        // The order taken from the paid result is acknowledged, and the game is told so with code
        // 0.
        assertTrue(awaitJs("onNotifyResultCallback").contains("\"code\":0"));
    }

    /** A store that sells (tests only): its purchases are signed by signer; the app is given key's public key. */
    static void sellSignedBy(KeyPair key, final KeyPair signer) {
        // Metadata is replaced by a new Bundle first, because the putString below needs one to
        // exist.
        shadowOf(UserApp.curApp().getPackageManager()).getInternalMutablePackageInfo(UserApp.curApp().getPackageName())
                .applicationInfo.metaData = new android.os.Bundle();
        // The key is the Base64 of the public key's X.509 encoding, with no line breaks, matching
        // the form the helper reads.
        shadowOf(UserApp.curApp().getPackageManager()).getInternalMutablePackageInfo(UserApp.curApp().getPackageName())
                .applicationInfo.metaData.putString("GooglePayPublicKey", Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));
        BillingClient.store = new BillingClient.Store() {
            @Override
            public List<SkuDetails> skuDetails(String type, List<String> skus) {
                try {
                    // Details are returned for the first requested SKU only, with a fixed price.
                    return Collections.singletonList(new SkuDetails("{\"productId\":\"" + skus.get(0) + "\",\"price\":\"$0.99\"}"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public int purchase(Activity activity, SkuDetails sku, List<Purchase> bought) {
                try {
                    // orderId GPA.7 is what the purchase test looks for in the paid result.
                    String json = "{\"orderId\":\"GPA.7\",\"productId\":\"" + sku.getSku() + "\",\"purchaseToken\":\"tok-7\"}";
                    // SHA1withRSA over the exact UTF-8 bytes of the JSON; any change to those
                    // bytes makes verification fail.
                    Signature signature = Signature.getInstance("SHA1withRSA");
                    signature.initSign(signer.getPrivate());
                    signature.update(json.getBytes(StandardCharsets.UTF_8));
                    // The signed purchase is added to the caller's list, and OK is returned as the
                    // store's answer.
                    bought.add(new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP)));
                    return BillingClient.BillingResponseCode.OK;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public int finish(String purchaseToken) {
                // Finishing any token reports OK.
                return BillingClient.BillingResponseCode.OK;
            }
        };
    }

    @Test
    public void paidPurchaseThatFailsVerificationIsRefused() throws Exception {
        VALDARIXPlug.initVALDARIX(false, false, false, false, false);
        // Two separate key pairs, so the signature never matches the app's public key.
        sellSignedBy(KeyPairGenerator.getInstance("RSA").generateKeyPair(), KeyPairGenerator.getInstance("RSA").generateKeyPair());
        VALDARIXPay.getInstance().init(VALDARIXPlug.getGameActivity());
        VALDARIXPlug.buyProduct("gems_100", "level5");
        // The helper leaves a purchase that does not verify out, so the game is never told it paid.
        idleUntil(() -> false);
        assertFalse(jsSinceLastWait().contains("onPayResultCallback"));
    }

    @Test
    public void signInThenCloudSaveReachTheGame() throws Exception {
        VALDARIXPlug.initVALDARIX(false, false, false, false, false);
        // Pending init tasks run before sign-in starts.
        shadowOf(Looper.getMainLooper()).idle();
        VALDARIXPlug.initLogin();
        VALDARIXPlug.login();
        // Sign-in ends in a dialog, so the loop waits up to 100 rounds for one to appear.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An account that already has cloud data asks first whether to take it.
        Dialog asked = ShadowDialog.getLatestDialog();
        // Only the sync prompt has a cancel button with this id, so other dialogs are left alone.
        if (asked != null && asked.findViewById(R.id.dbtsyncinfo_cancel) != null) {
            asked.findViewById(R.id.dbtsyncinfo_ok).performClick();
        }
        awaitJs("onLoginSuccessCallback");
        VALDARIXPlug.upDateInfo("save", "lvl9");
        // Code 1 marks a saved upload; with the backend down the same call reports 0.
        assertTrue(awaitJs("onUpInfoCallback").contains("\"code\":1"));
        VALDARIXPlug.downDateInfo("save");
        // Reading the key back returns the value saved just before.
        assertTrue(awaitJs("onDownInfoCallback").contains("lvl9"));
    }

    @Test
    public void cloudSaveWithTheBackendDownIsReportedAsNotSaved() throws Exception {
        VALDARIXPlug.initVALDARIX(false, false, false, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        VALDARIXPlug.initLogin();
        // With the backend stopped, the upload cannot reach it.
        LocalBackend.stop();
        try {
            VALDARIXPlug.upDateInfo("save", "lvl3");
            assertTrue(awaitJs("onUpInfoCallback").contains("\"code\":0"));
        } finally {
            // Restarted in finally so later tests, and the class-level stop, find it running.
            LocalBackend.start("example/online_params.json");
        }
    }

    /** Runs the main looper, half a second of its clock a step, until the condition holds. */
    static boolean idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 80 steps of 500 ms, 40 s of looper time, checking before each step; false if the
        // condition never held.
        for (int i = 0; i < 80; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return false;
    }

    @Test
    public void interstitialWithNoFillFromTheFirstNetworkIsFilledByTheNextGroup() throws Exception {
        // The property names the ad type that gets no fill from Vungle; it is cleared in finally
        // so later tests get fill again.
        System.setProperty("vungle.nofill", "inters");
        try {
            VALDARIXPlug.initVALDARIX(false, false, true, false, false);
            assertTrue(idleUntil(VALDARIXPlug::isInterstitialReady));
            VALDARIXPlug.showInters();
            awaitJs("onInterstitialShowCallback");
        } finally {
            System.clearProperty("vungle.nofill");
        }
    }

    @Test
    public void interstitialIsNotShownAgainWithinItsTimeInterval() throws Exception {
        VALDARIXPlug.initVALDARIX(false, false, true, false, false);
        // A 60-second gap between interstitials; reset to 0 in finally so other tests are not held
        // back.
        VALDARIXPlug.setTimeInterval(60);
        try {
            assertTrue(idleUntil(VALDARIXPlug::isInterstitialReady));
            VALDARIXPlug.showInters();
            awaitJs("onInterstitialCloseCallback");
            assertTrue(idleUntil(VALDARIXPlug::isInterstitialReady));
            VALDARIXPlug.showInters();
            // The second show falls within the interval, so no show callback may follow it.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(jsSinceLastWait().contains("onInterstitialShowCallback"));
            // Advancing the looper 61 s puts the next show past the 60 s interval.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            VALDARIXPlug.showInters();
            awaitJs("onInterstitialShowCallback");
        } finally {
            VALDARIXPlug.setTimeInterval(0);
        }
    }

    private static Object field(Object of, Class<?> in, String name) throws Exception {
        // getDeclaredField searches only the class given, so in must be the class that declares
        // the field, which may be a superclass of the object's runtime type.
        Field field = in.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    private static DAUInterstitialController intersSlot() throws Exception {
        // The interstitial controller is private to the ad manager singleton.
        return (DAUInterstitialController) field(DAUAdsManagerDBT.getInstance(), DAUAdsManagerDBT.class, "mIntersController");
    }

    /** What the Pangle ad of the decided round was told of the auction: won, lost, or nothing (null). */
    private Boolean pangleTold;

    /**
     * Waits until the interstitial slot has chosen between the Chartboost and Pangle stand-ins'
     * bids (against a floor of 100000, 1.0 against the waterfall; Pangle's price counts a
     * hundredfold, its eCPM in cents) and its waterfall (Vungle at 0.5), shows the ad and answers
     * the platform of the winning bid, or 0 when the waterfall was chosen.
     */
    private int intersWinnerShown() throws Exception {
        // The first wait returns once an ad is ready.
        assertTrue(idleUntil(VALDARIXPlug::isInterstitialReady));
        idleUntil(() -> false); // the bid round ends after the waterfall has loaded
        DAUInterstitialController inters = intersSlot();
        DAUBidController bids = (DAUBidController) field(inters, DAUBaseBidController.class, "mBidController");
        // The winner's platform id counts only when the slot ended in the bidding-win state;
        // otherwise 0 marks the waterfall.
        int winner = inters.AdState == DAUInterstitialController.STATE_BIDDING_WIN ? bids.getBidAdapter().getAdPlatId() : 0;
        // Goes from the bid controller to the Pangle adapter's current ad controller, then to its
        // interstitial ad, which is null when Pangle did not bid this round.
        Object pangle = field(field(bids, DAUBidController.class, "mPangleAdapter"), com.jh.bidadapter.DAUBidAdapter.class, "mCurrentAdController");
        Object pangleAd = field(pangle, pangle.getClass(), "interstitialAd");
        // The won flag shows whether Pangle was told it won (true) or lost (false).
        pangleTold = pangleAd == null ? null : (Boolean) field(pangleAd, com.bytedance.sdk.openadsdk.api.PAGHouseAd.class, "won");
        VALDARIXPlug.showInters();
        awaitJs("onInterstitialCloseCallback");
        return winner;
    }

    @Test
    public void theHigherBidAboveTheFloorBeatsTheWaterfall() throws Exception {
        // Chartboost bids 150000, above the 100000 floor. Pangle's 2000 counts as 2000 × 100 =
        // 200000, which beats Chartboost.
        System.setProperty("chartboost.price", "150000");
        System.setProperty("pangle.price", "2000");
        try {
            VALDARIXPlug.initVALDARIX(false, false, true, false, false);
            // While Pangle's SDK first starts, Chartboost (128) may bid alone; in the next round
            // both bid and Pangle's higher bid (818) wins.
            int first = intersWinnerShown();
            assertTrue(String.valueOf(first), first == 128 || first == 818);
            assertEquals(818, intersWinnerShown());
            // The winning Pangle ad is told it won.
            assertEquals(Boolean.TRUE, pangleTold);
        } finally {
            System.clearProperty("chartboost.price");
            System.clearProperty("pangle.price");
        }
    }

    @Test
    public void bidsUnderTheFloorLeaveTheInterstitialToTheWaterfall() throws Exception {
        // Chartboost at 60000 and Pangle at 600 × 100 = 60000 both fall under the 100000 floor, so
        // each round goes to the waterfall.
        System.setProperty("chartboost.price", "60000");
        System.setProperty("pangle.price", "600");
        try {
            VALDARIXPlug.initVALDARIX(false, false, true, false, false);
            assertEquals(0, intersWinnerShown());
            // By the second round Pangle's SDK has started and it bids; its bid under the floor is told it lost.
            assertEquals(0, intersWinnerShown());
            assertEquals(Boolean.FALSE, pangleTold);
        } finally {
            System.clearProperty("chartboost.price");
            System.clearProperty("pangle.price");
        }
    }

    @Test
    public void mintegralInterstitialLoadsAgainAfterItsRequestTimedOut() throws Exception {
        VALDARIXPlug.initVALDARIX(false, false, true, false, false);
        // Platform 804 is taken from the slot's adapter map.
        DAUAdsAdapter mintegral = ((Map<Integer, DAUAdsAdapter>) field(intersSlot(), DAUGroupController.class, "mPlatIdAdapters")).get(804);
        // After its request times out, handle(0) is called, and the adapter is expected to reach
        // success again within 40 s of looper time.
        mintegral.requestTimeOut();
        mintegral.handle(0);
        assertTrue(idleUntil(mintegral::getStateSuccess));
    }

    @Test
    public void fallbackNetworkDroppedByAConfigRefreshIsNoLongerKept() throws Exception {
        VALDARIXPlug.initVALDARIX(false, false, true, false, false);
        DAUInterstitialController inters = intersSlot();
        DAUInterstitialConfig config = (DAUInterstitialConfig) inters.config;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // A Gson round trip gives a deep copy, so edits leave the slot's live config untouched.
        DAUInterstitialConfig refreshed = gson.fromJson(gson.toJson(config), DAUInterstitialConfig.class);
        refreshed.outAdPlatDistribConfigs = refreshed.adPlatDistribConfigs; // Vungle 111 and Mintegral 804
        inters.reSetConfig(refreshed);
        inters.load();
        Map<?, ?> fallbacks = (Map<?, ?>) field(inters, DAUGroupController.class, "mOutPlatIdAdapters");
        // Both networks are now kept as fallbacks.
        assertEquals(2, fallbacks.size());
        // Copied again so removing an entry does not change the config the slot now holds.
        refreshed = gson.fromJson(gson.toJson(refreshed), DAUInterstitialConfig.class);
        refreshed.outAdPlatDistribConfigs.remove(1);
        inters.reSetConfig(refreshed);
        inters.load();
        // The slot keeps the same map, so the dropped network (804) was removed from it in place,
        // leaving only 111.
        assertEquals(Collections.singleton(111), fallbacks.keySet());
    }
}
