package com.obvadex.interfaces;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.bean.NewAdInfo;

import java.util.List;

/**
 * Adapters report back to the waterfall through this. Each onErrorXxx moves on to the entry
 * after position in dataBeans, or reports msg to the listener when none is left. tag is the
 * failing adapter's tag or request id; positionId is the ad's ObvaDexAD.getPositionid().
 */
public interface DonewAdTransferInferface {

    // Native aggregation: failedCount ads failed
    void onError(int failedCount, String msg);

    void onScuccess(ObvaDexAdNativeData data);

    void onScuccessTemplate(ObvaDexAdView view);

    void onErrorSplash(List<NewAdInfo.DataBean> dataBeans, int position, int code, String msg, String tag, String positionId);

    void onErrorBanner(List<NewAdInfo.DataBean> dataBeans, int position, int code, String msg, String tag, String positionId);

    void onErrorInterstitial(List<NewAdInfo.DataBean> dataBeans, int position, int code, String msg, String tag, String positionId);

    void onErrorRewardVideo(List<NewAdInfo.DataBean> dataBeans, int position, int code, String msg, String tag, String positionId);

    void onErrorTemplate(List<NewAdInfo.DataBean> dataBeans, int position, String msg, String tag, String positionId);

    void onErrorDrawFeed(List<NewAdInfo.DataBean> dataBeans, int position, int code, String msg, String tag, String positionId,
                         ObvaDexAdNative.DrawFeedAdListener listener);

    void onErrorFullScreen(List<NewAdInfo.DataBean> dataBeans, int position, int code, String msg, String tag, String positionId,
                           ObvaDexAdNative.FullSreenVideoListener listener, MyObvaDexAdNative adNative);

    void onErrorRewardVideoCache(List<NewAdInfo.DataBean> dataBeans, int position, int code, String msg, String tag, String positionId,
                                 ObvaDexAdNative.RewardVideoAdCacheListener listener, MyObvaDexAdNative adNative);
}
