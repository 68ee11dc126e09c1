// Stand-in for the GDT SDK's reward video: an empty app or position id fails; show plays it through.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInIds;

import static com.obvadex.stubs.StandInViews.post;

public class RewardVideoAD {
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, appId, posId, listener);
    }

    public void loadAD() {
        post(() -> {
            AdError missing = StandInIds.missing(appId, posId);
            if (missing != null) {
                listener.onError(missing);
                return;
            }
            // Posted first, so it comes before anything onADLoad posts (the direct adapter shows from there).
            post(listener::onVideoCached);
            listener.onADLoad();
        });
    }

    /** Plays through: show, exposure, complete, reward, close. */
    public void showAD() {
        post(listener::onADShow);
        post(listener::onADExpose);
        post(listener::onVideoComplete);
        post(listener::onReward);
        post(listener::onADClose);
    }
}
