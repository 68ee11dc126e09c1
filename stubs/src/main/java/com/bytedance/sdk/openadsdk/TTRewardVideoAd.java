// Stand-in for the TT SDK's reward video: show plays it through (show, complete, reward from the AdSlot, close).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final int rewardAmount;
    private final String rewardName;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(int rewardAmount, String rewardName) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        TTAdNative.postTo(() -> listener, RewardAdInteractionListener::onAdShow);
        TTAdNative.postTo(() -> listener, RewardAdInteractionListener::onVideoComplete);
        TTAdNative.postTo(() -> listener, l -> l.onRewardVerify(true, rewardAmount, rewardName));
        TTAdNative.postTo(() -> listener, RewardAdInteractionListener::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
