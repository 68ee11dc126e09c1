// Stand-in for the opt SDK's splash listener.
package com.obvadex.ad.sdk.api.listener;

import com.obvadex.ad.sdk.api.AdError;

public interface SplashAdListener {
    void onAdError(AdError error);

    void onAdExposure();

    void onAdShow();

    void onAdDismissed();

    void onAdClicked();

    void onAdStatus(int statusCode, Object message);

    void onAdLoaded();
}
