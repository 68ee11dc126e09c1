/*
 * Preloads one Mintegral reward video per request object and later plays it, passing the SDK's
 * callbacks on to the caller's listeners and reporting each event through dispatch. preLoad
 * initializes the SDK, builds a video handler with a listener, and stores a MintegralCacheEntry in
 * MintegralAdCache under mdnan before starting the load. show plays that stored handler only once
 * the load callback has set mdnan.isPreLoadSuccess. Per-request state is spread over
 * MintegralAdCache, preLoadSuccessMap, ObvaDexGlobal.preAdTypeMap, DnGlobal's preLoadChannelMap
 * and the flag on mdnan. A load success sets the flags, and a failure or close clears them through
 * removeCache, so calls must run preLoad, then wait for onVideoLoadSuccess, then show.
 */
package com.obvadex.mediation.adcache;

import android.app.Activity;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CacheCallBack;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.mediation.adcache.MintegralAdCache.MintegralCacheEntry;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Preloads and shows Mintegral reward videos, keeping per-request state keyed by the
 * MyObvaDexAdNative request object.
 */
public class MtgRewardVideoPreloader extends RewardDispatcher {

    public static final String TAG_PRE_LOAD = "PreLoadMTGAd";
    /**
     * Static and shared by every request, keyed by the request object through its equals and
     * hashCode. The shown code only ever writes true here, on load success, and removeCache
     * deletes the key, so a missing key means the video is not loaded.
     */
    public static Map<ObvaDexAdNative, Boolean> preLoadSuccessMap = new HashMap<>();


    public MtgRewardVideoPreloader() {
    }

    /**
     * Lazy holder: INSTANCE is built once, when the JVM first initializes Holder, and the JVM
     * makes that step thread-safe without explicit locking.
     */
    public static class Holder {
        public static final MtgRewardVideoPreloader INSTANCE = new MtgRewardVideoPreloader();

        public static MtgRewardVideoPreloader getInstance() {
            return INSTANCE;
        }
    }

    public static MtgRewardVideoPreloader getInstance() {
        return Holder.getInstance();
    }

