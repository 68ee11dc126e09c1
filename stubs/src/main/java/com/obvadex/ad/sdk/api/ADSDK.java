// Stand-in for the opt SDK's entry point: init, global data, and splash, interstitial and reward video ads.
package com.obvadex.ad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.ad.sdk.api.listener.InterstitialAdListener;
import com.obvadex.ad.sdk.api.listener.RewardVideoAdListener;
import com.obvadex.ad.sdk.api.listener.SplashAdListener;

import static com.obvadex.stubs.StandInViews.addClose;
import static com.obvadex.stubs.StandInViews.adView;
import static com.obvadex.stubs.StandInViews.end;
import static com.obvadex.stubs.StandInViews.post;
import static com.obvadex.stubs.StandInViews.postDelayed;

/**
 * Every callback is posted to the main looper, never run inside the call. A request without code
 * id fails through onAdError; any other load gets one ad, whose view reads the code id and index.
 */
public class ADSDK {
    public static final int ERROR_NO_CODE_ID = 4001;
    /** Status code of a cached video. */
    public static final int STATUS_VIDEO_CACHED = 1000;
    /** How long a splash stays before it is dismissed. */
    public static final long SPLASH_MILLIS = 5000;

    private static String globalData;

    public interface InitListener {
        void initSuccess();

        void initFailed(int code, String message);
    }

    public static void init(Context context, final InitListener listener) {
        post(() -> listener.initSuccess());
    }

    public static void setGlobalData(String json) {
        globalData = json;
    }

    public static void loadSplashAd(final AdRequest request, final SplashAdListener listener) {
        final AdError error = checkCodeId(request);
        if (error != null) {
            post(() -> listener.onAdError(error));
            return;
        }
        final FrameLayout view = adView(request.context, request.codeId + " #0", () -> listener.onAdClicked());
        Runnable dismiss = end(view, new boolean[1], () -> listener.onAdDismissed());
        addClose(view, "skip", dismiss);
        post(() -> listener.onAdLoaded());
        post(() -> {
            if (request.adContainer != null) {
                request.adContainer.addView(view);
            }
            listener.onAdShow();
        });
        post(() -> listener.onAdExposure());
        postDelayed(dismiss, SPLASH_MILLIS);
    }

    /** Shows the ad over the request's activity; its close view dismisses it. */
    public static void loadInterstitialAd(final AdRequest request, final InterstitialAdListener listener) {
        final AdError error = checkCodeId(request);
        if (error != null) {
            post(() -> listener.onAdError(error));
            return;
        }
        final FrameLayout view = adView(request.context, request.codeId + " #0", () -> listener.onAdClicked());
        addClose(view, "close", end(view, new boolean[1], () -> listener.onAdDismissed()));
        post(() -> listener.onAdLoaded());
        post(() -> {
            if (request.context instanceof Activity) {
                ((Activity) request.context).addContentView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            listener.onAdShow();
        });
        post(() -> listener.onAdExposure());
    }

    /** Loads and then plays the video at once. */
    public static void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
        if (loadVideo(request, listener)) {
            playVideo(listener);
        }
    }

    /** Loads the video only; showRewardVideoAd plays it. */
    public static void loadRewardVideoAdData(AdRequest request, RewardVideoAdListener listener) {
        loadVideo(request, listener);
    }

    /** Plays a video loaded by loadRewardVideoAdData, reporting to the listener given here. */
    public static void showRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
        playVideo(listener);
    }

    private static boolean loadVideo(AdRequest request, final RewardVideoAdListener listener) {
        final AdError error = checkCodeId(request);
        if (error != null) {
            post(() -> listener.onAdError(error));
            return false;
        }
        final String cached = "video cached: " + request.codeId + " #0";
        post(() -> listener.onAdLoaded());
        post(() -> listener.onAdStatus(STATUS_VIDEO_CACHED, cached));
        return true;
    }

    /** Plays through: show, exposure, complete, reward, close. */
    private static void playVideo(final RewardVideoAdListener listener) {
        post(() -> listener.onAdShow());
        post(() -> listener.onAdExposure());
        post(() -> listener.onAdVideoCompleted());
        post(() -> listener.onAdReward());
        post(() -> listener.onAdDismissed());
    }

    private static AdError checkCodeId(AdRequest request) {
        if (TextUtils.isEmpty(request.codeId)) {
            return new AdError(ERROR_NO_CODE_ID, "code id is empty", "AdRequest.codeId");
        }
        return null;
    }
}
