/*
 * Runs a header-bidding round for one ad slot, then drives the winning bidder's load, show and
 * close. setBidConfig builds one adapter per configured platform and decides whether a
 * client-side auction (ABAuction.startABAuction over most adapters) and a server-side auction
 * (startRemoteABAuction after VungleAdapter.prepareAuction) are needed. startGitBid starts them,
 * and the last enabled auction to finish calls setBidAuctionBack to merge their waterfalls and
 * pick the winner. The caller then weighs that winner against its own waterfall price with
 * isBidWon and uses loadBid and showBid, while controllerBidAdListener turns adapter callbacks
 * into state changes and forwards them to the caller's BidAdListener. Progress lives in the single
 * mState field, and every retry and timeout is a Runnable posted to mHandler, so setBidAdListener
 * and setBidConfig must be called before startGitBid.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.biddingkit.abtesting.ABAuction;
import com.facebook.biddingkit.abtesting.ABTestSegment;
import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.facebook.bidder.FacebookBid;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.utils.DAUBidConstant;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.facebook.biddingkitsample.adapters.amazon.AmazonAdapter;
import com.facebook.biddingkitsample.adapters.applovin.ApplovinAdapter;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.facebook.biddingkitsample.adapters.base.BidTokenCallback;
import com.facebook.biddingkitsample.adapters.base.BidTokenTask;
import com.facebook.biddingkitsample.adapters.chartboost.ChartboostAdapter;
import com.facebook.biddingkitsample.adapters.facebook.FacebookAdapter;
import com.facebook.biddingkitsample.adapters.hybid.HybidAdapter;
import com.facebook.biddingkitsample.adapters.ironsource.IronSourceAdapter;
import com.facebook.biddingkitsample.adapters.max.MaxAdapter;
import com.facebook.biddingkitsample.adapters.mintegral.MintegralAdapter;
import com.facebook.biddingkitsample.adapters.pangle.PangleAdapter;
import com.facebook.biddingkitsample.adapters.tapjoy.TapjoyAdapter;
import com.facebook.biddingkitsample.adapters.vungle.VungleAdapter;
import com.facebook.biddingkitsample.democlasses.ABTestImpl;
import com.facebook.biddingkitsample.democlasses.ABTestSegmentImpl;
import com.facebook.biddingkitsample.democlasses.WaterfallEntryImpl;
import com.facebook.biddingkitsample.democlasses.WaterfallImpl;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DAUBidController {
    String TAG = "DAUBidController";
    private DAUAdzBaseConfig config;
    /**
     * True only when the last setBidConfig call supplied at least one bidding config; startGitBid
     * and notifyBeforeWinner return early and isNotReady reports true while it is false.
     */
    private boolean isBidOpen;
    /**
     * One FacebookAdapter per Facebook config entry, unlike the other platforms which keep a
     * single adapter each; getBidAdapter picks among them by platform id.
     */
    private List<FacebookAdapter> mFacebookAdapterList;
    private TapjoyAdapter mTapjoyAdapter;
    private ApplovinAdapter mApplovinAdapter;
    private ChartboostAdapter mChartboostAdapter;
    private IronSourceAdapter mIronSourceAdapter;
    private MintegralAdapter mMintegralAdapter;
    private PangleAdapter mPangleAdapter;
    private HybidAdapter mHybidAdapter;
    private MaxAdapter mMaxAdapter;
    private AmazonAdapter mAmazonAdapter;
    private VungleAdapter mVungleAdapter;
    /**
     * Adapter whose bid won the last auction; load, show, pause, resume and root-view calls are
     * forwarded only to it, and closeBid clears it.
     */
    private DAUBidAdapter mWinBidAdapter;
    /**
     * Tokens passed to createAuctionBidder; mBidTokenCallback assigns the Applovin and Facebook
     * ones, and startGitBid delays a round by 5000 ms while an adapter that uses one of these
     * tokens is present and its token is still null.
     */
    private String mTapjoyBidToken;
    private String mFacebookBidToken;
    private String mApplovinBidToken;
    /**
     * Each A/B test has a test segment that receives the real bidders and a control segment that
     * receives only a null bidder; setCurrent selects the test segment.
     */
    private ABTestImpl mC2SAbTest;
    private ABTestImpl mS2SAbTest;
    private WaterfallImpl mC2SWaterfall;
    private WaterfallImpl mS2SWaterfall;
    private ABTestSegment mC2STestA;
    private ABTestSegment mC2SControl1;
    private ABTestSegment mS2STestA;
    private ABTestSegment mS2SControl1;
    private ABAuction mC2SABAuction;
    private ABAuction mS2SABAuction;
    /**
     * Waterfalls returned by the last client-side and server-side auctions; each is reset to null
     * when its auction starts and stays null when the server-side prepare step times out, so
     * setBidAuctionBack merges only the sides that produced results.
     */
    private Waterfall mC2SKitWaterFall;
    private Waterfall mS2SKitWaterFall;
    /**
     * Start time in ms of the current bid round, or after onAdRequest of the current load; used
     * for elapsed-time logs and to subtract the prepare time from the server-side auction budget.
     */
    private long mTime;
    /**
     * Created by setBidAdListener on the calling thread's Looper; all retries and timeouts are
     * posted here, so it must exist before startGitBid.
     */
    private Handler mHandler;
    private BidAdListener mBidAdListener;
    /**
     * Completion flags for the two auctions of the current round; each listener sets its own flag
     * and finishes the round only if the other side is absent or already done.
     */
    private boolean isS2SComplete;
    private boolean isC2SComplete;
    private boolean hasS2S;
    private boolean hasC2S;
    /**
     * Set when the server-side prepare step outlives the bid timeout, so a late onPrepareSuccess
     * is ignored instead of starting a second remote auction.
     */
    private boolean isPrepareTimeOut;

    /**
     * Lifecycle of one bid, kept in mState: request (0), bid timeout (1), winner found (2), bid
     * beat the waterfall (3) or lost to it (4), load (5 to 7), show (8, 9), closed (10); -1 means
     * no bid was requested yet.
     */
    private static int STATE_START_BID = -1;
    private static int STATE_GET_BID = 0;
    private static int STATE_GET_BID_TIMEOUT = 1;
    private static int STATE_SUCCESS_BID = 2;
    private static int STATE_SUCCESS_PRICE = 3;
    private static int STATE_FAIL_PRICE = 4;
    private static int STATE_LOAD_BID = 5;
    private static int STATE_LOAD_BID_SUCCESS = 6;
    private static int STATE_LOAD_BID_FAIL = 7;
    private static int STATE_SHOW_BID = 8;
    private static int STATE_SHOW_BID_SUCCESS = 9;
    private static int STATE_BID_CLOSE = 10;
    /**
     * Error strings matched by getPriceError against WaterfallEntry.getErrorMsg to produce a
     * numeric reason code.
     */
    private static String TIME_OUT = "timeout";
    private static String NO_BID = "nobid";
    private static String INVALID_REQUEST = "invalidrequest";
    private static String UNKNOWN_ERROR = "unknownerror";
    private String AdType;
    private int mState = STATE_START_BID;

    /**
     * Stores the context before init, because init hands it to BidTokenTask and BiddingKit.
     */
    public DAUBidController(Context context){
        ctx = context;
        init();
    }
    private void init() {
        // The token fetch runs asynchronously and delivers its result later through
        // mBidTokenCallback, which is why startGitBid may have to wait for it.
        BidTokenTask bidTokenTask = new BidTokenTask(ctx, mBidTokenCallback);
        bidTokenTask.execute(true, true);

        // Both starting waterfalls are empty; the auctions return filled ones through their
        // listeners.
        createC2SAbTest();
        createC2SWaterfallEntries();
        createS2SAbTest();
        createS2SWaterfallEntries();

        BiddingKit.init(ctx);
        BiddingKit.setDebugBuild(true);
    }

    private Context ctx;

    private void createC2SAbTest(){
        mC2SAbTest = new ABTestImpl();
        mC2STestA = new ABTestSegmentImpl("c2stest");
        mC2SControl1 = new ABTestSegmentImpl("c2scontrol");
        mC2SAbTest.addSegment(mC2STestA);
        mC2SAbTest.addSegment(mC2SControl1);
        mC2SAbTest.setCurrent(mC2STestA);
    }

    private void createC2SWaterfallEntries() {
        mC2SWaterfall = new WaterfallImpl();
    }

    private void createS2SAbTest(){
        mS2SAbTest = new ABTestImpl();
        mS2STestA = new ABTestSegmentImpl("s2stest");
        mS2SControl1 = new ABTestSegmentImpl("s2scontrol");
        mS2SAbTest.addSegment(mS2STestA);
        mS2SAbTest.addSegment(mS2SControl1);
        mS2SAbTest.setCurrent(mS2STestA);
    }

    private void createS2SWaterfallEntries() {
        mS2SWaterfall = new WaterfallImpl();
    }

    /**
     * Lifecycle calls are forwarded only when a winning adapter exists; without one they do
     * nothing.
     */
    public void onResume(){
        if (mWinBidAdapter != null){
            mWinBidAdapter.onResume();
        }
    }

    public void onPause(){
        if (mWinBidAdapter != null){
            mWinBidAdapter.onPause();
        }
    }

    /**
     * Also creates mHandler, so this must run, on a thread with a Looper, before startGitBid or
     * any timeout is scheduled.
     */
    public void setBidAdListener(BidAdListener bidAdListener){
        mBidAdListener = bidAdListener;
        mHandler = new Handler();
    }

    /**
     * The ad type goes into every log line, and the value "banner" lets startGitBid request a new
     * bid while the previous one is still showing.
     */
    public void setAdType(String adType){
        AdType = adType;
    }

    /**
     * A null config or an empty bidPlatVirIds turns bidding off. hasC2S needs any Facebook adapter
     * (with no isCheck test) or any other client-side adapter whose isCheck is true; hasS2S needs
     * VungleAdapter with isCheck true. This method only ever sets these two flags to true.
     */
    public void setBidConfig(DAUAdzBaseConfig bidConfig){
        List<DAUBiddingConfig>  bidconfigs = null;

        if (null != bidConfig){
            // config must be stored before createAdapters runs, because each adapter receives it
            // through setConfig.
            this.config = bidConfig;
            bidconfigs = bidConfig.bidPlatVirIds;
        }
        log(" setConifig bidconfigs : " + bidconfigs);
        if (bidconfigs != null && bidconfigs.size() > 0){
            for (int i = 0; i < bidconfigs.size(); i++) {
                createAdapters(bidconfigs.get(i));
            }
            isBidOpen = true;
        }else {
            isBidOpen = false;
        }
        if (isBidOpen){
            if ((mFacebookAdapterList != null && mFacebookAdapterList.size() > 0)
                    || (mApplovinAdapter != null && mApplovinAdapter.isCheck())
                    || (mTapjoyAdapter != null && mTapjoyAdapter.isCheck())
                    || (mChartboostAdapter != null && mChartboostAdapter.isCheck())
                    || (mIronSourceAdapter != null && mIronSourceAdapter.isCheck())
                    || (mMintegralAdapter != null && mMintegralAdapter.isCheck())
                    || (mPangleAdapter != null && mPangleAdapter.isCheck())
                    || (mHybidAdapter != null && mHybidAdapter.isCheck())
                    || (mMaxAdapter != null && mMaxAdapter.isCheck())
                    || (mAmazonAdapter != null && mAmazonAdapter.isCheck())){
                hasC2S = true;
            }
            if (mVungleAdapter != null && mVungleAdapter.isCheck()){
                hasS2S = true;
            }
        }
    }

    public boolean isBidOpen(){
        return isBidOpen;
    }

    /**
     * Facebook ids each get a new FacebookAdapter; every other known id reuses its single adapter
     * and reapplies setConfig, so the last config entry for that id wins. Unknown ids are ignored.
     */
    private void createAdapters(DAUBiddingConfig adConfig){
        // Matches 737 and 854 exactly, or any id whose value divided by 100 equals one of them,
        // e.g. 73712 / 100 == 737; the exact test is needed because 737 / 100 is 7.
        if (adConfig.platformId == 737 || adConfig.platformId / 100 == 737
                ||adConfig.platformId == 854||adConfig.platformId/100 == 854){//facebook
            if (mFacebookAdapterList == null){
                mFacebookAdapterList = new ArrayList<>();
            }
            FacebookAdapter facebookAdapter = new FacebookAdapter(ctx, adConfig.platformId);
            facebookAdapter.setConfig(config, adConfig);
            facebookAdapter.setAdListener(controllerBidAdListener);
            mFacebookAdapterList.add(facebookAdapter);
        }else {
            switch (adConfig.platformId){
                case TapjoyAdapter.ADPLAT_ID:
                    if (mTapjoyAdapter == null){
                        mTapjoyAdapter = new TapjoyAdapter(ctx);
                    }
                    mTapjoyAdapter.setConfig(config, adConfig);
                    mTapjoyAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 786:
                    if (mApplovinAdapter == null){
                        mApplovinAdapter = new ApplovinAdapter(ctx);
                    }
                    mApplovinAdapter.setConfig(config, adConfig);
                    mApplovinAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 128:
                    if (mChartboostAdapter == null){
                        mChartboostAdapter = new ChartboostAdapter(ctx);
                    }
                    mChartboostAdapter.setConfig(config, adConfig);
                    mChartboostAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 6744:
                    if (mIronSourceAdapter == null){
                        mIronSourceAdapter = new IronSourceAdapter(ctx);
                    }
                    mIronSourceAdapter.setConfig(config, adConfig);
                    mIronSourceAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 789:
                    if (mMintegralAdapter == null){
                        mMintegralAdapter = new MintegralAdapter(ctx);
                    }
                    mMintegralAdapter.setConfig(config, adConfig);
                    mMintegralAdapter.setAdListener(controllerBidAdListener);
                    break;
                case PangleAdapter.ADPLAT_ID:

                    if (mPangleAdapter == null) {
                        mPangleAdapter = new PangleAdapter(ctx);
                    }
                    mPangleAdapter.setConfig(config, adConfig);
                    mPangleAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 851:
                    if (mHybidAdapter == null) {
                        mHybidAdapter = new HybidAdapter(ctx);
                    }
                    mHybidAdapter.setConfig(config, adConfig);
                    mHybidAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 859:
                    if (mMaxAdapter == null) {
                        // MaxAdapter is the only non-Facebook adapter given the platform id, and
                        // it keeps the id of the config that first created it.
                        mMaxAdapter = new MaxAdapter(ctx,adConfig.platformId);
                    }
                    mMaxAdapter.setConfig(config, adConfig);
                    mMaxAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 872:
                    if (mAmazonAdapter == null) {
                        mAmazonAdapter = new AmazonAdapter(ctx);
                    }
                    mAmazonAdapter.setConfig(config, adConfig);
                    mAmazonAdapter.setAdListener(controllerBidAdListener);
                    break;
                case VungleAdapter.ADPLAT_ID:
                    if (mVungleAdapter == null) {
                        mVungleAdapter = new VungleAdapter(ctx);
                    }
                    mVungleAdapter.setConfig(config, adConfig);
                    mVungleAdapter.setAdListener(controllerBidAdListener);
                    break;
            }
        }
    }

    /**
     * Reports a waterfall win that isBidWon deferred because the ad came from cache;
     * beforeWinPrice is cleared afterwards so the same loss is reported once. A zero price means
     * nothing is pending.
     */
    public void notifyBeforeWinner(){
        if (!isBidOpen){
            log(" notifyBeforeWinner isBidOpen false ");
            return;
        }
        log(" notifyBeforeWinner beforeWinPrice " + beforeWinPrice);

        if (beforeWinPrice != 0){
            notifyDisplayWinner(beforeWinPrice);
            beforeWinPrice = 0;
        }
    }

    /**
     * Starts a round only from states with no pending or usable bid: never requested, timed out,
     * lost to the waterfall, failed to load, or closed; banners may also re-bid while showing. If
     * a present token-based adapter lacks its token, the round waits 5000 ms once and then runs
     * whether or not the token arrived.
     */
    public void startGitBid(){
        if (!isBidOpen){
            log(" startGitBid isBidOpen false ");
            return;
        }
        log(" startGitBid mState " + mState);

        boolean canRequest = mState == STATE_START_BID || mState == STATE_GET_BID_TIMEOUT
                || mState == STATE_FAIL_PRICE || mState == STATE_LOAD_BID_FAIL
                || mState == STATE_BID_CLOSE ? true : false;

        if (TextUtils.equals(AdType, "banner")){
            canRequest = (canRequest || mState == STATE_SHOW_BID || mState == STATE_SHOW_BID_SUCCESS)
                    ? true : false;
        }
        log(" startGitBid canRequest " + canRequest);

        if (canRequest){
            if ((mFacebookAdapterList != null && mFacebookAdapterList.size() > 0 && mFacebookBidToken == null)
                    || (mTapjoyAdapter != null && mTapjoyBidToken == null)
                    || (mApplovinAdapter != null && mApplovinBidToken == null)){
                log(" startGitBid delay ");
                // Setting the state now makes further startGitBid calls during the wait refuse, so
                // only one delayed round is queued.
                mState = STATE_GET_BID;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gitBid();
                    }
                },5000);
            }else {
                gitBid();
            }
        }
    }

    /**
     * Starts the overall bid timeout and both auctions. The timeout is cancelled only when
     * setBidWinAdapter picks a winner, so a round with no winner ends in STATE_GET_BID_TIMEOUT
     * after config.bidTimeOut seconds, which lets startGitBid run again.
     */
    private void gitBid(){
        mState = STATE_GET_BID;
        startBidTimeOut();//start timeout

        mTime = System.currentTimeMillis();

        // Both auctions run concurrently and report through their listeners; onAdBidAuction is
        // sent right after they start, not when they finish.
        if (hasS2S) {
            startBidS2S();
        }
        if (hasC2S){
            startBidC2S();
        }
        if (mBidAdListener != null){
            mBidAdListener.onAdBidAuction();
        }
    }

    /**
     * Clears the previous result and completion flag before building a fresh ABAuction, so the
     * check in the other side's listener cannot see a stale C2S result.
     */
    private void startBidC2S(){
        mC2SKitWaterFall = null;
        isC2SComplete = false;
        mC2SABAuction = getC2SAuctionBuilder();
        AuctionListener auctionListener = new AuctionListener() {
            @Override
            public void onAuctionCompleted(Waterfall waterfall) {
                log("BidC2S Auction Completed");

                mC2SKitWaterFall = waterfall;

                isC2SComplete = true;
                // Equivalent to hasS2S && !isS2SComplete: when a server-side auction belongs to
                // this round and has not finished, it calls setBidAuctionBack itself; otherwise
                // this side finishes the round.
                if (hasS2S && (!hasS2S || !isS2SComplete)){
                    return;
                }
                setBidAuctionBack();
                log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
            }
        };

        // mC2SWaterfall is the empty starting waterfall; the listener receives the filled one.
        mC2SABAuction.startABAuction(mC2SWaterfall, auctionListener);
    }

    /**
     * Runs only with a checked VungleAdapter: its prepareAuction must succeed before the remote
     * auction starts, and the prepare step races a timer of config.bidTimeOut seconds.
     */
    private void startBidS2S(){
        mS2SKitWaterFall = null;
        isS2SComplete = false;
        if (mVungleAdapter != null && mVungleAdapter.isCheck()){
            startAuctionPrepareTimeOut();
            mVungleAdapter.prepareAuction(new VungleAdapter.AuctionPrepareListener() {
                @Override
                public void onPrepareSuccess() {
                    log("mVungleAdapter onPrepareSuccess");
                    // The prepare timer already fired and reported the server side as done with no
                    // result, so starting an auction now would finish the round twice.
                    if (isPrepareTimeOut){
                        log("mVungleAdapter isPrepareTimeOut true");
                        return;
                    }
                    cancelAuctionPrepareTimeOut();
                    long prepareTime = System.currentTimeMillis() - mTime;
                    log("mVungleAdapter prepare Complete time: " + prepareTime);
                    mS2SABAuction = getS2SAuctionBuilder();
                    AuctionListener auctionListener = new AuctionListener() {
                        @Override
                        public void onAuctionCompleted(Waterfall waterfall) {
                            log("BidS2S Auction Completed");

                            mS2SKitWaterFall = waterfall;

                            isS2SComplete = true;
                            if (hasC2S && (!hasC2S || !isC2SComplete)){
                                return;
                            }
                            setBidAuctionBack();
                            log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                        }
                    };

                    // The remote auction gets what is left of the overall budget: with bidTimeOut
                    // 3 and a prepare time of 1200 ms, timeOut is 3000 - 1200 = 1800 ms.
                    long timeOut = (long)config.bidTimeOut * 1000 - prepareTime;
                    log("mVungleAdapter auctionTimeOut time: " + timeOut);
                    mS2SABAuction.startRemoteABAuction(DAUBidConstant.getInstance().getBidRootUrl(), mS2SWaterfall, auctionListener, timeOut);
                }
            });
        }
    }

    /**
     * Fires when prepareAuction has not succeeded within config.bidTimeOut seconds: treats the
     * server side as finished with no waterfall, so the round completes on C2S results alone, or
     * with no winner when there is no C2S side.
     */
    private Runnable AuctionPrepareTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log("AuctionPrepareTimeOutRunnable timeOut true ");
            isPrepareTimeOut = true;

            mS2SKitWaterFall = null;

            isS2SComplete = true;
            if (hasC2S && (!hasC2S || !isC2SComplete)){
                return;
            }
            setBidAuctionBack();
            log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);

        }
    };

    /**
     * Resets isPrepareTimeOut each round so an earlier timeout does not suppress this round's
     * onPrepareSuccess.
     */
    private void startAuctionPrepareTimeOut(){
        isPrepareTimeOut = false;
        int timeOut = (int)config.bidTimeOut * 1000;
        log("startAuctionPrepareTimeOut timeOut : " + timeOut);
        mHandler.postDelayed(AuctionPrepareTimeOutRunnable, timeOut);
    }

    private void cancelAuctionPrepareTimeOut(){
        mHandler.removeCallbacks(AuctionPrepareTimeOutRunnable);
    }

    /**
     * Each present adapter is added to the test segment, with a null bidder when isCheck is false,
     * and the control segment gets only a null bidder. reportBidPriceRequest is sent only for
     * adapters that bid; the token-based ones also need a non-null token for it.
     */
    private ABAuction getC2SAuctionBuilder(){
        ABAuction.Builder abAuction = new ABAuction.Builder(mC2SAbTest);
        if (mFacebookAdapterList != null && mFacebookAdapterList.size() > 0){
            for (FacebookAdapter adapter : mFacebookAdapterList) {
                log(" get Bid fb " );
                abAuction.addBidder(mC2STestA, adapter.isCheck() ? adapter.createAuctionBidder(mFacebookBidToken) : null);
                if (mFacebookBidToken != null && adapter.isCheck()){
                    adapter.reportBidPriceRequest();
                }
            }
        }
        if (mApplovinAdapter != null){
            log(" get Bid applovin " );
            abAuction.addBidder(mC2STestA, mApplovinAdapter.isCheck() ? mApplovinAdapter.createAuctionBidder(mApplovinBidToken, ctx) : null);
            if (mApplovinBidToken != null && mApplovinAdapter.isCheck()){
                mApplovinAdapter.reportBidPriceRequest();
            }
        }
        if (mTapjoyAdapter != null){
            log(" get Bid tapjoy " );
            abAuction.addBidder(mC2STestA, mTapjoyAdapter.isCheck() ? mTapjoyAdapter.createAuctionBidder(mTapjoyBidToken) : null);
            if (mTapjoyBidToken != null && mTapjoyAdapter.isCheck() ){
                mTapjoyAdapter.reportBidPriceRequest();
            }
        }
        if (mChartboostAdapter != null){
            log(" get Bid chartboost " );
            abAuction.addBidder(mC2STestA, mChartboostAdapter.isCheck() ? mChartboostAdapter.createAuctionBidder() : null);
            if (mChartboostAdapter.isCheck()){
                mChartboostAdapter.reportBidPriceRequest();
            }
        }
        if (mIronSourceAdapter != null){
            log(" get Bid ironsource " );
            abAuction.addBidder(mC2STestA, mIronSourceAdapter.isCheck() ? mIronSourceAdapter.createAuctionBidder(false) : null);
            if (mIronSourceAdapter.isCheck()){
                mIronSourceAdapter.reportBidPriceRequest();
            }
        }
        if (mMintegralAdapter != null){
            log(" get Bid mintegral " );
            abAuction.addBidder(mC2STestA, mMintegralAdapter.isCheck() ? mMintegralAdapter.createAuctionBidder() : null);
            if (mMintegralAdapter.isCheck()){
                mMintegralAdapter.reportBidPriceRequest();
            }
        }
        if (mPangleAdapter != null) {
            log(" get Bid pangle ");
            abAuction.addBidder(mC2STestA, mPangleAdapter.isCheck() ? mPangleAdapter.createAuctionBidder() : null);
            if (mPangleAdapter.isCheck()) {
                mPangleAdapter.reportBidPriceRequest();
            }
        }
        if (mHybidAdapter != null) {
            log(" get Bid hybid ");
            abAuction.addBidder(mC2STestA, mHybidAdapter.isCheck() ? mHybidAdapter.createAuctionBidder() : null);
            if (mHybidAdapter.isCheck()) {
                mHybidAdapter.reportBidPriceRequest();
            }
        }
        if (mMaxAdapter != null) {
            log(" get Bid max ");
            abAuction.addBidder(mC2STestA, mMaxAdapter.isCheck() ? mMaxAdapter.createAuctionBidder() : null);
            if (mMaxAdapter.isCheck()) {
                mMaxAdapter.reportBidPriceRequest();
            }
        }
        if (mAmazonAdapter != null) {
            log(" get Bid amazon ");
            abAuction.addBidder(mC2STestA, mAmazonAdapter.isCheck() ? mAmazonAdapter.createAuctionBidder() : null);
            if (mAmazonAdapter.isCheck()) {
                mAmazonAdapter.reportBidPriceRequest();
            }
        }
        abAuction.addBidder(mC2SControl1, null);
        return abAuction.build();
    }

    /**
     * Same layout as the client-side builder, with VungleAdapter as the only bidder.
     */
    private ABAuction getS2SAuctionBuilder(){
        ABAuction.Builder abAuction = new ABAuction.Builder(mS2SAbTest);
        if (mVungleAdapter != null){
            log(" get Bid vungle " );
            abAuction.addBidder(mS2STestA, mVungleAdapter.isCheck() ? mVungleAdapter.createAuctionBidder() : null);
            if ( mVungleAdapter != null && mVungleAdapter.isCheck() ){
                mVungleAdapter.reportBidPriceRequest();
            }
        }

        abAuction.addBidder(mS2SControl1, null);
        return abAuction.build();
    }

    /**
     * Per-round result of setBidAuctionBack: winBidPrice is the winning bid's raw price (-1 when
     * none), count numbers the bids that beat their floor, and win is the winning entry that
     * loadBid and notifyDisplayWinner use.
     */
    private double winBidPrice = -1;
    private int count = 0;
    private WaterfallEntry win;
    /**
     * Merges the C2S entries, then the S2S entries, into one new WaterfallImpl and walks it in its
     * order. Each entry with a bid and no error message is reported as a success; the first of
     * these whose isHigherFloorPirce is true becomes the winner, and later ones only raise count.
     * Entries with an error or no bid are reported as failures with the code from getPriceError,
     * and entries with no matching adapter are only logged.
     */
    private void setBidAuctionBack(){
        log(" setBidAuctionBack ");
        count = 0;
        winBidPrice = -1;
        win = null;
        DAUBidAdapter winBidAdapter = null;
        WaterfallImpl waterFall = new WaterfallImpl();
        Bid bid = null;
        String priceError = null;
        DAUBidAdapter bidAdapter = null;
        // Only WaterfallImpl results are merged; any other Waterfall type is skipped.
        if (mC2SKitWaterFall != null && mC2SKitWaterFall instanceof WaterfallImpl){
            for (WaterfallEntry entryC2S : mC2SKitWaterFall.entries()) {
                waterFall.insert(entryC2S);
            }
        }
        if (mS2SKitWaterFall != null && mS2SKitWaterFall instanceof WaterfallImpl){
            for (WaterfallEntry entryS2S :mS2SKitWaterFall.entries()) {
                waterFall.insert(entryS2S);
            }
        }
        for (WaterfallEntry waterfallEntry : waterFall.entries()) {
            bid = waterfallEntry.getBid();
            priceError = waterfallEntry.getErrorMsg();
            bidAdapter = getBidAdapter(waterfallEntry);
            if (bidAdapter != null){
                if (bid != null && TextUtils.isEmpty(priceError)){
                    log(" reportBidPriceRequestSuccess : ");
                    bidAdapter.reportBidPriceRequestSuccess();
                    log("getCurrency : " + bid.getCurrency());
                    log("getPlacementId : " + bid.getPlacementId());
                    log("getPrice : " + bid.getPrice());
                    log("bidPrice invalid : " + bid.isHigherFloorPirce());

                    if (bid.isHigherFloorPirce()){
                        count++;
                        if (count == 1){
                            winBidPrice = bid.getPrice();
                            if (win == null) {
                                win = waterfallEntry;
                            }
                            if (winBidAdapter == null){
                                winBidAdapter = bidAdapter;
                            }
                        }
                    }
                }else {
                    log(" reportBidPriceRequestFail priceError : " + priceError);
                    bidAdapter.reportBidPriceRequestFail(getPriceError(priceError));
                }
            }else {
                log(" get adapter form entryName fail ");
            }
        }

        log("bidWonPrice: " + winBidPrice);
        // A winner cancels the bid timeout and moves to STATE_SUCCESS_BID inside setBidWinAdapter;
        // with no winner the caller gets onAdBidPrice(0) and the state stays STATE_GET_BID until
        // the timeout fires.
        if (winBidAdapter != null){
            setBidWinAdapter(winBidAdapter);
        }
        if (win == null){
            if (mBidAdListener != null){
                mBidAdListener.onAdBidPrice(0);
            }
        }
    }

    /**
     * Maps an entry's bidder name to the adapter that produced it. Facebook entries are matched by
     * the platform id in their FacebookBid, because several Facebook adapters can exist; a Facebook
     * entry without a bid, no match or an unknown name returns null.
     */
    private DAUBidAdapter getBidAdapter(WaterfallEntry entry){
        String entryName = entry.getEntryName();
        log(" getBidAdapter entryName : " + entryName);
        if ("FACEBOOK_BIDDER".equals(entryName) || "FACEBOOK_NATIVE_BANNER_BIDDER".equals(entryName)){
            FacebookBid facebookBid = (FacebookBid) entry.getBid();
            if (facebookBid == null) {
                return null;
            }
            int platformId = facebookBid.getDbtPlatformId();
            log(" getBidAdapter facebookBid platformId : " + platformId);
            for (FacebookAdapter adapter: mFacebookAdapterList) {
                if (adapter.getAdPlatId() == platformId)
                    return adapter;
            }
        }else if ("APPLOVIN_BIDDER".equals(entryName)){
            return mApplovinAdapter;
        }else if ("TAPJOY_BIDDER".equals(entryName)){
            return mTapjoyAdapter;
        }else if ("CHARTBOOST_BIDDER".equals(entryName)){
            return mChartboostAdapter;
        }else if ("IRONSOURCE_BIDDER".equals(entryName)){
            return mIronSourceAdapter;
        }else if ("MINTEGRAL_BIDDER".equals(entryName)){
            return mMintegralAdapter;
        }else if ("PANGLE_BIDDER".equals(entryName)){
            return mPangleAdapter;
        }else if ("HYBID_BIDDER".equals(entryName)){
            return mHybidAdapter;
        }else if ("MAX_BIDDER".equals(entryName)){
            return mMaxAdapter;
        }else if ("AMAZON_BIDDER".equals(entryName)){
            return mAmazonAdapter;
        }else if ("VUNGLE_BIDDER".equals(entryName)){
            return mVungleAdapter;
        }
        return null;
    }


    /**
     * Turns the entry's error text into the code sent with reportBidPriceRequestFail: timeout
     * gives 1, nobid 2, invalidrequest 3, unknownerror 9, and anything else, null included, 0.
     */
    private String getPriceError(String priceError){
        // No error
        int error = 0;

        if (TextUtils.equals(priceError, TIME_OUT)){
            error = 1;
        }else if (TextUtils.equals(priceError, NO_BID)){
            error = 2;
        }else if (TextUtils.equals(priceError, INVALID_REQUEST)){
            error = 3;
        }else if (TextUtils.equals(priceError, UNKNOWN_ERROR)){
            error = 9;
        }

        return String.valueOf(error);
    }

    /**
     * Reports the win to the adapter, keeps it as mWinBidAdapter, stops the bid timeout so the
     * state cannot fall back to timed out, and passes the winner's platform id to the caller.
     */
    private void setBidWinAdapter(DAUBidAdapter bidAdapter){
        bidAdapter.reportBidPriceHigh();
        mWinBidAdapter = bidAdapter;
        log(" setWinAdapter bidAdapter : " + mWinBidAdapter);
        cancelTimeOut();
        mState = STATE_SUCCESS_BID;
        if (mBidAdListener != null){
            mBidAdListener.onAdBidPrice(mWinBidAdapter.getAdPlatId());
        }
    }

    /**
     * Only changes the state; a running auction is not stopped, and if it later finds a winner,
     * setBidWinAdapter still moves the state to STATE_SUCCESS_BID.
     */
    private Runnable getBidTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log("getBidTimeOutRunnable timeOut true ");
            mState = STATE_GET_BID_TIMEOUT;
        }
    };

    private void startBidTimeOut(){
        int timeOut = (int)config.bidTimeOut * 1000;
        log("startBidTimeOut timeOut : " + timeOut);
        mHandler.postDelayed(getBidTimeOutRunnable, timeOut);
    }

    private void cancelTimeOut(){
        mHandler.removeCallbacks(getBidTimeOutRunnable);
    }

    /**
     * True while bidding is off, or the bid is pending, timed out, found but not yet compared by
     * isBidWon, lost to the waterfall, failed to load or closed; false in the start state, after
     * the bid beat the waterfall, and during load and show.
     */
    public boolean isNotReady(){
        if (!isBidOpen){
            return true;
        }
        return (mState == STATE_GET_BID || mState == STATE_GET_BID_TIMEOUT
                || mState == STATE_SUCCESS_BID || mState == STATE_FAIL_PRICE
                || mState == STATE_LOAD_BID_FAIL || mState == STATE_BID_CLOSE)
                ? true : false;
    }

    public boolean isSuccessBid(){
        return mState == STATE_SUCCESS_BID ? true : false;
    }
    public boolean isBidWonFailed(){
        return mState == STATE_FAIL_PRICE ? true : false;
    }

    /**
     * Shared result map (winPrice, losePrice, losePlat) that isBidWon and getDefaultPriceMap
     * overwrite in place; getWinPriceMap and setWinMap receive this same instance.
     */
    HashMap<String, String> mWinPriceMap = new HashMap<>();
    /**
     * Waterfall price of a loss waiting for notifyBeforeWinner; 0 means none.
     */
    private double beforeWinPrice = 0;
    /**
     * Compares the caller's waterfall price with the winning bid divided by 100000, and ties go to
     * the bid. Example: winBidPrice 250000 gives 2.5; waterfallPrice 2.0 makes the bid win, moving
     * to STATE_SUCCESS_PRICE with winPrice 2.50000000, losePrice 2.00000000 and losePlat platId,
     * while 3.0 makes the waterfall win and moves to STATE_FAIL_PRICE. States other than bid
     * timeout, winner found and price lost return false without touching the map.
     */
    public boolean isBidWon(double waterfallPrice, int platId, boolean isCache){
        if (mState == STATE_GET_BID_TIMEOUT){
            log(" isBidWon bid time out : ");
            mWinPriceMap.put("winPrice", String.valueOf(0));
            mWinPriceMap.put("losePrice", String.valueOf(0));
            mWinPriceMap.put("losePlat", String.valueOf(-1));
            return false;
        }else if (mState == STATE_SUCCESS_BID || mState == STATE_FAIL_PRICE){
            // Without a config or a winning entry there is nothing to compare, so the bid counts
            // as lost.
            if (config != null && win !=null){
                double testWonPrice = winBidPrice / 100000;
                log(" isWaterfallWon waterfallPrice : " + waterfallPrice);
                log(" isWaterfallWon testWonPrice : " + testWonPrice);

                boolean isBidWon = waterfallPrice <= testWonPrice ? true : false;
                if (isBidWon){
                    log(" isBidWon bid Win : ");
                    mState = STATE_SUCCESS_PRICE;

                    mWinPriceMap.put("winPrice", String.format(Locale.US, "%.8f", testWonPrice));
                    mWinPriceMap.put("losePrice",  String.format(Locale.US,"%.8f", waterfallPrice));
                    mWinPriceMap.put("losePlat", String.valueOf(platId));

                    if (mWinBidAdapter != null){
                        mWinBidAdapter.setWinMap(mWinPriceMap);
                    }
                    // A bid win discards any deferred waterfall win, so notifyBeforeWinner will
                    // not report it later.
                    beforeWinPrice = 0;
                    notifyDisplayWinner();
                    return true;
                }else {
                    log(" isBidWon waterfall Win : ");
                    mState = STATE_FAIL_PRICE;
                    mWinPriceMap.put("winPrice", String.format(Locale.US, "%.8f", waterfallPrice));
                    mWinPriceMap.put("losePrice", String.format(Locale.US, "%.8f", testWonPrice));
                    mWinPriceMap.put("losePlat", String.valueOf(mWinBidAdapter.getAdPlatId()));
                    // For a cached ad the loss is reported later through notifyBeforeWinner;
                    // otherwise the auctions learn of the waterfall winner now.
                    if (!isCache){
                        notifyDisplayWinner(waterfallPrice);
                    }else {
                        beforeWinPrice = waterfallPrice;
                    }
                    return false;
                }
            }
            mState = STATE_FAIL_PRICE;
            return false;
        }
        return false;
    }

    public HashMap<String, String> getWinPriceMap(){
        return mWinPriceMap;
    }

    /**
     * When bidding is on, records price as the winner with no loser (losePrice 0, losePlat -1),
     * using String.valueOf rather than the eight-decimal format of isBidWon; when off, returns the
     * map unchanged.
     */
    public HashMap<String, String> getDefaultPriceMap(double price){
        if (isBidOpen){
            mWinPriceMap.put("winPrice", String.valueOf(price));
            mWinPriceMap.put("losePrice", String.valueOf(0));
            mWinPriceMap.put("losePlat", String.valueOf(-1));
        }
        return mWinPriceMap;
    }

    /**
     * Tells each auction built so far that the winning bid entry was displayed.
     */
    public void notifyDisplayWinner(){
        if (mC2SABAuction != null){
            mC2SABAuction.notifyDisplayWinner(win);
        }
        if (mS2SABAuction != null){
            mS2SABAuction.notifyDisplayWinner(win);
        }
    }

    /**
     * Reports a waterfall win by wrapping its price in a synthetic Bid named "waterfall"; the
     * price is multiplied by 100000, the inverse of the division in isBidWon, so 2.0 becomes
     * 200000.
     */
    public void notifyDisplayWinner(double waterfallPrice){
        Bid waterfallBid = new Bid() {
            @Override
            public boolean isHigherFloorPirce() {
                return false;
            }

            @Override
            public String getPlacementId() {
                return null;
            }

            @Override
            public double getPrice() {
                return waterfallPrice * 100000;
            }

            @Override
            public String getCurrency() {
                return null;
            }

            @Override
            public String getPayload() {
                return null;
            }

            @Override
            public String getBidderName() {
                return "waterfall";
            }
        };
        WaterfallEntryImpl waterfallEntry = new WaterfallEntryImpl(waterfallBid, waterfallBid.getPrice(), waterfallBid.getBidderName());

        if (mC2SABAuction != null){
            mC2SABAuction.notifyDisplayWinner(waterfallEntry);
        }
        if (mS2SABAuction != null){
            mS2SABAuction.notifyDisplayWinner(waterfallEntry);
        }
    }

    public void setRootView(ViewGroup rootView){
        if (mWinBidAdapter != null){
            mWinBidAdapter.setRootView(rootView);
        }
    }

    /**
     * Sets STATE_LOAD_BID and asks the winning adapter to load the winning bid; the 60-second load
     * timeout starts only when the adapter reports onAdRequest. With no winning entry the state
     * still changes but nothing loads.
     */
    public void loadBid(){
        mState = STATE_LOAD_BID;
        if (win != null){
            Bid bid =win.getBid();
            if (mWinBidAdapter != null){
                mWinBidAdapter.loadAd(bid);
            }
        }
    }

    /**
     * The adapter's onAdShow callback later moves the state on to STATE_SHOW_BID_SUCCESS.
     */
    public void showBid(){
        mState = STATE_SHOW_BID;
        if (mWinBidAdapter != null){
            mWinBidAdapter.showAd();
        }
    }

    public boolean isBidShow(){
        return mState == STATE_SHOW_BID_SUCCESS ? true : false;
    }

    public DAUAdsAdapter getBidAdapter(){
        return mWinBidAdapter;
    }

    public boolean isCachedAd(){
        return mState == STATE_LOAD_BID_SUCCESS ? true : false;
    }


    /**
     * Fires 60 seconds after onAdRequest unless onAdLoaded or onAdLoadFailed cancelled it: marks
     * the load failed, tells the adapter through setLoadBack and reports the failure, which lets
     * startGitBid request again.
     */
    private Runnable loadBidTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadBidTimeOutRunnable timeOut true ");
            mState = STATE_LOAD_BID_FAIL;
            if (mWinBidAdapter != null){
                mWinBidAdapter.setLoadBack();
            }
            if (mBidAdListener != null){
                mBidAdListener.onAdLoadFailed();
            }
        }
    };

    private void setLoadBidTimeOut(){
        mHandler.postDelayed(loadBidTimeOutRunnable, 1000 * 60);
    }

    private void cancelLoadBidTimeOut(){
        mHandler.removeCallbacks(loadBidTimeOutRunnable);
    }

    /**
     * Drops the winner adapter and requests a new round at once, which startGitBid accepts because
     * STATE_BID_CLOSE is one of its allowed states.
     */
    private void closeBid(){
        mState = STATE_BID_CLOSE;
        if (mBidAdListener != null){
            mBidAdListener.onAdClosed();
        }

        if (mWinBidAdapter != null){
            mWinBidAdapter = null;
        }
        startGitBid();
    }

    /**
     * Tokens may arrive after startGitBid has already waited its 5000 ms; that round then uses
     * whatever tokens were set by then.
     */
    BidTokenCallback mBidTokenCallback = new BidTokenCallback() {
        @Override
        public void onBidTokenReady(String applovinToken, String facebookToken) {
            log(" onBidTokenReady ");
            mApplovinBidToken = applovinToken;
            mFacebookBidToken = facebookToken;
        }
    };

    /**
     * Given to every adapter: records load, show and close progress in mState and passes each
     * event on to the caller's listener. Auction events from adapters are ignored, since gitBid
     * and setBidAuctionBack send those to the caller.
     */
    private BidAdListener controllerBidAdListener = new BidAdListener() {

        @Override
        public void onAdRequest() {
            // Restarts mTime for load-time logging and starts the 60-second load timeout.
            mTime = System.currentTimeMillis();
            setLoadBidTimeOut();
            if (mBidAdListener != null){
                mBidAdListener.onAdRequest();
            }
        }

        @Override
        public void onAdLoaded() {
            log(" onAdLoaded " + " time : " + (System.currentTimeMillis() - mTime) / 1000);
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_SUCCESS;
            if (mBidAdListener != null){
                mBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFailed() {
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_FAIL;
            if (mBidAdListener != null){
                mBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdShow() {
            mState = STATE_SHOW_BID_SUCCESS;
            if (mBidAdListener != null){
                mBidAdListener.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (mBidAdListener != null){
                mBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdCompleted() {
            if (mBidAdListener != null){
                mBidAdListener.onAdCompleted();
            }
        }

        @Override
        public void onAdShowFailed(String msg) {
            if (mBidAdListener != null){
                mBidAdListener.onAdShowFailed(msg);
            }
        }

        @Override
        public void onAdClosed() {
            // Closing starts the next bid round through closeBid instead of just forwarding the
            // event.
            closeBid();
        }

        @Override
        public void onAdBidAuction() {

        }

        @Override
        public void onAdBidPrice(int platId) {

        }
        @Override
        public void onAdRewarded(String testStr) {
            if (mBidAdListener != null){
                mBidAdListener.onAdRewarded(testStr);
            }
        }
    };

    /**
     * Every line carries TAG and AdType, so output from controllers for different ad types can be
     * told apart.
     */
    private void log(String content){
        DAULogger.LogDByDebug(TAG +"-"+AdType+ "-"  + content);
    }
}
