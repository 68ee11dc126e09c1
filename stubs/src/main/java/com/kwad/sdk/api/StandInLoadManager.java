// Stand-in for the ad SDK's load manager and the ads it hands out (com.kwad.sdk.api).
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.stubs.StandInViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import static com.obvadex.stubs.StandInViews.post;

/**
 * A load with posId 0 fails through onError; any other load answers with adNum ads made from the
 * posId and the ad's index. Every callback is posted to the main looper.
 */
final class StandInLoadManager implements KsLoadManager {

    static final int EMPTY_ID_ERROR = 1001;
    static final String EMPTY_ID_MSG = "posId is empty";

    @Override
    public void loadDrawAd(KsScene scene, final DrawAdListener listener) {
        if (scene.posId == 0) {
            post(() -> listener.onError(EMPTY_ID_ERROR, EMPTY_ID_MSG));
            return;
        }
        final List<KsDrawAd> ads = ads(scene, DrawAd::new);
        post(() -> listener.onDrawAdLoad(ads));
    }

    @Override
    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        if (scene.posId == 0) {
            post(() -> listener.onError(EMPTY_ID_ERROR, EMPTY_ID_MSG));
            return;
        }
        final List<KsFullScreenVideoAd> ads = ads(scene, (posId, index) -> new FullScreenVideoAd());
        post(() -> listener.onFullScreenVideoAdLoad(ads));
    }

    @Override
    public void loadNativeAd(KsScene scene, final NativeAdListener listener) {
        if (scene.posId == 0) {
            post(() -> listener.onError(EMPTY_ID_ERROR, EMPTY_ID_MSG));
            return;
        }
        final List<KsNativeAd> ads = ads(scene, NativeAd::new);
        post(() -> listener.onNativeAdLoad(ads));
    }

    @Override
    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        if (scene.posId == 0) {
            post(() -> listener.onError(EMPTY_ID_ERROR, EMPTY_ID_MSG));
            return;
        }
        final KsSplashScreenAd ad = new SplashScreenAd(scene.posId);
        post(() -> listener.onSplashScreenAdLoad(ad));
    }

    @Override
    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        if (scene.posId == 0) {
            post(() -> listener.onError(EMPTY_ID_ERROR, EMPTY_ID_MSG));
            return;
        }
        final List<KsRewardVideoAd> ads = ads(scene, (posId, index) -> new RewardVideoAd());
        post(() -> listener.onRewardVideoAdLoad(ads));
    }

    @Override
    public void loadFeedAd(KsScene scene, final FeedAdListener listener) {
        if (scene.posId == 0) {
            post(() -> listener.onError(EMPTY_ID_ERROR, EMPTY_ID_MSG));
            return;
        }
        final List<KsFeedAd> ads = ads(scene, FeedAd::new);
        post(() -> listener.onFeedAdLoad(ads));
    }

    /** The adNum ads the scene asks for, each made from the posId and its index. */
    private static <T> List<T> ads(KsScene scene, BiFunction<Long, Integer, T> make) {
        List<T> ads = new ArrayList<>();
        // Every load with a nonzero posId yields exactly adNum made-up ads without any network
        // call, whereas the real SDK requests ads from its server and may return fewer or none.
        for (int i = 0; i < scene.adNum; i++) {
            ads.add(make.apply(scene.posId, i));
        }
        return ads;
    }

    /**
     * A new parentless view reading text. A click posts onClick; the first attach to a window
     * posts onShown (the exposure). Each goes to the listener that listener gives when it runs, if any.
     */
    static <L> View adView(Context context, String text, final Supplier<L> listener, final Consumer<L> onClick, final Consumer<L> onShown) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setOnClickListener(v -> post(() -> call(listener, onClick)));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    post(() -> call(listener, onShown));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    /** Calls the listener that listener gives, if any. */
    private static <L> void call(Supplier<L> listener, Consumer<L> callback) {
        L l = listener.get();
        if (l != null) {
            callback.accept(l);
        }
    }

    static final class DrawAd implements KsDrawAd {
        private final long posId;
        private final int index;
        private AdInteractionListener listener;

        DrawAd(long posId, int index) {
            this.posId = posId;
            this.index = index;
        }

        @Override
        public View getDrawView(Context context) {
            return adView(context, "KS draw ad " + posId + " #" + index,
                    () -> listener, AdInteractionListener::onAdClicked, AdInteractionListener::onAdShow);
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    static final class FeedAd implements KsFeedAd {
        private final long posId;
        private final int index;
        private AdInteractionListener listener;

        FeedAd(long posId, int index) {
            this.posId = posId;
            this.index = index;
        }

        /**
         * The config is dropped, so sound and auto-start settings change nothing here, unlike the
         * real feed ad.
         */
        @Override
        public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public View getFeedView(Context context) {
            return adView(context, "KS feed ad " + posId + " #" + index,
                    () -> listener, AdInteractionListener::onAdClicked, AdInteractionListener::onAdShow);
        }
    }

    static final class NativeAd implements KsNativeAd {
        private final long posId;
        private final int index;

        NativeAd(long posId, int index) {
            this.posId = posId;
            this.index = index;
        }

        @Override
        public String getAdDescription() {
            return "KS native ad " + posId + " #" + index;
        }

        @Override
        public String getAppIconUrl() {
            // A made-up address built from posId and index, not the creative's own address as the
            // real native ad returns.
            return "https://ads.example/ks/" + posId + "/" + index + "/icon.png";
        }

        @Override
        public List<KsImage> getImageList() {
            final String url = "https://ads.example/ks/" + posId + "/" + index + "/image.png";
            return Collections.<KsImage>singletonList(() -> url);
        }

        /** Posts onAdShow; a click on any click view (the container if none) posts onAdClicked. */
        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
            List<View> views = clickViews == null || clickViews.isEmpty()
                    ? Collections.<View>singletonList(container) : clickViews;
            for (View view : views) {
                view.setOnClickListener(v -> post(() -> listener.onAdClicked(v, NativeAd.this)));
            }
            // onAdShow is posted as soon as the views are registered, whether or not the container
            // is ever visible, while the real SDK reports the exposure when the ad is actually
            // seen.
            post(() -> listener.onAdShow(NativeAd.this));
        }
    }

    /**
     * Its view starts when first attached to a window and ends SPLASH_MILLIS later, or earlier
     * through its skip view; only the first end reaches the listener and detaches the view.
     */
    static final class SplashScreenAd implements KsSplashScreenAd {
        /** How long a splash stays before it ends. */
        static final long SPLASH_MILLIS = 5000;
        private final long posId;

        SplashScreenAd(long posId) {
            this.posId = posId;
        }

        @Override
        public View getView(Context context, final SplashScreenAdInteractionListener listener) {
            final FrameLayout frame = new FrameLayout(context);
            final boolean[] ended = new boolean[1];
            frame.addView(adView(context, "KS splash ad " + posId + " #0", () -> listener,
                    SplashScreenAdInteractionListener::onAdClicked, l -> {
                        l.onAdShowStart();
                        StandInViews.postDelayed(StandInViews.end(frame, ended, l::onAdShowEnd), SPLASH_MILLIS);
                    }));
            StandInViews.addClose(frame, "skip", StandInViews.end(frame, ended, listener::onSkippedAd));
            return frame;
        }
    }

    /** show posts start, end and dismiss to the listener set before it. */
    static final class FullScreenVideoAd implements KsFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public boolean isAdEnable() {
            // Always true, even after a show, whereas the real method can return false, for
            // instance once the ad has expired.
            return true;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            // activity and config go unused and no player page opens; the real SDK plays the video
            // on its own page, while here the callbacks simply follow one another.
            final FullScreenVideoAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            post(l::onVideoPlayStart);
            post(l::onVideoPlayEnd);
            post(l::onPageDismiss);
        }
    }

    /** show posts start, end, reward and dismiss to the listener set before it. */
    static final class RewardVideoAd implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public boolean isAdEnable() {
            return true;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            final RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            post(l::onVideoPlayStart);
            post(l::onVideoPlayEnd);
            // onRewardVerify always fires, whereas the real SDK grants it only once its viewing
            // condition is met.
            post(l::onRewardVerify);
            post(l::onPageDismiss);
        }
    }
}
