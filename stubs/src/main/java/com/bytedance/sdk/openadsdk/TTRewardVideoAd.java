// Stand-in for the TT SDK's reward video: show plays it through (show, complete, reward from the AdSlot, close) on a page with a skip control;
// the server's reward check refuses a reward amount below 1.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.stubs.StandInViews;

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

    /** The video page is added over the activity; its "skip" control calls onSkippedVideo and stops the completion and reward. */
    public void showRewardVideoAd(Activity activity) {
        final FrameLayout page = new FrameLayout(activity);
        final boolean[] skipped = new boolean[1];
        TextView skip = new TextView(activity);
        skip.setText("skip");
        skip.setOnClickListener(v -> {
            if (!skipped[0] && listener != null) {
                skipped[0] = true;
                listener.onSkippedVideo();
            }
        });
        page.addView(skip);
        activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TTAdNative.postTo(() -> listener, RewardAdInteractionListener::onAdShow);
        TTAdNative.postTo(() -> skipped[0] ? null : listener, RewardAdInteractionListener::onVideoComplete);
        TTAdNative.postTo(() -> skipped[0] ? null : listener, l -> l.onRewardVerify(rewardAmount > 0, rewardAmount, rewardName));
        StandInViews.post(() -> {
            ((ViewGroup) page.getParent()).removeView(page);
            if (listener != null) {
                listener.onAdClose();
            }
        });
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
