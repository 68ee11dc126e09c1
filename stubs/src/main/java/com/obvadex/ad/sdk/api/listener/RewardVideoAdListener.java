// Stand-in for the opt SDK's reward video listener.
package com.obvadex.ad.sdk.api.listener;

import com.obvadex.ad.sdk.api.AdError;

public interface RewardVideoAdListener {
    void onAdLoaded();

    /** Code 1000: the video is cached. */
    void onAdStatus(int code, Object message);

    void onAdShow();

    void onAdExposure();

    void onAdReward();

    void onAdVideoCompleted();

    void onAdDismissed();

    void onAdClicked();

    void onAdError(AdError adError);
}
