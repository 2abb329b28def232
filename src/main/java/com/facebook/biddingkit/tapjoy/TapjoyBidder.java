/*
 * The Tapjoy bidder: its bid comes from the bid server (see DAUBidConstant) for the SDK key, placement,
 * format and bidding token; the ad markup of a won bid is what the Tapjoy controller loads.
 */
package com.facebook.biddingkit.tapjoy;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.TapjoyAdFormat;
import com.facebook.biddingkit.utils.DAUBidConstant;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bids for Tapjoy through the remote bid server. The builder holds the SDK key, placement id,
 * format, bidding token and a floor price kept as text, and build wraps it in a bidder that only
 * reads it. Each requestBid turns the builder into a JSON request through getPayload and passes
 * it, with the parsed floor and the placement id, to DAUBidConstant, which blocks for the answer.
 */
public class TapjoyBidder implements InternalAuctionBidderWithNotifier {
    public static final String NAME = "TAPJOY_BIDDER";
    private final Builder data;

    private TapjoyBidder(Builder data) {
        this.data = data;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String auctionId) {
        // Blocks the calling thread for up to the global timeout to connect and again to read.
        // Null means the server gave no positive price or the request failed; the bid's floor
        // check compares its price with the parsed floor.
        return DAUBidConstant.getInstance().requestRemoteBid("tapjoy", getPayload(auctionId), BiddingKit.getGlobalTimeoutMs(),
                data.floorPrice(), data.pid, NAME);
    }

    @Override
    public void notifyBidderWinner(String auctionId, Waterfall waterfall, String adType) {
    }

    @Override
    public void notifyDisplayWinner(String auctionId, WaterfallEntry winnerEntry, String adType) {
    }

    @Override
    public JSONObject getPayload(String auctionId) {
        try {
            // The floor goes out as the text set on the builder, while the floor check uses the
            // parsed number. So "abc" is sent as "abc" but compares as 0. The format must not be
            // null, because name() is called on it.
            return new JSONObject().put("auctionId", auctionId).put("sdkKey", data.sdkKey).put("placementId", data.pid)
                    .put("format", data.format.name())
                    .put("floorPrice", data.floorPrice).put("token", data.token);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static class Builder {
        private final String sdkKey;
        private final String pid;
        private final TapjoyAdFormat format;
        /**
         * Stays "0" unless setFloorPrice is called, so by default any positive price clears the
         * floor.
         */
        private String floorPrice = "0";
        private final String token;

        public Builder(String sdkKey, String pid, TapjoyAdFormat format, String token) {
            this.sdkKey = sdkKey;
            this.pid = pid;
            this.format = format;
            this.token = token;
        }


        public Builder setFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }




        /**
         * "0.25" gives 0.25, while text that is not a number, such as "" or "1,5", gives 0.
         */
        double floorPrice() {
            try {
                return Double.parseDouble(floorPrice);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public Bidder build() {
            return new TapjoyBidder(this);
        }
    }
}
