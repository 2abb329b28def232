/* Stand-in for Mintegral's MBNewInterstitialHandler: an interstitial house ad (see HouseAd). */
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.HouseAd;
import com.mbridge.msdk.out.RewardInfo;

import android.content.Context;

public class MBNewInterstitialHandler extends HouseAd {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    protected void loaded() {
        if (listener != null) {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        }
    }

    protected void loadFailed(String error) {
        if (listener != null) {
            listener.onResourceLoadFail(ids, error);
        }
    }

    protected void showFailed(String error) {
        if (listener != null) {
            listener.onShowFail(ids, error);
        }
    }

    protected void shown() {
        if (listener != null) {
            listener.onAdShow(ids);
        }
    }

    /**
     * onVideoComplete always fires before close here; real Mintegral sends it only when the video
     * plays through.
     */
    protected void closed(RewardInfo info) {
        if (listener != null) {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, info);
        }
    }
}
