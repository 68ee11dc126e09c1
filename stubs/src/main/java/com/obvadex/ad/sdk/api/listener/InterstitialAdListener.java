// Stand-in for the opt SDK's interstitial listener.
package com.obvadex.ad.sdk.api.listener;

import com.obvadex.ad.sdk.api.AdError;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdShow();

    void onAdExposure();

    void onAdClicked();

    void onAdDismissed();

    void onAdError(AdError adError);

    void onAdStatus(int code, Object message);
}
