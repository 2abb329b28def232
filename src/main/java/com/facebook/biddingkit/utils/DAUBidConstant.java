/*
 * The bid server: the "bid" host that NetHost holds. A remote bid is asked for by POSTing the
 * bidder's request as JSON to <bid host>/bid/<network>; an answer with a positive "price" (and its
 * "adMarkup") is a bid, anything else (no server, an error, no price) is none.
 */
package com.facebook.biddingkit.utils;

import com.common.common.net.NetHost;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.remote.RemoteBid;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class DAUBidConstant {
    private static final DAUBidConstant instance = new DAUBidConstant();

    public static DAUBidConstant getInstance() {
        return instance;
    }

    public String getBidRootUrl() {
        return NetHost.getInstance().getBizHost("bid");
    }

    /**
     * The bid server's bid for the bidder, or null when there is none; blocks, so call it off the
     * main thread.
     */
    public RemoteBid requestRemoteBid(String network, JSONObject request, int timeoutMs, final double floorPrice,
                                      final String placementId, final String bidderName) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getBidRootUrl() + "/bid/" + network).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            final JSONObject bid = new JSONObject(answer.toString("UTF-8"));
            if (bid.optDouble("price", 0) <= 0) {
                return null;
            }
            return new RemoteBid() {
                public boolean isHigherFloorPirce() {
                    return getPrice() >= floorPrice;
                }

                public String getPlacementId() {
                    return placementId;
                }

                public double getPrice() {
                    return bid.optDouble("price");
                }

                public String getCurrency() {
                    return "USD";
                }

                public String getPayload() {
                    return bid.optString("adMarkup");
                }

                public String getBidderName() {
                    return bidderName;
                }
            };
        } catch (Exception e) {
            BkLog.d("DAUBidConstant", network + " bid not had: " + e.getMessage());
            return null;
        }
    }
}
