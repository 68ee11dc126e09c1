// Stand-in for the TT SDK's full-screen video: show plays it through (show, complete, close).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        // activity is ignored and nothing appears on screen; the real SDK opens a video page
        // before these callbacks arrive.
        TTAdNative.postTo(() -> listener, FullScreenVideoAdInteractionListener::onAdShow);
        TTAdNative.postTo(() -> listener, FullScreenVideoAdInteractionListener::onVideoComplete);
        TTAdNative.postTo(() -> listener, FullScreenVideoAdInteractionListener::onAdClose);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
