/*
 * Loads and shows KS full-screen video ads, keyed by a MyObvaDexAdNative. loadFullScreenVideo must
 * succeed first: it stores a KsFullScreenCache entry and marks the native as preloaded in
 * preLoadStatus, ObvaDexGlobal.preFSVideoAdTypeMap and DnGlobal's preLoadFSChannelMap.
 * showFullScreenVideo then reads that entry, attaches playback callbacks that forward to the
 * caller's listener and report events through dispatch, and plays the ad. releaseFullScreenVideo
 * clears the three markers after a load error, a play error or a dismissed page. A callback that
 * arrives once the activity is destroyed is only logged.
 */
package com.obvadex.mediation.ad.fullscreen;

import android.app.Activity;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CacheCallBack;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.mediation.adcache.RewardDispatcher;
import com.obvadex.mediation.util.AdSdkManager;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快手全屏视频广告的adapter类
 */
public class KsFullScreenVideoAdapter extends RewardDispatcher {

    //key:广告实例  value:是否已预加载成功
    public static Map<ObvaDexAdNative, Boolean> preLoadStatus = new HashMap<>();

    public static KsFullScreenVideoAdapter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The nested holder is initialized on first use, so the JVM creates the one adapter lazily and
     * only once.
     */
    public static class SingletonHolder {
        public static final KsFullScreenVideoAdapter instance = new KsFullScreenVideoAdapter();

        public static KsFullScreenVideoAdapter getInstance() {
            return instance;
        }
    }


