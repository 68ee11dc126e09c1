// Stand-in for the ad SDK class com.mintegral.msdk.out.MTGRewardVideoHandler.
package com.mintegral.msdk.out;

import android.content.Context;

import static com.obvadex.stubs.StandInViews.post;

/**
 * load fails for an empty unit id, else loads one ad. show plays it through: shown, complete,
 * closed with the reward verified. Callbacks are posted to the main looper.
 */
public class MTGRewardVideoHandler {

    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int mute) {
    }

    public void load() {
        final RewardVideoListener l = listener;
        if (l == null) {
            return;
        }
        if (unitId == null || unitId.isEmpty()) {
            post(() -> l.onVideoLoadFail("unit id is empty"));
            return;
        }
        post(() -> {
            ready = true;
            l.onVideoLoadSuccess(placementId, unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** The reward name is rewardId; the amount is 1. */
    public void show(final String rewardId, String userId) {
        final RewardVideoListener l = listener;
        if (l == null) {
            return;
        }
        if (!ready) {
            post(() -> l.onShowFail("no ad is ready for unit " + unitId));
            return;
        }
        ready = false;
        post(l::onAdShow);
        post(() -> l.onVideoComplete(placementId, unitId));
        post(() -> l.onAdClose(true, rewardId, 1f));
    }

}
