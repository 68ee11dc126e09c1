package com.obvadex.b.main;

import android.support.annotation.Keep;

import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.ObvaDexExpressDrawFeedAd;
import com.obvadex.b.start.ObvaDexAdView;

import java.util.List;

/**
 * Holds the listener types the app implements and passes to ObvaDexMainSDK, one per ad type.
 * They are distinct types: the SDK picks the ad type with instanceof.
 */
@Keep
public class ObvaDexAdNative {

    public interface SplashListener {
        void onNoAD(String msg);

        void onShow();

        void onPresent();

        void onClicked();

        void onADDismissed();

        // Gets the "w*h" size string or the ad's extendExtra
        void extendExtra(String extra);
    }

    public interface ObvaDexBannerADListener {
        void onAdError(String msg);

        void showAd();

        void onADExposure();

        void onADClicked();

        void onADClosed();
    }

    public interface ObvadexInterstitialADListener {
        void onAdError(String msg);

        void showAd();

        void onADExposure();

        void onADClicked();

        void onADClosed();
    }

    public interface ObvaDexTemplateListener {
        void onADLoaded(List<ObvaDexAdView> views);

        void onAdError(String msg);

        void onADExposure();

        void onADClicked();

        void onAdClose();
    }

    public interface DrawFeedAdListener {
        // adFrom: channel of the ads, 3 TT, 16 KS
        void onDrawFeedAdLoad(List<ObvaDexExpressDrawFeedAd> ads, int adFrom);

        void onError(int code, String msg);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onRewardVerify(boolean verified);

        void onAdClose();
    }

    /**
     * Preload variant: onADLoad and onVideoCached come after the preload; the rest after show.
     */
    public interface RewardVideoAdCacheListener {
        void onError(int code, String msg);

        void onADLoad();

        void onVideoCached();

        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onRewardVerify(boolean verified);

        void onAdClose();
    }

    public interface ObvaDexNativesListener {
        void Success(List<ObvaDexAdNativeData> list);

        void OnFailed(String msg);
    }

    public interface FullSreenVideoListener {
        void onError(int code, String msg);

        void onVideoLoad();

        void onVideoCached();

        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onSkippedVideo();

        void onAdClose();
    }
}