    /**
     * Requests one KS full-screen video for obvaDexAdNative. On success the entry is cached under
     * that native and the listener is told. On failure either cacheCallBack or the listener is
     * told, and the preload markers are cleared. Nothing is reported if the activity is destroyed
     * when a callback arrives.
     */
    public void loadFullScreenVideo(Activity activity, ObvaDexAD adConfig, NewAdInfo.DataBean bean, String requestId,
                                    MyObvaDexAdNative obvaDexAdNative,
                                    ObvaDexAdNative.FullSreenVideoListener callBack,
                                    CacheCallBack cacheCallBack) {
        // The entry is built before the request but goes into the cache only on success, so an
        // error leaves any earlier cached entry for this native in place.
        KsFullScreenCache.CacheEntry cacheEntry = new KsFullScreenCache.CacheEntry();
        cacheEntry.fullScreenListener = callBack;
        cacheEntry.dataBean = bean;
        cacheEntry.requestId = requestId;
        // The SDK is initialized lazily with the app id from the bean's union info, and only when
        // AdSdkManager reports it is not yet initialized.
        if (!AdSdkManager.getInstance().initialized) {
            AdSdkManager.getInstance().init(activity, bean.getUnionInfo().getAppId());
        }
        // The position id must be a numeric string; otherwise Long.parseLong throws
        // NumberFormatException out of this method before any request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(bean.getUnionInfo().getPositionId())).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                ObvaDexLogUtil.e("KS FullScreenVideo onError: s:" + msg + "  code值为：" + code);

                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    // Because this request's entry is stored only on success, a hit here means an
                    // entry left by an earlier successful load for the same native.
                    if (KsFullScreenCache.getInstance().hasCache(obvaDexAdNative)) {
                        KsFullScreenCache.CacheEntry entry = KsFullScreenCache.getInstance().getCache(obvaDexAdNative);
                        // The null check comes before unboxing the Boolean. If an earlier load
                        // marked this native true, the cached entry's listener gets the error; if
                        // the marker is false or absent, cacheCallBack.fail is used instead.
                        if (preLoadStatus.size() > 0 && preLoadStatus.get(obvaDexAdNative) != null) {
                            if (preLoadStatus.get(obvaDexAdNative)) {
                                entry.fullScreenListener.onError(code, msg);
                            } else {
                                cacheCallBack.fail(msg);
                            }
                        } else {
                            cacheCallBack.fail(msg);
                        }
                        //统计渲染错误
                        dispatch(activity, "rade", adConfig, entry.dataBean,
                                code + "", msg + "",
                                entry.requestId,
                                entry.dataBean.getExtra_info());
                        KsFullScreenCache.getInstance().removeCache(obvaDexAdNative);
                    } else {
                        cacheCallBack.fail(msg);
                    }
                    // Every error that arrives while the activity is alive clears the three
                    // preload markers, whether or not an entry was cached.
                    releaseFullScreenVideo(obvaDexAdNative);
                } else {
                    ObvaDexLogUtil.d("KS FullVideo onError 当前Activity已经被销毁");
                }

            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                ObvaDexLogUtil.d("开始加载KSFullScreenVideo方法：onFullScreenVideoCached ");
                // A null or empty list is a load error, so the next entry is tried. Only the first
                // ad in the list is used.
                if (adList == null || adList.size() <= 0) {
                    // Calling onError here runs the same branches as an SDK error, with NO_AD as
                    // the code.
                    onError(AdErrorCode.NO_AD, "Sdk has not got the advertisement yet !");
                    return;
                }
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    cacheEntry.videoAd = adList.get(0);
                    // showFullScreenVideo checks this flag before it plays anything.
                    obvaDexAdNative.isPreLoadSuccess = true;
                    // success() runs before putCache below, so a handler that looks up
                    // KsFullScreenCache at this point does not yet find this entry.
                    cacheCallBack.success();
                    preLoadStatus.put(obvaDexAdNative, true);
                    ObvaDexGlobal.preFSVideoAdTypeMap.put(
                            obvaDexAdNative, "KSFullScreen");
                    //将任务中的状态修改成预加载成功
                    DnGlobal.getInstance()
                            .preLoadFSChannelMap
                            .put(obvaDexAdNative, true);
                    // put replaces any earlier entry for the same native.
                    KsFullScreenCache.getInstance().putCache(obvaDexAdNative, cacheEntry);
                    //数据加载成功和广播数据有缓存
                    cacheEntry.fullScreenListener.onVideoLoad();
                    cacheEntry.fullScreenListener.onVideoCached();
                    // This success event takes its ad config from obvaDexAdNative.obvaDexAD, while
                    // the error event above uses the adConfig argument.
                    dispatch(activity, "rads", obvaDexAdNative.obvaDexAD, cacheEntry.dataBean, "", "",
                            cacheEntry.requestId,
                            cacheEntry.dataBean.getExtra_info());
                } else {
                    ObvaDexLogUtil.d("KS FullScreenVideoCached 当前Activity已经被销毁");
                }
            }
        });
    }

    /**
     * 展示已预加载的全屏视频
     */
    public void showFullScreenVideo(Activity activity, MyObvaDexAdNative obvaDexAdNative) {
        // Both early returns only log, so the caller's listener gets no callback.
        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
            ObvaDexLogUtil.d("当前Activity已经被销毁，请稍后再试");
            return;
        }
        if (!obvaDexAdNative.isPreLoadSuccess) {
            ObvaDexLogUtil.d("预加载视频还没有成功，请稍后再试！");
            return;
        }
        // The type marker is removed before the cache is checked, so it is gone even if the show
        // stops below.
        if (ObvaDexGlobal.preFSVideoAdTypeMap != null && ObvaDexGlobal.getInstance().preFSVideoAdTypeMap.size() > 0) {
            ObvaDexGlobal.preFSVideoAdTypeMap.remove(obvaDexAdNative);
        }
        if (KsFullScreenCache.getInstance().hasCache(obvaDexAdNative)) {
            KsFullScreenCache.CacheEntry cacheEntry = KsFullScreenCache.getInstance().getCache(obvaDexAdNative);
            ObvaDexLogUtil.d(true, "调用全屏视频预加载接口 onshow方法");
            KsFullScreenVideoAd videoAd = cacheEntry.videoAd;
            // An unusable ad returns without a listener callback and leaves the entry cached.
            if (videoAd == null || (!videoAd.isAdEnable())) {
                ObvaDexLogUtil.e("KS全屏视频的视频暂时不可用！");
                return;
            }
            // Playback is forced to portrait.
            KsVideoPlayConfig ksVideoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(false)
                    .build();
            // The interaction listener is attached before showFullScreenVideoAd is called, and
            // every callback reads the same cacheEntry captured here.
            cacheEntry.videoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    ObvaDexLogUtil.d("KS FullScreenVideo onAdClicked");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        cacheEntry.fullScreenListener.onAdClick();
                        dispatch(activity, "ckads", obvaDexAdNative.obvaDexAD, cacheEntry.dataBean, "", "",
                                cacheEntry.requestId,
                                cacheEntry.dataBean.getExtra_info());
                    } else {
                        ObvaDexLogUtil.d("KS FullScreenVideo onAdShow 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onPageDismiss() {
                    ObvaDexLogUtil.d("KS FullScreenVideo onAdClose");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Dismissing the page forwards onAdClose, reports the close event, then
                        // removes the cached entry and clears the markers. The next show then
                        // finds no cache and only logs until the native is loaded again.
                        cacheEntry.fullScreenListener.onAdClose();

                        dispatch(activity, "adclose", obvaDexAdNative.obvaDexAD, cacheEntry.dataBean, "", "",
                                cacheEntry.requestId,
                                cacheEntry.dataBean.getExtra_info());

                        KsFullScreenCache.getInstance().removeCache(obvaDexAdNative);
                        releaseFullScreenVideo(obvaDexAdNative);
                    } else {
                        ObvaDexLogUtil.d("KS FullScreenVideo onAdClose 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("KS FullScreenVideo onSkippedVideo");
                        // A skip is only forwarded to the listener; no event is dispatched.
                        cacheEntry.fullScreenListener.onSkippedVideo();
                    } else {
                        ObvaDexLogUtil.d("KS FullScreenVideo onSkippedVideo 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    ObvaDexLogUtil.d("KS FullScreenVideo onVideoComplete");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        cacheEntry.fullScreenListener.onVideoComplete();

                        // Reaching the end of the video is reported as an exadvs event.
                        dispatch(activity, "exadvs", obvaDexAdNative.obvaDexAD, cacheEntry.dataBean, "", "",
                                cacheEntry.requestId,
                                cacheEntry.dataBean.getExtra_info());
                    } else {
                        ObvaDexLogUtil.d("KS FullScreenVideo onVideoComplete 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    ObvaDexLogUtil.d("KS FullScreenVideo onVideoPlayError");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Only the first SDK code is passed on; extra is dropped.
                        cacheEntry.fullScreenListener.onError(code, "视频播放错误");
                        //统计渲染错误
                        dispatch(activity, "rade", obvaDexAdNative.obvaDexAD, cacheEntry.dataBean,
                                "", "",
                                cacheEntry.requestId,
                                cacheEntry.dataBean.getExtra_info());
                        // A play error clears the markers but leaves the entry in
                        // KsFullScreenCache.
                        releaseFullScreenVideo(obvaDexAdNative);
                    } else {
                        ObvaDexLogUtil.d("KS FullScreenVideo onVideoPlayError 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    ObvaDexLogUtil.d("KS FullScreenVideo onAdShow");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        cacheEntry.fullScreenListener.onAdShow();

                        // Playback start is what the caller sees as onAdShow, and it is reported
                        // as an exads event.
                        dispatch(activity, "exads", obvaDexAdNative.obvaDexAD, cacheEntry.dataBean, "", "",
                                cacheEntry.requestId,
                                cacheEntry.dataBean.getExtra_info());
                    } else {
                        ObvaDexLogUtil.d("KS FullScreenVideo onAdShow 当前Activity已经被销毁");
                    }
                }
            });
            cacheEntry.videoAd.showFullScreenVideoAd(activity, ksVideoPlayConfig);
        } else {
            ObvaDexLogUtil.e("请先预加载全屏视频缓存后再调用show的方法");
        }
    }

    /**
     * Removes this native from all three preload maps; removing an absent key does nothing, so
     * repeated calls are harmless. It does not touch KsFullScreenCache or isPreLoadSuccess.
     */
    public void releaseFullScreenVideo(MyObvaDexAdNative obvaDexAdNative) {
        preLoadStatus.remove(obvaDexAdNative);
        ObvaDexGlobal.preFSVideoAdTypeMap.remove(obvaDexAdNative);
        DnGlobal.getInstance()
                .preLoadFSChannelMap
                .remove(obvaDexAdNative);
    }
}
