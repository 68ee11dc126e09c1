// Stand-in for the ad SDK class com.sigmob.windad.Splash.WindSplashAdRequest.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {

    final String placementId;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    /** The stand-in never hides the ad view itself. */
    public void setDisableAutoHideAd(boolean disableAutoHideAd) {
    }

    /** Loads answer at once, so there is no fetch delay. */
    public void setFetchDelay(int fetchDelay) {
    }
}
