/* Stand-in for Mintegral's MBRewardVideoHandler: a rewarded house ad (see HouseAd). */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends HouseAd {
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    protected void loaded() {
        if (listener != null) {
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }
    }

    protected void loadFailed(String error) {
        if (listener != null) {
            listener.onVideoLoadFail(ids, error);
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
     * Completion always fires here; real Mintegral reports it, and so the reward, only for a full
     * view.
     */
    protected void closed(RewardInfo info) {
        if (listener != null) {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, info);
        }
    }
}
