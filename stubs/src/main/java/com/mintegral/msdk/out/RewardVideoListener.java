// Stand-in for the ad SDK interface com.mintegral.msdk.out.RewardVideoListener.
package com.mintegral.msdk.out;

public interface RewardVideoListener {

    void onAdShow();

    void onShowFail(String errorMsg);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String errorMsg);

    void onEndcardShow(String placementId, String unitId);

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onAdClose(boolean rewardVerify, String rewardName, float rewardAmount);
}
