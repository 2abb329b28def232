/*
 * Links a bidding-kit BaseAdController to the DAU adapter framework. setConfig builds a platform
 * config from the bidding config. setAdListener keeps the caller's listener and installs
 * adapterBidAdListener on the controller, which forwards each controller event after removing
 * duplicates and sending the matching report. setAdListener, setRootView, preLoadAd, loadAd,
 * showAd and finish call mCurrentAdController without a null check, so it must be assigned before
 * them; only getBidPrice and receiveBidResult handle a null controller. isLoadBack and isShowBack
 * let the first load result and the first show of each cycle through, and isAdClosed makes closing
 * happen once.
 */
package com.jh.bidadapter;

import android.view.ViewGroup;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.utils.DAULogger;
import com.jh.utils.FullScreenViewUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DAUBidAdapter extends DAUAdsAdapter  {
    String TAG = "DAUBidAdapter";
    protected String mPlacementId,mAppId;
    protected BaseAdController mCurrentAdController;
    protected boolean isCheck = false;
    protected DAUBiddingConfig bidConfig;
    /**
     * True once a load result (success or failure) has been forwarded; preLoadAd, loadAd,
     * onAdRequest and onAdClosed clear it.
     */
    boolean isLoadBack = false;
    boolean isShowBack = false;
    long clickTime = 0;
    protected BidAdListener controllerBidAdListener;
    boolean isResume=true;

    public void setLoadBack() {
        isLoadBack = true;
    }

    public void setConfig(DAUAdzBaseConfig adzConfig,DAUBiddingConfig config) {
        this.adzConfig = adzConfig;
        // The derived config carries only platId and adIdVals; other fields keep their defaults.
        this.adPlatConfig=getPlatConfig(config);
    }
    private DAUAdPlatDistribConfig getPlatConfig(DAUBiddingConfig config) {
        DAUAdPlatDistribConfig platConfig = new DAUAdPlatDistribConfig();
        platConfig.platId = config.platformId;
        platConfig.adIdVals =config.adIdVals;
        return platConfig;
    }

    /**
     * Cleared by addFullScreenView when a show begins and set by customClose, so a show cycle
     * closes at most once.
     */
    private boolean isAdClosed;
    public void setAdListener(BidAdListener listener) {
        controllerBidAdListener = listener;
        // controllerBidAdListener is stored before the controller gets adapterBidAdListener, so
        // the first forwarded event already has a target.
        mCurrentAdController.setAdListener(adapterBidAdListener);
    }

    public void setRootView(ViewGroup viewGroup) {
        mCurrentAdController.setRootView(viewGroup);
    }

    public void preLoadAd(CountDownLatch waitBidsLoadComplete) {
        isLoadBack = false;
        mCurrentAdController.preLoadAd(waitBidsLoadComplete);
    }

    public double getBidPrice() {
        if (mCurrentAdController == null) {
            // With no controller the bid counts as 0.
            return 0;
        }
        return mCurrentAdController.getPrice();
    }

    public void receiveBidResult(boolean didWin, double price, int lossReason, final Map<String, Object> extras) {
        if (mCurrentAdController != null) {
            mCurrentAdController.receiveBidResult(didWin, price, lossReason, extras);
        }
    }

    public void loadAd(Bid bid) {
        isLoadBack = false;
        mCurrentAdController.loadAd(bid);
    }

    public void showAd() {
        isShowBack = false;
        // The close state is reset and the overlay added before the controller shows, so a touch
        // during the show can already close it.
        addFullScreenView();
        mCurrentAdController.showAd();
    }

    public void addFullScreenView(){
        isAdClosed = false;
        // Only ad zone types 1 and 4 get the touch-to-close full screen overlay
        if(null != adzConfig && (adzConfig.adzType == DAULocalConfig.ADS_TYPE_INTERS
                || adzConfig.adzType == DAULocalConfig.ADS_TYPE_VIDEO)){
            FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    customClose();
                }
            });
        }
    }

    /**
     * Both the overlay touch and the controller's onAdClosed come here. For example, if a touch
     * closes first and onAdClosed follows, the caller gets one onAdClosed and the overlay is
     * removed once.
     */
    private void customClose(){
        if(isAdClosed){
            return;
        }
        isAdClosed = true;
        if(null != controllerBidAdListener){
            controllerBidAdListener.onAdClosed();
        }
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
    }

    public BidAdListener adapterBidAdListener = new BidAdListener() {
        @Override
        public void onAdRequest() {
            log(" onAdRequest ");
            if(null != controllerBidAdListener){
                controllerBidAdListener.onAdRequest();
            }
            reportRequestAd();
            isLoadBack = false;
        }

        @Override
        public void onAdBidAuction() {

        }

        @Override
        public void onAdBidPrice(int price) {

        }

        @Override
        public void onAdLoaded() {
            log(" onAdLoaded isLoadBack : " + isLoadBack);
            // If onAdLoaded and then onAdLoadFailed arrive for the same load, only the success is
            // forwarded and reported.
            if (isLoadBack) {
                return;
            }
            isLoadBack = true;
            if(null != controllerBidAdListener){
                controllerBidAdListener.onAdLoaded();
            }
            reportRequest();
        }

        @Override
        public void onAdLoadFailed() {
            log(" onAdLoadFailed isLoadBack: " + isLoadBack);
            if (isLoadBack) {
                return;
            }
            isLoadBack = true;
            if(null != controllerBidAdListener){
                controllerBidAdListener.onAdLoadFailed();
            }
            reportRequestAdFail("");
        }

        @Override
        public void onAdShow() {
            log(" onAdShow ");
            if (isShowBack) {
                return;
            }
            // Marked shown even when the ad was already closed, so a later duplicate show event is
            // dropped too.
            isShowBack = true;
            // A show event that arrives after closing is neither forwarded nor reported.
            if(isAdClosed){
                return;
            }
            if(null != controllerBidAdListener){
                controllerBidAdListener.onAdShow();
            }
            reportShow();
        }

        @Override
        public void onAdClick() {
            log(" onAdClick ");
            clickTime = System.currentTimeMillis();
            if(null != controllerBidAdListener){
                controllerBidAdListener.onAdClick();
            }
            reportClick();
        }

        @Override
        public void onAdCompleted() {
            log(" onAdCompleted ");
            if(null != controllerBidAdListener){
                controllerBidAdListener.onAdCompleted();
            }
            reportVideoCompletedAd();
        }

        @Override
        public void onAdShowFailed(String reason) {
            log(" onAdShowFailed ");
            if(null != controllerBidAdListener){
                controllerBidAdListener.onAdShowFailed(reason);
            }
        }

        @Override
        public void onAdClosed() {
            log(" onAdClosed isAdClosed : "+isAdClosed);
            /**
             * 释放当前加载的广告状态位。
             */
            isLoadBack = false;
            customClose();
        }

        @Override
        public void onAdRewarded(String s) {
            log(" onAdRewarded ");
            if(null != controllerBidAdListener){
                controllerBidAdListener.onAdRewarded(s);
            }
        }
    };
    @Override
    public void finish() {
        mCurrentAdController.finishAd();
    }

    /** The bidder that bids for this adapter in the auction; none by default. */
    public Bidder createAuctionBidder() {
        return null;
    }

    public boolean isCheck() {
        return isCheck;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG +"-"+adzConfig.adzType+ "-" + msg);
    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public boolean handle(int requestType) {
        // Always returns false for every requestType.
        return false;
    }

    @Override
    public void notifyRequestAdSuccess() {
    }

    @Override
    public void notifyRequestAdFail(String reason) {
    }

    @Override
    public void notifyShowAd() {

    }

    @Override
    public void notifyShowAdError(int showError, String reason) {
        // Of the notify methods, only show errors are reported here; load, show and click reports
        // are sent from adapterBidAdListener.
        reportShowAdError(showError,reason);
    }

    @Override
    public void notifyClickAd() {

    }

    @Override
    public void onResume() {
        // isResume follows the host lifecycle: true after onResume, false after onPause.
        isResume=true;
    }

    @Override
    public void onPause() {
        isResume=false;
    }
}
