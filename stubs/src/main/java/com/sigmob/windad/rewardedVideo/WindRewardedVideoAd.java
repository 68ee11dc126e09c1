// Stand-in for the ad SDK class com.sigmob.windad.rewardedVideo.WindRewardedVideoAd.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

import static com.obvadex.stubs.StandInViews.post;

/**
 * One shared instance with one listener: each callback goes to the listener set when it runs.
 * loadAd fails for an empty placement id, else loads one ad for it. show plays that ad through
 * once: start, end, closed with the reward complete. Callbacks are posted to the main looper.
 */
public class WindRewardedVideoAd {

    static final int EMPTY_ID_ERROR = 1001;

    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();

    private WindRewardedVideoAdListener listener;
    /** Loaded placements. */
    private final Set<String> loaded = new HashSet<>();

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady(String placementId) {
        return loaded.contains(placementId);
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        if (listener == null) {
            return;
        }
        final String placementId = request.getPlacementId();
        if (placementId == null || placementId.isEmpty()) {
            post(() -> listener.onVideoAdLoadError(new WindAdError(EMPTY_ID_ERROR, "placement id is empty"), placementId));
            return;
        }
        post(() -> {
            loaded.add(placementId);
            listener.onVideoAdLoadSuccess(placementId);
        });
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        final String placementId = request.getPlacementId();
        if (!loaded.remove(placementId)) {
            return;
        }
        post(() -> listener.onVideoAdPlayStart(placementId));
        post(() -> listener.onVideoAdPlayEnd(placementId));
        post(() -> listener.onVideoAdClosed(new WindRewardInfo(true), placementId));
    }

}