    public void preLoad(Activity activity, ObvaDexAD obvaDexAD, NewAdInfo.DataBean bean,
                        String requestId, MyObvaDexAdNative mdnan, ObvaDexAdNative.RewardVideoAdCacheListener rewardCacheAdListener, CacheCallBack cacheCallBack) {

        // These log lines run before the try block, so a null union info throws to the caller
        // instead of reaching cacheCallBack.fail.
        ObvaDexLogUtil.d(true, AdLogBuilder.createLog("appId:").append(bean.getUnionInfo().getAppId()).toString());
        ObvaDexLogUtil.d(true, "positionId:" + bean.getUnionInfo().getPositionId());

        try {
            //调用Mintegral广告
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> configurationMap = sdk.getMTGConfigurationMap(bean.getUnionInfo().getAppId(), bean.getUnionInfo().getAppKey());
            // The init result is only logged, and nothing waits for it. The handler is created and
            // loaded right after init is requested, whatever its outcome.
            sdk.init(configurationMap, activity, new SDKInitStatusListener() {
                @Override
                public void onInitFail() {
                    ObvaDexLogUtil.d("MTG init fail");
                }

                @Override
                public void onInitSuccess() {
                    ObvaDexLogUtil.d("MTG init success");
                }
            });

            // The handler is built with an empty string as its second argument and the bean's
            // position id as its third. The same handler object is later kept in the cache entry
            // and played by show.
            final MTGRewardVideoHandler mHandler = new MTGRewardVideoHandler(activity, "", bean.getUnionInfo().getPositionId());
            mHandler.setRewardVideoListener(new RewardVideoListener() {
                // Every callback first checks the activity. If it is destroyed, the callback only
                // logs, so no listener is told and the cache entry and flags stay as they were.
                public void onAdShow() {
                    ObvaDexLogUtil.d("MTG onAdShow");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (MintegralAdCache.getInstance().contains(mdnan)) {
                            MintegralCacheEntry entry = MintegralAdCache.getInstance().get(mdnan);
                            entry.listener.onAdShow();
                            dispatch(activity, "exads", mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                        }
                        // The exposure log is written even when no cache entry exists for mdnan.
                        // Only the listener call and the dispatch need the entry.
                        StringBuilder sb = AdLogBuilder.createLog("MTG Cache激励视频:");
                        AdLogBuilder.appendLog(mdnan.obvaDexAD, sb, ":", "exads", " 曝光成功__");
                    } else {
                        ObvaDexLogUtil.d("MTG CacheVideo  onADExpose Activity 已经被销毁！");
                    }
                }

                public void onShowFail(String errorMsg) {
                    ObvaDexLogUtil.d("MTG onShowFail: " + errorMsg);
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (MintegralAdCache.getInstance().contains(mdnan)) {
                            MintegralCacheEntry entry = MintegralAdCache.getInstance().get(mdnan);
                            // Decides who hears the failure. If an earlier load succeeded (key
                            // maps to true), the ad listener gets onError with
                            // REWARDVIDEO_CACHEFAIL. Otherwise the preload caller's
                            // cacheCallBack.fail is used. Example: load succeeds, then playback
                            // fails, so the listener gets onError, "rade" is dispatched with code
                            // "100014", and the entry is removed.
                            if (preLoadSuccessMap.size() > 0 && preLoadSuccessMap.get(mdnan) != null) {
                                if (preLoadSuccessMap.get(mdnan)) {
                                    entry.listener.onError(CallBackErrorCode.AdErrorCode.REWARDVIDEO_CACHEFAIL, errorMsg);
                                } else {
                                    cacheCallBack.fail(errorMsg);
                                }
                            } else {
                                cacheCallBack.fail(errorMsg);
                            }
                            dispatch(activity, "rade", mdnan.obvaDexAD, entry.bean, "100014", errorMsg, entry.requestId, entry.bean.getExtra_info());
                            // Removing the entry means no later callback for this request can
                            // reach its listener, and show will log that a preload is needed.
                            MintegralAdCache.getInstance().remove(mdnan);
                        } else {
                            cacheCallBack.fail(errorMsg);
                        }
                        // This runs whether or not an entry was cached, so the three flag maps are
                        // always cleared on failure, and mdnan.isPreLoadSuccess is reset.
                        removeCache(mdnan);
                        LogFileUtils.writeLogAsync("MTG Cache激励视频返回错误:" + mdnan.obvaDexAD.getPositionid()
                                + "_BI代码_" + "radfe 失败信息：" + errorMsg + "__");
                    } else {
                        ObvaDexLogUtil.d("MTG RewardVideo onVideoError Activity 已经销毁");
                    }
                }

                //激励视频广告缓存成功的回调 .
                @Override
                public void onVideoLoadSuccess(String placementId, String unitId) {
                    ObvaDexLogUtil.d("MTG onVideoLoadSuccess: ");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // cacheCallBack.success runs before the flags are set and whether or not
                        // an entry is cached. A callback that calls show at once would therefore
                        // still see isPreLoadSuccess as false.
                        cacheCallBack.success();
                        // These four writes are what show and the other code read as "ready".
                        // removeCache clears the same four on failure or close.
                        preLoadSuccessMap.put(mdnan, true);
                        DnGlobal.getInstance().preLoadChannelMap.put(mdnan, true);
                        ObvaDexGlobal.preAdTypeMap.put(mdnan, "MTG");
                        mdnan.isPreLoadSuccess = true;
                        // onADLoad and onVideoCached are both fired from this single SDK load
                        // event, in that order, followed by the "rads" report.
                        if (MintegralAdCache.getInstance().contains(mdnan)) {
                            MintegralCacheEntry entry = MintegralAdCache.getInstance().get(mdnan);
                            entry.listener.onADLoad();
                            entry.listener.onVideoCached();
                            dispatch(activity, "rads", mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                            StringBuilder sb = AdLogBuilder.createLog("MTG Cache激励视频:");
                            AdLogBuilder.appendLog(mdnan.obvaDexAD, sb, ": 缓存成功_");
                        }

                    } else {
                        ObvaDexLogUtil.d("MTG CacheVideo  onVideoCached Activity 已经被销毁！");
                    }
                }

                public void onVideoLoadFail(String errorMsg) {
                    ObvaDexLogUtil.d("MTG onVideoLoadFail errorMsg: " + errorMsg);
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Handles a failed load the same way onShowFail handles a failed show, but
                        // passes a fixed message to every receiver instead of the SDK's errorMsg,
                        // which is only logged.
                        if (MintegralAdCache.getInstance().contains(mdnan)) {
                            MintegralCacheEntry entry = MintegralAdCache.getInstance().get(mdnan);
                            // Normally no key exists yet at this point, because the map is only
                            // set on load success, so the failure goes to cacheCallBack.fail.
                            if (preLoadSuccessMap.size() > 0 && preLoadSuccessMap.get(mdnan) != null) {
                                if (preLoadSuccessMap.get(mdnan)) {
                                    entry.listener.onError(CallBackErrorCode.AdErrorCode.REWARDVIDEO_CACHEFAIL, "SigMbo RewardVideo Cache Fail");
                                } else {
                                    cacheCallBack.fail("SigMbo RewardVideo Cache Fail");
                                }
                            } else {
                                cacheCallBack.fail("SigMbo RewardVideo Cache Fail");
                            }
                            dispatch(activity, "rade", mdnan.obvaDexAD, entry.bean, "100014", "SigMbo RewardVideo Cache Fail", entry.requestId, entry.bean.getExtra_info());
                            MintegralAdCache.getInstance().remove(mdnan);
                        } else {
                            cacheCallBack.fail("SigMbo RewardVideo Cache Fail");
                        }
                        // Called whether or not an entry was cached, so the flag maps and
                        // isPreLoadSuccess are reset after any failed load.
                        removeCache(mdnan);
                        LogFileUtils.writeLogAsync("MTG Cache激励视频返回错误:" + mdnan.obvaDexAD.getPositionid()
                                + "_BI代码_" + "radfe 失败信息：" + "SigMbo RewardVideo Cache Fail" + "__");
                    } else {
                        ObvaDexLogUtil.d("MTG RewardVideo onVideoError Activity 已经销毁");
                    }
                }

                // Only logged. The end card is not reported to the listener or through dispatch.
                public void onEndcardShow(String placementId, String unitId) {
                    ObvaDexLogUtil.d("MTG onEndcardShow : ");
                }

                public void onVideoAdClicked(String placementId, String unitId) {
                    ObvaDexLogUtil.d("MTG onVideoAdClicked : ");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (MintegralAdCache.getInstance().contains(mdnan)) {
                            MintegralCacheEntry entry = MintegralAdCache.getInstance().get(mdnan);
                            // A click reaches the listener as onAdVideoBarClick and is reported as
                            // "ckads".
                            entry.listener.onAdVideoBarClick();
                            dispatch(activity, "ckads", mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                        }
                        StringBuilder sb = AdLogBuilder.createLog("SigMob Cache激励视频:");
                        AdLogBuilder.appendLog(mdnan.obvaDexAD, sb, ":", "ckads", " 发生了点击__");
                    } else {
                        ObvaDexLogUtil.d("SigMob CacheVideo onADClick Activity 已经被销毁！");
                    }
                }

                public void onVideoComplete(String placementId, String unitId) {
                    ObvaDexLogUtil.d("MTG onVideoComplete : ");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (MintegralAdCache.getInstance().contains(mdnan)) {
                            MintegralCacheEntry entry = MintegralAdCache.getInstance().get(mdnan);
                            // Completion is told to the listener and reported as "exadvs", while
                            // the entry is kept so the later close can still find it.
                            entry.listener.onVideoComplete();
                            dispatch(activity, "exadvs", mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                        }
                        StringBuilder sb = AdLogBuilder.createLog("MTG Cache激励视频:");
                        AdLogBuilder.appendLog(mdnan.obvaDexAD, sb, ":", "exadvs", " 播放完成_");

                    } else {
                        ObvaDexLogUtil.d("MTG CacheVideo onVideoComplete Activity 已经被销毁！");
                    }
                }

                public void onAdClose(boolean rewardVerify, String rewardName, float rewardAmount) {
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // A rewarded close also reports onRewardVerify(true). Both branches
                        // report adclose and remove the entry and flags.
                        if (rewardVerify) {
                            ObvaDexLogUtil.d("MTG RewardVideo onRewardVerify");
                            ObvaDexLogUtil.d("MTG RewardVideo Close");
                            if (MintegralAdCache.getInstance().contains(mdnan)) {
                                MintegralCacheEntry entry = MintegralAdCache.getInstance().get(mdnan);
                                entry.listener.onRewardVerify(true);
                                entry.listener.onAdClose();
                                dispatch(activity, "adclose", mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                                MintegralAdCache.getInstance().remove(mdnan);
                                StringBuilder sb = new StringBuilder("MTG Cache激励视频:");
                                // In this branch the reward log is written only when an entry
                                // existed, whereas the plain-close branch below logs in every
                                // case.
                                AdLogBuilder.appendLog(mdnan.obvaDexAD, sb, ": 奖励成功并且关闭了界面__");
                            }
                            removeCache(mdnan);
                        } else {
                            ObvaDexLogUtil.d("MTG RewardVideo Close");
                            if (MintegralAdCache.getInstance().contains(mdnan)) {
                                MintegralCacheEntry entry = MintegralAdCache.getInstance().get(mdnan);
                                entry.listener.onAdClose();
                                dispatch(activity, "adclose", mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                                MintegralAdCache.getInstance().remove(mdnan);
                            }
                            removeCache(mdnan);
                            StringBuilder sb = new StringBuilder("MTG Cache激励视频:");
                            AdLogBuilder.appendLog(mdnan.obvaDexAD, sb, ":", "adclose", " 关闭_");

                        }
                    } else {
                        ObvaDexLogUtil.d("MTG RewardVideo onRewardVerify Activity 已经销毁");
                    }
                }
            });
            //静音播放
            mHandler.playVideoMute(1);
            //预加载
            MintegralCacheEntry entry = new MintegralCacheEntry();
            entry.bean = bean;
            entry.listener = rewardCacheAdListener;
            entry.requestId = requestId;
            entry.ad = mHandler;
            MintegralAdCache.getInstance().put(mdnan, entry);
            // Loading is asynchronous. The outcome comes back through onVideoLoadSuccess or
            // onVideoLoadFail, not through this call.
            mHandler.load();
            LogFileUtils.writeLogAsync("MTG 激励视频:" + obvaDexAD.getPositionid() + ":" + "radac 开始拉取广告__");
        } catch (Throwable e) {
            e.printStackTrace();
            cacheCallBack.fail(String.valueOf(e));
        }
    }

    /**
     * Plays a video stored by preLoad. The outcome of playback arrives through the listener
     * registered there, not as a return value.
     */
    public void show(Activity activity, ObvaDexAD obvaDexAD, MyObvaDexAdNative mdnan) {
        // The ad-type mark is removed before the ready check, so even a show call that returns
        // early clears it for this request.
        if (ObvaDexGlobal.preAdTypeMap != null && ObvaDexGlobal.getInstance().preAdTypeMap.size() > 0) {
            ObvaDexGlobal.preAdTypeMap.remove(mdnan);
        }
        // This flag is set only by onVideoLoadSuccess and cleared by removeCache, so show does
        // nothing before a successful load or after a failure or close.
        if (!mdnan.isPreLoadSuccess) {
            ObvaDexLogUtil.d(true, "MTGCache Video 没有缓存成功,暂不能show,");
            return;
        }
        if (MintegralAdCache.getInstance().contains(mdnan)) {
            MintegralCacheEntry entry = MintegralAdCache.getInstance().get(mdnan);
            // The entry was stored by preLoad, so its handler is the one whose listener reports
            // show, click, complete and close for this request.
            entry.ad.show("1", "");
        } else {
            ObvaDexLogUtil.e("请先预加载激励视频缓存后再调用show的方法");
        }
    }

    /**
     * Clears the three flag maps and mdnan.isPreLoadSuccess. The MintegralAdCache entry is left
     * for callers to handle.
     */
    public void removeCache(MyObvaDexAdNative mdnan) {
        mdnan.isPreLoadSuccess = false;
        // Each removal is a no-op for a missing key, so calling this twice, as the failure paths
        // can after an earlier close, does no harm.
        preLoadSuccessMap.remove(mdnan);
        ObvaDexGlobal.preAdTypeMap.remove(mdnan);
        DnGlobal.getInstance().preLoadChannelMap.remove(mdnan);
    }
}
