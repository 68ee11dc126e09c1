/*
 * Interface for one draw feed ad made by a channel. render builds the express view that
 * getExpressAdView returns. Results come back through the two nested listeners:
 * ExpressAdInteractionListener for show, click and the render result, and ExpressVideoAdListener
 * for playback events and progress.
 */
package com.obvadex.b.main.info;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;

import java.util.Map;

/**
 * One draw (express) feed ad, delivered through DrawFeedAdListener.onDrawFeedAdLoad.
 */
@Keep
public interface ObvaDexExpressDrawFeedAd {
    void destroy();

    View getExpressAdView();

    int getImageMode();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void render();

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setSlideIntervalTime(int intervalTime);

    void showInteractionExpressAd(Activity activity);

    void setVideoAdListener(ExpressVideoAdListener listener);

    // Channel: 3 TT, 16 KS
    int adFrom();

    /**
     * Set through setExpressInteractionListener; reports either onRenderSuccess with the rendered
     * size or onRenderFail with a message and code.
     */
    interface ExpressAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * Set through setVideoAdListener; onProgressUpdate gives the current position and the total
     * duration.
     */
    interface ExpressVideoAdListener {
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
