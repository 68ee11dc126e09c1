// Stand-in for the ad SDK class com.sigmob.windad.rewardedVideo.WindRewardedVideoAd.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

import static com.obvadex.stubs.StandInViews.post;

/**
 * One shared instance. loadAd fails for an empty placement id, else loads one ad for it, bound to
 * the listener set at load time. show plays that ad through once: start, end, closed with the
 * reward complete. Callbacks are posted to the main looper.
 */
public class WindRewardedVideoAd {

    static final int EMPTY_ID_ERROR = 1001;

    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();

    private WindRewardedVideoAdListener listener;
    /** Loaded placements and the listener each was loaded with. */
    private final Map<String, WindRewardedVideoAdListener> loaded = new HashMap<>();

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady(String placementId) {
        return loaded.containsKey(placementId);
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        final WindRewardedVideoAdListener l = listener;
        if (l == null) {
            return;
        }
        final String placementId = request.getPlacementId();
        if (placementId == null || placementId.isEmpty()) {
            post(() -> l.onVideoAdLoadError(new WindAdError(EMPTY_ID_ERROR, "placement id is empty"), placementId));
            return;
        }
        post(() -> {
            loaded.put(placementId, l);
            l.onVideoAdLoadSuccess(placementId);
        });
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        final String placementId = request.getPlacementId();
        final WindRewardedVideoAdListener l = loaded.remove(placementId);
        if (l == null) {
            return;
        }
        post(() -> l.onVideoAdPlayStart(placementId));
        post(() -> l.onVideoAdPlayEnd(placementId));
        post(() -> l.onVideoAdClosed(new WindRewardInfo(true), placementId));
    }

}
