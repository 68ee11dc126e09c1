// Stand-in for the TT SDK's loader: a load with an empty code id fails, any other returns the ads asked for.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import static com.obvadex.stubs.StandInViews.post;

public class TTAdNative {
    static final int ERROR_EMPTY_CODE_ID = 1001;
    static final String MSG_EMPTY_CODE_ID = "empty code id";
    /** The one interaction type every stand-in ad reports. */
    static final int INTERACTION_TYPE = 1;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Posts callback to the listener that listener gives when it runs; nothing if that is null. */
    static <L> void postTo(final Supplier<L> listener, final Consumer<L> callback) {
        post(() -> {
            L l = listener.get();
            if (l != null) {
                callback.accept(l);
            }
        });
    }

    /**
     * timeoutMs is ignored and onTimeout is never called in this stub, unlike the TT SDK, which
     * calls onTimeout when a splash load runs past the timeout.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.onError(ERROR_EMPTY_CODE_ID, MSG_EMPTY_CODE_ID);
                return;
            }
            TTSplashAd ad = new TTSplashAd(context, slot.codeId);
            listener.onSplashAdLoad(ad);
            ad.play();
        });
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final boolean interstitial) {
        post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.onError(ERROR_EMPTY_CODE_ID, MSG_EMPTY_CODE_ID);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot, i, interstitial));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.onError(ERROR_EMPTY_CODE_ID, MSG_EMPTY_CODE_ID);
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            post(listener::onFullScreenVideoCached);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.onError(ERROR_EMPTY_CODE_ID, MSG_EMPTY_CODE_ID);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.rewardAmount, slot.rewardName));
            post(listener::onRewardVideoCached);
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
