// Stand-in for the TT SDK's express ad: a TextView naming the code id and the ad's index.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TTNativeExpressAd {
    /** The one image mode every stand-in ad reports. */
    static final int IMAGE_MODE = 1;
    static final int ERROR_RENDER = 1002;

    private final TextView view;
    private final AdSlot slot;
    private final int index;
    /** Interstitials show on showInteractionExpressAd; the others show once rendered. */
    private final boolean interstitial;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;

    TTNativeExpressAd(Context context, AdSlot slot, int index, boolean interstitial) {
        this.slot = slot;
        this.index = index;
        this.interstitial = interstitial;
        view = new TextView(context);
        view.setText("express " + slot.codeId + " #" + index);
        view.setOnClickListener(v -> TTAdNative.postTo(() -> listener, l -> l.onAdClicked(v, TTAdNative.INTERACTION_TYPE)));
    }

    /**
     * Posts onRenderSuccess to the listener set by the time it runs; then the ad shows and its video plays.
     * A negative accepted size posts onRenderFail instead.
     */
    public void render() {
        if (slot.expressWidth < 0 || slot.expressHeight < 0) {
            TTAdNative.postTo(() -> listener, l -> l.onRenderFail(view, "negative express size", ERROR_RENDER));
            return;
        }
        TTAdNative.postTo(() -> listener, l -> l.onRenderSuccess(view, slot.expressWidth, slot.expressHeight));
        if (!interstitial) {
            show();
        }
    }

    private void show() {
        TTAdNative.postTo(() -> listener, l -> l.onAdShow(view, TTAdNative.INTERACTION_TYPE));
        TTAdNative.postTo(() -> videoListener, ExpressVideoAdListener::onVideoAdStartPlay);
        TTAdNative.postTo(() -> videoListener, ExpressVideoAdListener::onVideoAdComplete);
    }

    public void showInteractionExpressAd(Activity activity) {
        show();
    }

    /** After this the ad calls nobody back. */
    public void destroy() {
        listener = null;
        videoListener = null;
    }

    public View getExpressAdView() {
        return view;
    }

    public int getImageMode() {
        return IMAGE_MODE;
    }

    public int getInteractionType() {
        return TTAdNative.INTERACTION_TYPE;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("code_id", slot.codeId);
        info.put("index", index);
        return info;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    /** Takes an AdInteractionListener too, which extends this one. */
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoListener = listener;
    }

    /** The stand-in offers no dislike dialog, so the callback is never called. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onClickRetry();

        void onVideoAdComplete();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onVideoAdStartPlay();

        void onProgressUpdate(long current, long duration);

        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);
    }
}
