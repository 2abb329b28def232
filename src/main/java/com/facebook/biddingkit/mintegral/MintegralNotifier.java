/*
 * Reports the results of one auction to the adapter held by the bidder's Builder.
 * notifyBidderWinner acts only when a bid is attached and its isHigherFloorPirce returns false; in
 * that case it reports a loss at the bid's floor price under the entry name "floor".
 * notifyDisplayWinner passes on the winning entry's name and CPM cents. Both calls end in
 * notifyWinner, which sends a win when the name equals the bidder's NAME and a loss otherwise.
 */
package com.facebook.biddingkit.mintegral;

import android.text.TextUtils;

import com.facebook.biddingkit.bidders.Notifier;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.jh.bidadapter.DAUBidAdapter;

class MintegralNotifier implements Notifier {

    private static final String TAG = "MintegralNotifier";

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

    private final MintegralBidder.Builder mBidderData;
    private final int DEFAULT_TIMEOUT_MS = 2000;
    private MintegralBid mMintegralBid;

    public MintegralNotifier(MintegralBidder.Builder data) {
        mBidderData = data;
    }

    @Override
    public void notifyBidderWinner(String auctionId, Waterfall waterfall) {
        if (mMintegralBid != null) {
            BkLog.e(TAG, "mMintegralBid isHigherFloorPirce " + mMintegralBid.isHigherFloorPirce());
            if (!mMintegralBid.isHigherFloorPirce()) {
                // "floor" never equals the bidder's NAME, so notifyWinner always treats this call
                // as a loss.
                notifyWinner(auctionId, "floor", mMintegralBid.getFloorPrice(), false);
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
     * Picks the price to report. If this bidder won, it returns the runner-up's CPM, or 0 when
     * there is none; otherwise it returns the winner's CPM. For example, a MINTEGRAL_BIDDER winner
     * with a lost entry at 150 gives 150.
     */
    protected static Double getCPMCents(WaterfallEntry winnerEntry, WaterfallEntry lostEntry) {
        if (winnerEntry != null) {
            String winnerEntryName = winnerEntry.getEntryName();
            if (MintegralBidder.NAME.equals(winnerEntryName)) {
                return lostEntry != null ? lostEntry.getCPMCents() : 0D;
            }
            return winnerEntry.getCPMCents();
        }
        return 0D;
    }

    @Override
    public void notifyDisplayWinner(String auctionId, WaterfallEntry winnerEntry) {
        String winnerName = getEntryName(winnerEntry);
        // A null entry gives a price of 0 and a null name, and notifyWinner then drops the call at
        // its empty-name check.
        double winnerPriceCents = winnerEntry == null ? 0 : winnerEntry.getCPMCents();
        notifyWinner(auctionId, winnerName, winnerPriceCents, true);
    }


    protected void notifyWinner(String auctionId, String entryName, Double winPriceCents, boolean displayNotification) {
        BkLog.d(TAG, "notifyWinner entryName " + entryName + " price " + winPriceCents + " isDisplay " + displayNotification);
        DAUBidAdapter adapter = mBidderData.getDauBidAdapter();
        BkLog.d(TAG, " mtg adapter " + adapter);
        // The adapter check comes before the name check here, the reverse of the Pangle notifier's
        // order. Either failed check returns without notifying.
        if (adapter == null)
            return;
        if (TextUtils.isEmpty(entryName)) {
            // Cannot notify empty ad network
            return;
        }
        if (!entryName.equals(MintegralBidder.NAME)) {
            BkLog.d(TAG, "mintegral sendLossNotice");
            // The price is passed as received in cents, for losses and wins alike, with no
            // conversion to units.
            adapter.receiveBidResult(false, winPriceCents, 0, null);
        } else {
            BkLog.d(TAG, "mintegral sendWinNotice");
            adapter.receiveBidResult(true, winPriceCents, 0, null);
        }
    }


    /**
     * Set by the bidder only after a positive bid; until then notifyBidderWinner does nothing.
     */
    protected void setMintegralBid(MintegralBid mintegralBid) {
        mMintegralBid = mintegralBid;
    }

    private int getTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

}
