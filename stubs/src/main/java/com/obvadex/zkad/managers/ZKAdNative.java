// Stand-in for the ZK SDK's ad loader: feed, splash, banner, interstitial and reward video ads.
package com.obvadex.zkad.managers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.zkad.bean.NativeInformationAd;
import com.obvadex.zkad.bean.ZkAdRequest;

import java.util.ArrayList;
import java.util.List;

import static com.obvadex.stubs.StandInViews.addClose;
import static com.obvadex.stubs.StandInViews.adView;
import static com.obvadex.stubs.StandInViews.end;
import static com.obvadex.stubs.StandInViews.post;
import static com.obvadex.stubs.StandInViews.postDelayed;

/**
 * Every callback is posted to the main looper, never run inside the call. A request without
 * position id fails through onAdError; any other load gets the ads asked for (1 by default),
 * whose view or data read the position id and index.
 */
public class ZKAdNative {
    public static final int ERROR_NO_POSITION_ID = 4001;
    public static final String MESSAGE_NO_POSITION_ID = "position id is empty";
    /** How long a splash stays before it is dismissed. */
    public static final long SPLASH_MILLIS = 5000;

    /** Listener of the loaded reward video, kept for showRewardAd. */
    private RewardVideoAdListener rewardListener;

    public interface FeedAdListener {
        void onAdError(int code, String message);

        void onNativeLoad(List<NativeInformationAd> ads);

        void onAdClicked();

        void onAdExposed();
    }

    public interface SplashAdListener {
        void onAdExposed();

        void onSkip();

        void onAdDismissed();

        void onAdClicked();

        void onAdShow();

        void onAdError(int code, String message);
    }

    public interface BannerAdListener {
        void onAdShow();

        void onAdError(int code, String message);

        void onAdClosed();

        void onAdClicked();

        void onAdExposed();
    }

    public interface InterstitiaAdListener {
        void onAdError(int code, String message);

        void onAdExposed();

        void onAdClicked();

        void onAdClosed();

        void onAdShow();
    }

    public interface RewardVideoAdListener {
        void onAdError(int code, String message);

        void onADLoad();

        void onVideoCached();

        void onRewardVerify(boolean reward);

        void onAdShow();

        void onAdClicked();

        void onAdClose();

        void onAdExposed();

        void onVideoComplete();
    }

    public void loadFeedAd(Context context, ZkAdRequest request, final FeedAdListener listener) {
        if (TextUtils.isEmpty(request.getPositionId())) {
            post(() -> listener.onAdError(ERROR_NO_POSITION_ID, MESSAGE_NO_POSITION_ID));
            return;
        }
        final List<NativeInformationAd> ads = new ArrayList<>();
        for (int i = 0; i < request.getCount(); i++) {
            ads.add(new NativeInformationAd(request.getPositionId(), i, listener));
        }
        post(() -> listener.onNativeLoad(ads));
    }

    /** Shows the ad in the request's view; its skip view or the end of SPLASH_MILLIS ends it. */
    public void loadSplashAd(Activity activity, final ZkAdRequest request, final SplashAdListener listener) {
        if (TextUtils.isEmpty(request.getPositionId())) {
            post(() -> listener.onAdError(ERROR_NO_POSITION_ID, MESSAGE_NO_POSITION_ID));
            return;
        }
        final FrameLayout view = adView(activity, request.getPositionId() + " #0", () -> listener.onAdClicked());
        final boolean[] ended = new boolean[1];
        addClose(view, "skip", end(view, ended, () -> listener.onSkip()));
        post(() -> {
            if (request.getView() != null) {
                request.getView().addView(view);
            }
            listener.onAdShow();
        });
        post(() -> listener.onAdExposed());
        postDelayed(end(view, ended, () -> listener.onAdDismissed()), SPLASH_MILLIS);
    }

    /** Shows the ad in the request's view; its close view removes it. */
    public void loadBannerAd(Activity activity, final ZkAdRequest request, final BannerAdListener listener) {
        if (TextUtils.isEmpty(request.getPositionId())) {
            post(() -> listener.onAdError(ERROR_NO_POSITION_ID, MESSAGE_NO_POSITION_ID));
            return;
        }
        final FrameLayout view = adView(activity, request.getPositionId() + " #0", () -> listener.onAdClicked());
        addClose(view, "close", end(view, new boolean[1], () -> listener.onAdClosed()));
        post(() -> {
            if (request.getView() != null) {
                request.getView().addView(view);
            }
            listener.onAdShow();
        });
        post(() -> listener.onAdExposed());
    }

    /** Shows the ad over the activity; its close view removes it. */
    public void loadInterstitiaAd(final Activity activity, ZkAdRequest request, final InterstitiaAdListener listener) {
        if (TextUtils.isEmpty(request.getPositionId())) {
            post(() -> listener.onAdError(ERROR_NO_POSITION_ID, MESSAGE_NO_POSITION_ID));
            return;
        }
        final FrameLayout view = adView(activity, request.getPositionId() + " #0", () -> listener.onAdClicked());
        addClose(view, "close", end(view, new boolean[1], () -> listener.onAdClosed()));
        post(() -> {
            activity.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
        });
        post(() -> listener.onAdExposed());
    }

    /** Loads the video; showRewardAd plays it. */
    public void loadRewardAd(Activity activity, ZkAdRequest request, final RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(request.getPositionId())) {
            post(() -> listener.onAdError(ERROR_NO_POSITION_ID, MESSAGE_NO_POSITION_ID));
            return;
        }
        rewardListener = listener;
        post(() -> listener.onADLoad());
        post(() -> listener.onVideoCached());
    }

    /** Plays the loaded video through: show, exposure, complete, reward (not granted in debug mode), close. Without one, nothing. */
    public void showRewardAd() {
        final RewardVideoAdListener listener = rewardListener;
        if (listener == null) {
            return;
        }
        rewardListener = null;
        post(() -> listener.onAdShow());
        post(() -> listener.onAdExposed());
        post(() -> listener.onVideoComplete());
        post(() -> listener.onRewardVerify(!ZKAdManagerHolder.debug));
        post(() -> listener.onAdClose());
    }
}
