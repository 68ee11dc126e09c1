/*
 * Preloads a rewarded video through the com.bytedance openadsdk SDK into RewardVideoCacheStore and
 * later shows it, passing SDK callbacks on to the caller's listener, to the inherited dispatch
 * reporting and to the log file. loadRewardVideo copies request options from ObvaDexAD into fields
 * of the singleton, initialises the SDK with the server's app ID and requests one ad. Its load
 * callback stores the ad under the MyObvaDexAdNative key. showRewardVideo needs that stored entry
 * and adN.isPreLoadSuccess first. Status is shared through the static preLoadStatus map and two
 * global maps, which removeFromCache clears together.
 */
package com.obvadex.mediation.adcache;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CacheCallBack;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.CsjSdkHelper;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.SdkInfo;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频
 */
public class TtRewardVideoPreloader extends RewardDispatcher {
    public static final String TAG = "DnPreLoadAdGlobal";
    /**
     * Static, so it is shared by every caller: a key is marked true by the load and cached
     * callbacks and dropped by removeFromCache. onError reads it to decide whether a failure goes
     * to the stored listener or to the CacheCallBack.
     */
    public static Map<ObvaDexAdNative, Boolean> preLoadStatus = new HashMap<>();

    public TtRewardVideoPreloader() {
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, so INSTANCE is built
     * lazily and only once.
     */
    public static class TtRewardVideoPreloaderHolder {
        public static final TtRewardVideoPreloader INSTANCE = new TtRewardVideoPreloader();

        public static TtRewardVideoPreloader getInstance() {
            return INSTANCE;
        }
    }

    public static TtRewardVideoPreloader getInstance() {
        return TtRewardVideoPreloaderHolder.getInstance();
    }

    /**
     * 激励视频请求参数
     */
    public String rewardName = "";
    /**
     * These request fields live on the singleton and every loadRewardVideo call writes into them.
     * rewardName, userId and mediaExtra keep the previous call's value when the new one is empty,
     * while rewardAmount, orientation and the image size are reassigned on every call.
     */
    public int rewardAmount;
    public String userId = "";
    public int orientation = 1;
    public String mediaExtra = "";
    public int rewardImageWidth;
    public int rewardImageHeight;

    /**
     * 预加载视频
     */
    public void loadRewardVideo(Activity activity, ObvaDexAD obvaDexAD, NewAdInfo.DataBean bean, String requestId,
                                MyObvaDexAdNative adN, ObvaDexAdNative.RewardVideoAdCacheListener listener, CacheCallBack callBack) {
        // A new holder for each request. The SDK callbacks below capture it, and it enters the
        // store only in onRewardVideoAdLoad, so a failed request never stores it.
        RewardVideoCacheStore.CachedRewardVideo cache = new RewardVideoCacheStore.CachedRewardVideo();
        cache.listener = listener;
        cache.adInfo = bean;

        if (!TextUtils.isEmpty(obvaDexAD.getRewardName())) rewardName = obvaDexAD.getRewardName();
        // A zero amount becomes 1: getRewardAmount() == 0 gives 1, while 5 stays 5.
        rewardAmount = obvaDexAD.getRewardAmount() == 0 ? 1 : obvaDexAD.getRewardAmount();
        if (!TextUtils.isEmpty(obvaDexAD.getUserID())) userId = obvaDexAD.getUserID();
        if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) mediaExtra = obvaDexAD.getExtendExtra();
        orientation = obvaDexAD.getOrientation();
        // Orientation 0 is treated as 1. Only 1 selects the ...P sizes from DnGlobal; any other
        // value, such as 2, selects the ...L sizes.
        if (orientation == 0) orientation = 1;
        if (orientation == 1) {
            rewardImageWidth = DnGlobal.getInstance().rewardVideoWidthP;
            rewardImageHeight = DnGlobal.getInstance().rewardVideoHeightP;
        } else {
            rewardImageWidth = DnGlobal.getInstance().rewardVideoWidthL;
            rewardImageHeight = DnGlobal.getInstance().rewardVideoHeightL;
        }

        // The SDK is reset only when it already has a non-empty app ID that differs from a
        // non-empty server app ID. Every branch then calls initSdk with the server's app ID and
        // the flag download_tip != 0, so initialisation always runs before createAdNative.
        String sdkAppID = SdkInfo.getAppId();
        ObvaDexLogUtil.d(true, "获取当前穿山甲初始化的appID:" + sdkAppID);
        ObvaDexLogUtil.d(true, "获取服务器传递的appID:" + bean.getUnionInfo().getAppId());
        //不等于空
        if (!TextUtils.isEmpty(sdkAppID)) {
            //如果不等于空并且还与当前的appID不相等，那么就说明
            //App切换了对应的appID，那么就要重新初始化
            if (!TextUtils.isEmpty(bean.getUnionInfo().getAppId()) && !bean.getUnionInfo().getAppId().equals(sdkAppID)) {
                //这里需要重置
                SdkInfo.reinitSdk();
                ObvaDexLogUtil.d(true, "从新执行以下穿山甲的初始化方法:");
            }
            if (bean.getDownload_tip() == 0) {
                CsjSdkHelper.initSdk(activity, bean.getUnionInfo().getAppId(), false);
            } else {
                CsjSdkHelper.initSdk(activity, bean.getUnionInfo().getAppId(), true);
            }
        } else {
            //否则说明App初始化走的不是穿山甲的初始化，直接初始化
            ObvaDexLogUtil.d(true, "激励视频 App没有初始化过头条的广告，然后Show");
            if (bean.getDownload_tip() == 0) {
                CsjSdkHelper.initSdk(activity, bean.getUnionInfo().getAppId(), false);
            } else {
                CsjSdkHelper.initSdk(activity, bean.getUnionInfo().getAppId(), true);
            }
        }

        // Requests exactly one ad built from the fields set above, with the express size taken
        // from DnGlobal and the image size from the orientation branch.
        CsjSdkHelper.getAdManager().createAdNative(activity).loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(bean.getUnionInfo().getPositionId())
                .setSupportDeepLink(DnGlobal.getInstance().supportDeepLink)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DnGlobal.getInstance().rewardVideoExpressVideSizeV1, DnGlobal.getInstance().rewardVideoExpressVideSizeV2)
                .setImageAcceptedSize(rewardImageWidth, rewardImageHeight)
                .setRewardName(rewardName + "")
                .setRewardAmount(rewardAmount)
                .setUserID(userId)
                .setMediaExtra(mediaExtra)
                .setOrientation(orientation)
                .build(), new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                ObvaDexLogUtil.e(TAG, "onError: s:" + message + "  code值为：" + code);
                // Every callback here returns early when the activity is destroyed. In that case
                // callBack and the listener get no result, and the store and status maps stay as
                // they were.
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("TT CacheVideo onError 当前Activity已经被销毁");
                    return;
                }
                // The stored entry can only come from an earlier successful load for the same key,
                // since this request's holder is stored on load. If preLoadStatus marks the key
                // true, the error goes to that entry's listener; a missing or false mark sends it
                // to callBack.fail. The entry is then dispatched as rade with code 100014 and
                // removed from the store.
                if (RewardVideoCacheStore.getInstance().contains(adN)) {
                    RewardVideoCacheStore.CachedRewardVideo cacheVideo = RewardVideoCacheStore.getInstance().get(adN);
                    if (preLoadStatus.size() > 0) {
                        if (preLoadStatus.get(adN) != null) {
                            if (preLoadStatus.get(adN)) {
                                cacheVideo.listener.onError(code, message);
                            } else {
                                callBack.fail(message);
                            }
                        } else {
                            callBack.fail(message);
                        }
                    } else {
                        callBack.fail(message);
                    }
                    dispatch(activity, "rade", obvaDexAD, cacheVideo.adInfo, "100014", message + "", cacheVideo.requestId, cacheVideo.adInfo.getExtra_info());
                    RewardVideoCacheStore.getInstance().remove(adN);
                } else {
                    // With no stored entry, only callBack learns of the failure and nothing is
                    // dispatched.
                    callBack.fail(message);
                }
                LogFileUtils.writeLogAsync(AdLogBuilder
                        .begin("TT Cache激励视频返回错误:")
                        .append(obvaDexAD.getPositionid())
                        .append("_BI代码_")
                        .append("radfe")
                        .append(" 错误信息：").append(message)
                        .append("__").toString());
                // Clears the status maps for the key whichever branch ran.
                removeFromCache(adN);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                ObvaDexLogUtil.d(true, "开始加载激励视频方法：" + "onRewardVideoAdLoad ");
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("TT CacheVideo onRewardVideoAdLoad 当前Activity已经被销毁");
                    return;
                }
                // The CacheCallBack hears of success first, before any map or store update.
                callBack.success();
                adN.isPreLoadSuccess = true;
                ObvaDexGlobal.preAdTypeMap.put(adN, "TT");
                preLoadStatus.put(adN, true);
                cache.requestId = requestId;
                cache.rewardVideoAd = rewardVideoAd;
                // The ad is stored before onADLoad fires. Together with isPreLoadSuccess set
                // above, this meets both checks in showRewardVideo, so the listener can show the
                // ad from within onADLoad.
                RewardVideoCacheStore.getInstance().put(adN, cache);
                cache.listener.onADLoad();
                dispatch(activity, "rads", adN.obvaDexAD, cache.adInfo, "", "", cache.requestId, cache.adInfo.getExtra_info());
                StringBuilder builder = AdLogBuilder.begin("TT 激励预加载视频OnLoad:");
                AdLogBuilder.logEvent(adN.obvaDexAD, builder, ":", "rads", " 在线返回请求成功_");

            }

            @Override
            public void onRewardVideoCached() {
                ObvaDexLogUtil.d(true, "onRewardVideoCached: ");
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("TT CacheVideo onRewardVideoCached 当前Activity已经被销毁");
                    return;
                }
                // Marks both status maps. The listener is reached only through the store, so
                // without a stored entry only the maps change.
                preLoadStatus.put(adN, true);
                DnGlobal.getInstance().preLoadChannelMap.put(adN, true);
                if (RewardVideoCacheStore.getInstance().contains(adN)) {
                    RewardVideoCacheStore.getInstance().get(adN).listener.onVideoCached();
                }
                StringBuilder builder = AdLogBuilder.begin("TT 激励预加载视频VideoCached:");
                AdLogBuilder.logResult(adN.obvaDexAD, builder, ": 缓存本地成功_");

            }
        });
    }

    /**
     * 展示预加载好的激励视频
     */

    public void showRewardVideo(Activity activity, ObvaDexAD obvaDexAD, MyObvaDexAdNative adN) {

        // Shows nothing, and only writes a log line, if the activity is destroyed or no load has
        // succeeded for adN.
        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
            ObvaDexLogUtil.d("当前Activity已经被销毁，请稍后再试");
            return;
        }
        if (!adN.isPreLoadSuccess) {
            ObvaDexLogUtil.d("预加载视频还没有成功，请稍后再试！");
            return;
        }
        // The type mark in preAdTypeMap is dropped as soon as a show begins, before the store is
        // checked.
        if (ObvaDexGlobal.preAdTypeMap != null && ObvaDexGlobal.getInstance().preAdTypeMap.size() > 0) {
            ObvaDexGlobal.preAdTypeMap.remove(adN);
        }
        if (RewardVideoCacheStore.getInstance().contains(adN)) {
            RewardVideoCacheStore.CachedRewardVideo cache = RewardVideoCacheStore.getInstance().get(adN);
            ObvaDexLogUtil.d(true, "调用激励视频预加载接口 onshow方法");
            TTRewardVideoAd rewardVideoAd = cache.rewardVideoAd;
            // The listener is attached before showRewardVideoAd so the first show callbacks reach
            // it. Each event goes to cache.listener and is dispatched with a code: exads on show,
            // ckads on bar click, exadvs on completion, rade with 100014 on video error and
            // adclose on close.
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                // Set by a skip, which tells the listener of the close that the SDK reports after it.
                boolean skipped;

                @Override
                public void onAdShow() {
                    ObvaDexLogUtil.d(true, "激励视频缓存 onAdShow");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("TT CacheVideo onAdShow 当前Activity已经被销毁");
                        return;
                    }
                    cache.listener.onAdShow();
                    dispatch(activity, "exads", adN.obvaDexAD, cache.adInfo, "", "", cache.requestId, cache.adInfo.getExtra_info());
                    StringBuilder builder = AdLogBuilder.begin("TT 激励视频缓存:");
                    AdLogBuilder.logEvent(adN.obvaDexAD, builder, ":", "exads", " 曝光成功__");
                }

                @Override
                public void onAdVideoBarClick() {
                    ObvaDexLogUtil.d(true, "激励视频缓存 onAdVideoBarClick");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("TT CacheVideo onAdVideoBarClick 当前Activity已经被销毁");
                        return;
                    }
                    cache.listener.onAdVideoBarClick();
                    dispatch(activity, "ckads", adN.obvaDexAD, cache.adInfo, "", "", cache.requestId, cache.adInfo.getExtra_info());
                    StringBuilder builder = AdLogBuilder.begin("TT 激励视频缓存:");
                    AdLogBuilder.logEvent(adN.obvaDexAD, builder, ":", "ckads", " 发生了点击__");

                }

                @Override
                public void onAdClose() {
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("TT CacheVideo onAdClose 当前Activity已经被销毁");
                        return;
                    }
                    ObvaDexLogUtil.d(true, "激励视频缓存 onAdClose");
                    // After a skip the listener already got onAdClose from onSkippedVideo, so it
                    // is not sent twice. The adclose dispatch and the cleanup still run.
                    if (!skipped) {
                        cache.listener.onAdClose();
                    }
                    dispatch(activity, "adclose", adN.obvaDexAD, cache.adInfo, "", "", cache.requestId, cache.adInfo.getExtra_info());
                    LogFileUtils.writeLogAsync(AdLogBuilder
                            .begin("TT 激励视频缓存:")
                            .append(adN.obvaDexAD.getPositionid()).append(":")
                            .append("adclose")
                            .append(" 关闭_")
                            .toString());
                    // On close the ad leaves both the store and the status maps, so a later show
                    // for adN finds no entry until another load succeeds.
                    RewardVideoCacheStore.getInstance().remove(adN);
                    removeFromCache(adN);
                }

                @Override
                public void onVideoComplete() {
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("TT CacheVideo onVideoComplete 当前Activity已经被销毁");
                        return;
                    }
                    ObvaDexLogUtil.d(true, "激励视频缓存 onVideoComplete");
                    cache.listener.onVideoComplete();
                    dispatch(activity, "exadvs", adN.obvaDexAD, cache.adInfo, "", "", cache.requestId, cache.adInfo.getExtra_info());
                    StringBuilder builder = AdLogBuilder.begin("TT 激励视频缓存:");
                    AdLogBuilder.logEvent(adN.obvaDexAD, builder, ":", "exadvs", " 播放完成_");
                }

                @Override
                public void onVideoError() {
                    ObvaDexLogUtil.d(true, "激励视频缓存 onVideoError");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("TT CacheVideo onVideoError 当前Activity已经被销毁");
                        return;
                    }
                    // A playback error is reported and dispatched but leaves the store entry and
                    // status maps in place. Only onAdClose and onSkippedVideo clear the maps here,
                    // and only onAdClose removes the entry.
                    cache.listener.onError(CallBackErrorCode.AdErrorCode.ERROR_VIDEO, "头条激励视频回调错误");
                    dispatch(activity, "rade", adN.obvaDexAD, cache.adInfo, "100014", "Video is Error", cache.requestId, cache.adInfo.getExtra_info());
                    StringBuilder builder = AdLogBuilder.begin("TT 激励视频缓存返回错误:");
                    AdLogBuilder.logEvent(adN.obvaDexAD, builder, "_BI代码_", "radfe", " 发生了错误：__");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("TT CacheVideo onRewardVerify 当前Activity已经被销毁");
                        return;
                    }
                    ObvaDexLogUtil.d(true, "激励视频缓存 onRewardVerify");
                    // The listener gets the verify flag as the SDK reports it. The amount and name
                    // are not passed on, and these parameters shadow the fields of the same names.
                    cache.listener.onRewardVerify(rewardVerify);
                    StringBuilder builder = new StringBuilder().append("TT 激励视频缓存奖励成功:");
                    AdLogBuilder.logResult(adN.obvaDexAD, builder, "获取奖励成功：__");
                }

                @Override
                public void onSkippedVideo() {
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("TT CacheVideo onSkippedVideo 当前Activity已经被销毁");
                        return;
                    }
                    ObvaDexLogUtil.d(true, "激励视频缓存 onSkippedVideo");
                    // A skip is reported to the listener as a close but is not dispatched; the
                    // SDK's close after it does not tell the listener again. Only the status maps
                    // are cleared here; the store entry stays.
                    skipped = true;
                    cache.listener.onAdClose();
                    removeFromCache(adN);
                }
            });
            rewardVideoAd.showRewardVideoAd(activity);
        } else {
            // With no stored entry the call only logs, and no listener is notified.
            ObvaDexLogUtil.e("请先预加载激励视频缓存后再调用show的方法");
        }
    }

    /**
     * Clears the key from the three status maps but not from RewardVideoCacheStore. Callers that
     * discard the ad also remove it from the store, as onError and onAdClose do.
     */
    public void removeFromCache(MyObvaDexAdNative adn) {
        preLoadStatus.remove(adn);
        ObvaDexGlobal.preAdTypeMap.remove(adn);
        DnGlobal.getInstance().preLoadChannelMap.remove(adn);
    }
}
