/*
 * The Vungle bidder: its bid comes from the bid server (see DAUBidConstant) for the app, placement,
 * format and bidding token; the ad markup of a won bid is what the Vungle controller loads.
 */
package com.facebook.biddingkit.vungle.bidder;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.VungleAdFormat;
import com.facebook.biddingkit.utils.DAUBidConstant;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bids for Vungle through the remote bid server. The builder takes the app id, placement id and
 * format up front; platform id, floor, token, slot type and zkey are set by chained setters before
 * build. Each requestBid turns those fields into a JSON request through getPayload and hands it,
 * with the parsed floor and the placement id, to DAUBidConstant. That call blocks until the server
 * answers, fails or times out.
 */
public class VungleBidder implements InternalAuctionBidderWithNotifier {
    public static final String NAME = "VUNGLE_BIDDER";
    private final Builder data;

    private VungleBidder(Builder data) {
        this.data = data;
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String auctionId) {
        // Blocks for up to the global timeout to connect and again to read. A null result means no
        // bid: no positive price came back or the request failed.
        return DAUBidConstant.getInstance().requestRemoteBid("vungle", getPayload(auctionId), BiddingKit.getGlobalTimeoutMs(),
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
            // The floor is sent as raw text but compared as the parsed number. A token or zkey
            // never set is null, and org.json's put drops a key whose value is null, so those keys
            // are left out. The int fields are sent as 0 when unset.
            return new JSONObject().put("auctionId", auctionId).put("appId", data.appId).put("placementId", data.pid)
                    .put("format", data.format.getFormatLabel()).put("platformId", data.platformId)
                    .put("floorPrice", data.floorPrice).put("token", data.token).put("adzType", data.adzType).put("zkey", data.zkey);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static class Builder {
        private final String appId;
        private final String pid;
        private final VungleAdFormat format;
        /**
         * Stays 0 unless setPlatformId is called, and is sent as 0 then.
         */
        private int platformId;
        private String floorPrice = "0";
        private String token;
        /**
         * Stays 0 unless setAdzType is called, and is sent as 0 then.
         */
        private int adzType;
        private String zkey;

        public Builder(String appId, String pid, VungleAdFormat format) {
            this.appId = appId;
            this.pid = pid;
            this.format = format;
        }

        public Builder setPlatformId(int platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder setFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setAdzType(int adzType) {
            this.adzType = adzType;
            return this;
        }

        public Builder setZkey(String zkey) {
            this.zkey = zkey;
            return this;
        }

        /**
         * "1.2" gives 1.2, while "" or "n/a" gives 0, which lets any positive price clear the
         * floor.
         */
        double floorPrice() {
            try {
                return Double.parseDouble(floorPrice);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public Bidder build() {
            return new VungleBidder(this);
        }
    }
}
