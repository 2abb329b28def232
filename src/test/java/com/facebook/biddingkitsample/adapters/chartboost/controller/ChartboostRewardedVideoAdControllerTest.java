/*
 * Runs one rewarded video ad through preload, load and show, and checks the exact order of
 * listener calls. The ad SDK is initialised first, and the main looper is idled after each step so
 * callbacks posted there arrive before the next step.
 */
package com.facebook.biddingkitsample.adapters.chartboost.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.adapters.ChartBoostInitManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartboostRewardedVideoAdControllerTest {

    @Test
    public void aShownRewardedAdIsReportedAsShownAndNotAsLoadedAgain() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ChartBoostInitManager.getInstance().initHeliumSDK(game, "chartboost-app", "chartboost-signature");
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> heard = new ArrayList<>();
        ChartboostRewardedVideoAdController controller = new ChartboostRewardedVideoAdController(game);
        controller.setPlacementId("video");
        controller.setAdListener(new BidAdListener() {
            public void onAdRequest() { heard.add("request"); }
            public void onAdBidAuction() { }
            public void onAdBidPrice(int platId) { }
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdLoadFailed() { heard.add("load failed"); }
            public void onAdShow() { heard.add("show"); }
            public void onAdClick() { }
            public void onAdCompleted() { heard.add("completed"); }
            public void onAdShowFailed(String reason) { heard.add("show failed"); }
            public void onAdClosed() { heard.add("closed"); }
            public void onAdRewarded(String reward) { }
        });
        // The latch is handed to preLoadAd; the test itself never waits on it.
        controller.preLoadAd(new CountDownLatch(1));
        shadowOf(Looper.getMainLooper()).idle();
        // loadAd after the preload must report no second request or loaded. Showing then gives
        // show, completed and closed.
        controller.loadAd(null);
        controller.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The list must match exactly, so a repeated event or any failure callback breaks the
        // test.
        assertEquals(Arrays.asList("request", "loaded", "show", "completed", "closed"), heard);
    }
}
