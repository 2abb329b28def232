/*
 * Sends one auction's outcome to the adapter held by the bidder's Builder. If a bid is attached
 * and its isHigherFloorPirce returns false, notifyBidderWinner reports a loss at the bid's floor
 * price under the entry name "floor". notifyDisplayWinner forwards the winning entry's name and
 * CPM cents. notifyWinner reports a win with a zero price when the name equals the bidder's NAME;
 * otherwise it reports a loss with the cents converted to units.
 */
package com.facebook.biddingkit.pangle;

import android.text.TextUtils;

import com.facebook.biddingkit.bidders.Notifier;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.jh.bidadapter.DAUBidAdapter;

class PangleNotifier implements Notifier {

    private static final String TAG = "PangleNotifier";

    private static final String PHASE = "${PHASE}";
    private static final String PLACEMENT_FBID = "${PLACEMENT_FBID}";
    private static final String APP_FBID = "${APP_FBID}";
    private static final String PARTNER_FBID = "${PARTNER_FBID}";
    private static final String IDFA = "${IDFA}";
    private static final String AUCTION_ID = "${AUCTION_ID}";
    private static final String AUCTION_PRICE = "${AUCTION_PRICE}";
    private static final String WINNER_TYPE = "${WINNER_TYPE}";
    private static final String WINNER_NAME = "${WINNER_NAME}";
    private static final String AUCTION_LOSS_CODE = "${AUCTION_LOSS}";
    private static final String BUNDLE = "${BUNDLE}";
    private static final String AB_TEST_SEGMENT = "${AB_TEST_SEGMENT}";

    private final PangleBidder.Builder mBidderData;
    private final int DEFAULT_TIMEOUT_MS = 2000;
    private PangleBid mPangleBid;

    public PangleNotifier(PangleBidder.Builder data) {
        mBidderData = data;
    }

    @Override
    public void notifyBidderWinner(String auctionId, Waterfall waterfall) {
        if (mPangleBid != null) {
            BkLog.e(TAG, "mPangleBid isHigherFloorPirce " + mPangleBid.isHigherFloorPirce());
            if (!mPangleBid.isHigherFloorPirce()) {
                // The name "floor" cannot match the bidder's NAME, so this always ends as a loss
                // report, divided by 100 like any other loss.
                notifyWinner(auctionId, "floor", mPangleBid.getFloorPrice(), false);
            }
        }
    }

    protected static String getEntryName(WaterfallEntry entry) {
        if (entry == null) {
            return null;
        }
        return entry.getEntryName();
    }

    /**
     * Chooses a price: when this bidder won, it returns the lost entry's CPM (0 if absent);
     * otherwise it returns the winner's own CPM. For example, a non-Pangle winner at 300 gives
     * 300.
     */
    protected static Double getCPMCents(WaterfallEntry winnerEntry, WaterfallEntry lostEntry) {
        if (winnerEntry != null) {
            String winnerEntryName = winnerEntry.getEntryName();
            if (PangleBidder.NAME.equals(winnerEntryName)) {
                return lostEntry != null ? lostEntry.getCPMCents() : 0D;
            }
            return winnerEntry.getCPMCents();
        }
        return 0D;
    }

    @Override
    public void notifyDisplayWinner(String auctionId, WaterfallEntry winnerEntry) {
        String winnerName = getEntryName(winnerEntry);
        // With a null entry, the price is 0 and the name is null, so notifyWinner returns at the
        // empty-name check.
        double winnerPriceCents = winnerEntry == null ? 0 : winnerEntry.getCPMCents();
        notifyWinner(auctionId, winnerName, winnerPriceCents, true);
    }


    protected void notifyWinner(String auctionId, String entryName, Double winPriceCents, boolean displayNotification) {
        BkLog.d(TAG, "notifyWinner entryName " + entryName + " price " + winPriceCents + " isDisplay " + displayNotification);
        // The name is checked before the adapter is fetched, so calls with a null or empty name
        // never touch the adapter.
        if (TextUtils.isEmpty(entryName)) {
            // Cannot notify empty ad network
            return;
        }
        DAUBidAdapter adapter = mBidderData.getDauBidAdapter();
        BkLog.d(TAG, " pangle adapter " + adapter);
        if (adapter == null)
            return;
        if (entryName.equals(PangleBidder.NAME)) {
            BkLog.d(TAG, "pangle win price ");
            // A win is reported with a price of 0.0, whatever winPriceCents holds.
            adapter.receiveBidResult(true, 0.0, 0, null);
        } else {
            // Loss price is reported in units, not cents
            BkLog.d(TAG, "pangle loss price " + winPriceCents / 100.0);
            // The division by 100 turns 250 cents into 2.5 before it reaches the adapter.
            adapter.receiveBidResult(false, winPriceCents / 100.0, 0, null);
        }
    }

    /**
     * Called by the bidder only after a positive price; while it is null, notifyBidderWinner sends
     * nothing.
     */
    protected void setPangleBid(PangleBid pangleBid) {
        this.mPangleBid = pangleBid;
    }

    private int getTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }


}
