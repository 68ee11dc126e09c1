// Stand-in for the opt SDK's entry point: init, global data, and splash, interstitial and reward video ads.
package com.obvadex.ad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.ad.sdk.api.listener.InterstitialAdListener;
import com.obvadex.ad.sdk.api.listener.RewardVideoAdListener;
import com.obvadex.ad.sdk.api.listener.SplashAdListener;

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
        final FrameLayout view = adView(request, () -> listener.onAdClicked());
        Runnable dismiss = dismissOnce(view, () -> listener.onAdDismissed());
        addClose(view, "skip", dismiss);
        post(() -> listener.onAdLoaded());
        post(() -> {
            if (request.adContainer != null) {
                request.adContainer.addView(view);
            }
            listener.onAdShow();
        });
        post(() -> listener.onAdExposure());
        new Handler(Looper.getMainLooper()).postDelayed(dismiss, SPLASH_MILLIS);
    }

    /** Shows the ad over the request's activity; its close view dismisses it. */
    public static void loadInterstitialAd(final AdRequest request, final InterstitialAdListener listener) {
        final AdError error = checkCodeId(request);
        if (error != null) {
            post(() -> listener.onAdError(error));
            return;
        }
        final FrameLayout view = adView(request, () -> listener.onAdClicked());
        addClose(view, "close", dismissOnce(view, () -> listener.onAdDismissed()));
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

    /** The ad: a frame reading the code id and index; a click on it posts onClick. */
    private static FrameLayout adView(AdRequest request, final Runnable onClick) {
        FrameLayout frame = new FrameLayout(request.context);
        TextView text = new TextView(request.context);
        text.setText(request.codeId + " #0");
        frame.addView(text);
        frame.setOnClickListener(v -> post(onClick));
        return frame;
    }

    /** Adds a close (or skip) view to the ad; a click on it posts onClose. */
    private static void addClose(FrameLayout frame, String label, final Runnable onClose) {
        TextView close = new TextView(frame.getContext());
        close.setText(label);
        close.setOnClickListener(v -> post(onClose));
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** The ad's dismissal: the first run detaches the view and runs onDismissed, later runs do nothing. */
    private static Runnable dismissOnce(final View view, final Runnable onDismissed) {
        final boolean[] dismissed = new boolean[1];
        return () -> {
            if (!dismissed[0]) {
                dismissed[0] = true;
                detach(view);
                onDismissed.run();
            }
        };
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
