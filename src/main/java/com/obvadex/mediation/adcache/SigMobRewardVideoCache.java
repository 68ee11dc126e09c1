/*
 * Loads and shows SigMob rewarded videos for the mediation cache, passing the SDK's events to the
 * caller's listeners and reporting each one. loadAd starts WindAds with the bean's app id and key
 * and registers a listener for the placement. It then stores a RewardCacheEntry for the ad native
 * object in RewardCacheStore and starts the load. showAd later finds that entry and plays it once
 * the SDK says the placement is ready. The callbacks share state through static maps: a load
 * success marks the native object in preLoadSuccessMap, DnGlobal's preLoadChannelMap,
 * ObvaDexGlobal.preAdTypeMap and its isPreLoadSuccess flag, and errors or a close undo this
 * through release and drop the store entry. The calls must run in this order: loadAd, then the
 * load-success callback, then showAd.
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
import com.obvadex.mediation.adcache.RewardCacheStore.RewardCacheEntry;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Used as a single shared instance through SingletonHolder, and reports its events through the
 * inherited dispatch with codes such as "rads", "exads", "exadvs", "ckads", "adclose" and "rade".
 */
public class SigMobRewardVideoCache extends BaseRewardVideoCache {

    public static final String TAG_PRE_LOAD = "PreLoadGDTAd";
    /**
     * Keyed by ad native object, set to true when a load succeeds and removed by release. The
     * error callbacks read it to decide whether a failure goes to the show-side entry listener or
     * to the load's CacheCallBack.
     */
    public static Map<ObvaDexAdNative, Boolean> preLoadSuccessMap = new HashMap<>();
    /**
     * The listener of each placement's last load. The SDK's shared instance calls only the listener
     * set last, which hands the events of another placement on to that placement's listener.
     */
    public static Map<String, WindRewardedVideoAdListener> placementListeners = new HashMap<>();

    /**
     * Runs one load for one ad native object: SDK startup, listener registration, cache entry,
     * then the SDK load. The result comes later through the listener, not through the return
     * value.
     */
    @Override
    public void loadAd(final Activity activity, final ObvaDexAD obvaDexAD, NewAdInfo.DataBean bean, final String tag,
                       final MyObvaDexAdNative obvaDexAdNative, final ObvaDexAdNative.RewardVideoAdCacheListener listener, final CacheCallBack callBack) {
        ObvaDexLogUtil.d(true, "appId:" + bean.getUnionInfo().getAppId());
        ObvaDexLogUtil.d(true, "positionId:" + bean.getUnionInfo().getPositionId());

        try {

            // 使用 sigmob 的 appId、appKey 初始化
            WindAds windAds = WindAds.sharedAds();
            WindAdOptions windAdOptions = new WindAdOptions(bean.getUnionInfo().getAppId(), bean.getUnionInfo().getAppKey());
            // The shared WindAds is started on every load with this bean's credentials, not only
            // once.
            windAds.startWithOptions(activity, windAdOptions);

            // The position id is used as the placement id. It keys placementListeners and is the
            // argument to isReady in showAd.
            WindRewardAdRequest rewardedVideoAdRequest = new WindRewardAdRequest(bean.getUnionInfo().getPositionId(), "", null);
            WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            // Each call sets a new listener on the shared rewarded-video instance. That listener
            // captures this call's activity, obvaDexAdNative and callBack, and is kept for its
            // placement.
            WindRewardedVideoAdListener adListener = new WindRewardedVideoAdListener() {
                /** Whether the placement's events belong to another load's listener. */
                boolean elsewhere(String placementId) {
                    WindRewardedVideoAdListener owner = placementListeners.get(placementId);
                    return owner != null && owner != this;
                }

                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    // Forwarding hands the event to the registered owner, whose own elsewhere
                    // check returns false, so the event is passed on once and not looped.
                    if (elsewhere(placementId)) {
                        placementListeners.get(placementId).onVideoAdLoadSuccess(placementId);
                        return;
                    }
                    ObvaDexLogUtil.d("SigMob RewardVideo onVideoAdLoadSuccess：");
                    // If the activity is destroyed, only a log line is written: callBack is not
                    // called, the maps stay as they are and the entry is kept.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // callBack.success runs even when no entry is stored. onADLoad,
                        // onVideoCached and the "rads" report need the entry.
                        callBack.success();
                        // These three markings and the flag are what showAd and the error routing
                        // read. release removes all of them again.
                        preLoadSuccessMap.put(obvaDexAdNative, true);
                        DnGlobal.getInstance().preLoadChannelMap.put(obvaDexAdNative, true);
                        ObvaDexGlobal.preAdTypeMap.put(obvaDexAdNative, "SigMob");
                        obvaDexAdNative.isPreLoadSuccess = true;
                        if (RewardCacheStore.getInstance().contains(obvaDexAdNative)) {
                            RewardCacheEntry entry = RewardCacheStore.getInstance().get(obvaDexAdNative);
                            entry.listener.onADLoad();
                            entry.listener.onVideoCached();
                            dispatch(activity, "rads", obvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.tag, entry.bean.getExtra_info());

                            LogFileUtils.writeLogAsync("sigMob Cache激励视频:" + obvaDexAdNative.obvaDexAD.getPositionid() + ": 缓存成功_");
                        }
                    } else {
                        ObvaDexLogUtil.d("sigMob CacheVideo  onVideoCached Activity 已经被销毁！");
                    }
                }

                @Override
                public void onVideoAdPreLoadSuccess(String placementId) {
                    ObvaDexLogUtil.d("SigMob RewardVideo onVideoAdPreLoadSuccess：");
                }

                @Override
                public void onVideoAdPreLoadFail(String placementId) {
                    if (elsewhere(placementId)) {
                        placementListeners.get(placementId).onVideoAdPreLoadFail(placementId);
                        return;
                    }
                    ObvaDexLogUtil.d("SigMob RewardVideo onVideoAdPreLoadFail：");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (RewardCacheStore.getInstance().contains(obvaDexAdNative)) {
                            RewardCacheEntry entry = RewardCacheStore.getInstance().get(obvaDexAdNative);

                            // Routes the failure by load state. Example: after a load success the
                            // map holds true, so entry.listener.onError gets
                            // REWARDVIDEO_CACHEFAIL. Before any success the key is absent, so
                            // callBack.fail gets the message instead.
                            if (preLoadSuccessMap.size() > 0 && preLoadSuccessMap.get(obvaDexAdNative) != null) {
                                if (preLoadSuccessMap.get(obvaDexAdNative)) {
                                    entry.listener.onError(CallBackErrorCode.AdErrorCode.REWARDVIDEO_CACHEFAIL, "SigMbo RewardVideo Cache Fail");
                                } else {
                                    callBack.fail("SigMbo RewardVideo Cache Fail");
                                }
                            } else {
                                callBack.fail("SigMbo RewardVideo Cache Fail");
                            }
                            // Reported as "rade" with the fixed code "100014" and the same message
                            // passed to the listener or callback.
                            dispatch(activity, "rade", obvaDexAdNative.obvaDexAD, entry.bean, "100014",
                                    "SigMbo RewardVideo Cache Fail", entry.tag, entry.bean.getExtra_info());
                            // The entry is read for dispatch before it is removed. release then
                            // clears the three preload maps and the flag, not RewardCacheStore.
                            RewardCacheStore.getInstance().remove(obvaDexAdNative);
                        } else {
                            callBack.fail("SigMbo RewardVideo Cache Fail");
                        }
                        // Runs whether or not an entry existed, so the preload markings are
                        // cleared after every failure handled here.
                        release(obvaDexAdNative);
                        LogFileUtils.writeLogAsync("sigmob Cache激励视频返回错误:" + obvaDexAdNative.obvaDexAD.getPositionid() + "_BI代码_radfe 失败信息：" + "SigMbo RewardVideo Cache Fail" + "__");
                    } else {
                        ObvaDexLogUtil.d("sigmob RewardVideo onVideoError Activity 已经销毁");
                    }
                }

                @Override
                public void onVideoAdPlayStart(String placementId) {
                    if (elsewhere(placementId)) {
                        placementListeners.get(placementId).onVideoAdPlayStart(placementId);
                        return;
                    }
                    ObvaDexLogUtil.d("SigMob RewardVideo onVideoAdPlayStart");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (RewardCacheStore.getInstance().contains(obvaDexAdNative)) {
                            RewardCacheEntry entry = RewardCacheStore.getInstance().get(obvaDexAdNative);
                            entry.listener.onAdShow();
                            dispatch(activity, "exads", obvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.tag, entry.bean.getExtra_info());
                        }
                        // The log line is written even when no entry exists and no listener is
                        // called.
                        LogFileUtils.writeLogAsync("SigMob Cache激励视频:" + obvaDexAdNative.obvaDexAD.getPositionid() + ":" + "exads" + " 曝光成功__");

                    } else {
                        ObvaDexLogUtil.d("SigMob CacheVideo  onADExpose Activity 已经被销毁！");
                    }
                }

                @Override
                public void onVideoAdPlayEnd(String placementId) {
                    if (elsewhere(placementId)) {
                        placementListeners.get(placementId).onVideoAdPlayEnd(placementId);
                        return;
                    }
                    ObvaDexLogUtil.d("SigMob RewardVideo onVideoComplete");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (RewardCacheStore.getInstance().contains(obvaDexAdNative)) {
                            RewardCacheEntry entry = RewardCacheStore.getInstance().get(obvaDexAdNative);
                            // Only the completion is passed on here. The reward itself is reported
                            // from onVideoAdClosed.
                            entry.listener.onVideoComplete();
                            dispatch(activity, "exadvs", obvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.tag, entry.bean.getExtra_info());
                        }
                        LogFileUtils.writeLogAsync("SigMob Cache激励视频:" + obvaDexAdNative.obvaDexAD.getPositionid() + ":" + "exadvs" + " 播放完成_");

                    } else {
                        ObvaDexLogUtil.d("SigMob CacheVideo onVideoComplete Activity 已经被销毁！");
                    }
                }

                @Override
                public void onVideoAdClicked(String placementId) {
                    if (elsewhere(placementId)) {
                        placementListeners.get(placementId).onVideoAdClicked(placementId);
                        return;
                    }
                    ObvaDexLogUtil.d("SigMob RewardVideo onAdClicked");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (RewardCacheStore.getInstance().contains(obvaDexAdNative)) {
                            RewardCacheEntry entry = RewardCacheStore.getInstance().get(obvaDexAdNative);
                            // A click reaches the entry listener as onAdVideoBarClick and is
                            // reported as "ckads".
                            entry.listener.onAdVideoBarClick();
                            dispatch(activity, "ckads", obvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.tag, entry.bean.getExtra_info());
                        }
                        LogFileUtils.writeLogAsync("SigMob Cache激励视频:" + obvaDexAdNative.obvaDexAD.getPositionid() + ":" + "ckads" + " 发生了点击__");
                    } else {
                        ObvaDexLogUtil.d("SigMob CacheVideo onADClick Activity 已经被销毁！");
                    }
                }

                // Load errors follow the same routing as onVideoAdPreLoadFail. The listener gets
                // the SDK's own error code, while the report always carries "100014".
                @Override
                public void onVideoAdLoadError(WindAdError error, String placementId) {
                    if (elsewhere(placementId)) {
                        placementListeners.get(placementId).onVideoAdLoadError(error, placementId);
                        return;
                    }
                    ObvaDexLogUtil.d("SigMob RewardVideo onAdError：" + error.getMessage());
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (RewardCacheStore.getInstance().contains(obvaDexAdNative)) {
                            RewardCacheEntry entry = RewardCacheStore.getInstance().get(obvaDexAdNative);

                            if (preLoadSuccessMap.size() > 0 && preLoadSuccessMap.get(obvaDexAdNative) != null) {
                                if (preLoadSuccessMap.get(obvaDexAdNative)) {
                                    // Reached only when a load already succeeded for this native
                                    // object, so the caller hears of it through the show-side
                                    // listener.
                                    entry.listener.onError(error.getErrorCode(), error.getMessage());
                                } else {
                                    callBack.fail(error.getMessage());
                                }
                            } else {
                                callBack.fail(error.getMessage());
                            }
                            dispatch(activity, "rade", obvaDexAdNative.obvaDexAD, entry.bean, "100014",
                                    error.getMessage(), entry.tag, entry.bean.getExtra_info());
                            RewardCacheStore.getInstance().remove(obvaDexAdNative);
                        } else {
                            callBack.fail(error.getMessage());
                        }
                        release(obvaDexAdNative);
                        LogFileUtils.writeLogAsync("SigMob Cache激励视频返回错误:" + obvaDexAdNative.obvaDexAD.getPositionid() + "_BI代码_radfe 失败信息：" + error.getMessage() + "__");
                    } else {
                        ObvaDexLogUtil.d("SigMob RewardVideo onVideoError Activity 已经销毁");
                    }
                }

                // Play errors are handled exactly like load errors, including removing the entry
                // and releasing the markings. A failed show therefore needs a new loadAd before
                // another try.
                @Override
                public void onVideoAdPlayError(WindAdError error, String placementId) {
                    if (elsewhere(placementId)) {
                        placementListeners.get(placementId).onVideoAdPlayError(error, placementId);
                        return;
                    }
                    ObvaDexLogUtil.d("SigMob RewardVideo onAdError：" + error.getMessage());
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (RewardCacheStore.getInstance().contains(obvaDexAdNative)) {
                            RewardCacheEntry entry = RewardCacheStore.getInstance().get(obvaDexAdNative);

                            if (preLoadSuccessMap.size() > 0 && preLoadSuccessMap.get(obvaDexAdNative) != null) {
                                if (preLoadSuccessMap.get(obvaDexAdNative)) {
                                    entry.listener.onError(error.getErrorCode(), error.getMessage());
                                } else {
                                    callBack.fail(error.getMessage());
                                }
                            } else {
                                callBack.fail(error.getMessage());
                            }
                            dispatch(activity, "rade", obvaDexAdNative.obvaDexAD, entry.bean, "100014",
                                    error.getMessage(), entry.tag, entry.bean.getExtra_info());
                            RewardCacheStore.getInstance().remove(obvaDexAdNative);
                        } else {
                            callBack.fail(error.getMessage());
                        }
                        release(obvaDexAdNative);
                        LogFileUtils.writeLogAsync("SigMob Cache激励视频返回错误:" + obvaDexAdNative.obvaDexAD.getPositionid() + "_BI代码_radfe 失败信息：" + error.getMessage() + "__");
                    } else {
                        ObvaDexLogUtil.d("SigMob RewardVideo onVideoError Activity 已经销毁");
                    }
                }

                @Override
                public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                    if (elsewhere(placementId)) {
                        placementListeners.get(placementId).onVideoAdClosed(windRewardInfo, placementId);
                        return;
                    }
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // A completed view reports onRewardVerify(true) before onAdClose. Either
                        // view reports "adclose", removes the entry and releases the maps.
                        if (windRewardInfo.isComplete()) {
                            ObvaDexLogUtil.d("SigMob RewardVideo onRewardVerify");
                            ObvaDexLogUtil.d("SigMob RewardVideo Close");
                            if (RewardCacheStore.getInstance().contains(obvaDexAdNative)) {
                                RewardCacheEntry entry = RewardCacheStore.getInstance().get(obvaDexAdNative);
                                entry.listener.onRewardVerify(true);
                                entry.listener.onAdClose();
                                dispatch(activity, "adclose", obvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.tag, entry.bean.getExtra_info());
                                RewardCacheStore.getInstance().remove(obvaDexAdNative);
                                LogFileUtils.writeLogAsync("SigMob Cache激励视频:" + obvaDexAdNative.obvaDexAD.getPositionid() + ": 奖励成功并且关闭了界面__");
                            }
                            // release runs even when no entry was found, so the flag and maps are
                            // always reset after a close.
                            release(obvaDexAdNative);
                        } else {
                            ObvaDexLogUtil.d("SigMob RewardVideo Close");
                            if (RewardCacheStore.getInstance().contains(obvaDexAdNative)) {
                                RewardCacheEntry entry = RewardCacheStore.getInstance().get(obvaDexAdNative);
                                entry.listener.onAdClose();
                                dispatch(activity, "adclose", obvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.tag, entry.bean.getExtra_info());
                                RewardCacheStore.getInstance().remove(obvaDexAdNative);
                            }
                            release(obvaDexAdNative);
                            // Unlike the completed branch, this log line is written even when no
                            // entry was stored.
                            LogFileUtils.writeLogAsync("SigMob Cache激励视频:" + obvaDexAdNative.obvaDexAD.getPositionid() + ":" + "adclose" + " 关闭_");
                        }
                    } else {
                        ObvaDexLogUtil.d("SigMob RewardVideo onRewardVerify Activity 已经销毁");
                    }
                }
            };
            // Registering before setting the SDK listener makes this listener the owner of its
            // placement. Earlier listeners for the same placement then forward to it, and it
            // handles its own events directly.
            placementListeners.put(rewardedVideoAdRequest.getPlacementId(), adListener);
            // The shared instance keeps only this listener. Events for other placements reach it
            // and are forwarded through placementListeners.
            windRewardedVideoAd.setWindRewardedVideoAdListener(adListener);

            // The entry holds what the callbacks and showAd need later: the bean for reports, the
            // show-side listener, the tag, the SDK instance and the request to show.
            RewardCacheEntry entry = new RewardCacheEntry();
            entry.bean = bean;
            entry.listener = listener;
            entry.tag = tag;
            entry.videoAd = windRewardedVideoAd;
            entry.request = rewardedVideoAdRequest;

            // The entry must be stored before loadAd. Every callback looks it up by obvaDexAdNative
            // and skips the listener and the report when it is absent.
            RewardCacheStore.getInstance().put(obvaDexAdNative, entry);

            // Starts the SDK load. Success or failure arrives through adListener.
            windRewardedVideoAd.loadAd(activity, rewardedVideoAdRequest);
            LogFileUtils.writeLogAsync("SigMob 激励视频:" + obvaDexAD.getPositionid() + ":radac 开始拉取广告__");
        } catch (Throwable e) {
            e.printStackTrace();
            callBack.fail(String.valueOf(e));
        }
    }

    /**
     * Plays the cached ad for this native object if its load succeeded and the SDK reports the
     * placement ready. If not, it only logs or does nothing.
     */
    @Override
    public void showAd(Activity activity, ObvaDexAD obvaDexAD, MyObvaDexAdNative obvaDexAdNative) {
        // The "SigMob" type marking is removed before any check, so it is dropped even when
        // nothing is shown.
        if (ObvaDexGlobal.preAdTypeMap != null && ObvaDexGlobal.getInstance().preAdTypeMap.size() > 0) {
            ObvaDexGlobal.preAdTypeMap.remove(obvaDexAdNative);
        }
        // isPreLoadSuccess is set by the load-success callback and cleared by release, so a failed
        // or closed ad cannot be shown again.
        if (obvaDexAdNative.isPreLoadSuccess) {
            if (RewardCacheStore.getInstance().contains(obvaDexAdNative)) {
                final RewardCacheEntry entry = RewardCacheStore.getInstance().get(obvaDexAdNative);
                try {
                    // If the placement is not ready, nothing is shown and no listener or report is
                    // triggered. The entry stays stored.
                    if (entry.videoAd.isReady(entry.request.getPlacementId())) {
                        // Shows with the request stored at load time. Its events arrive at the
                        // listener registered for that placement.
                        entry.videoAd.show(activity, entry.request);
                    }
                } catch (Throwable e) {
                    // Exceptions from isReady or show are only printed. The caller gets no
                    // callback for them.
                    e.printStackTrace();
                }
            } else {
                ObvaDexLogUtil.e("请先预加载激励视频缓存后再调用show的方法");
            }

        } else {
            ObvaDexLogUtil.d(true, "GDTCache Video 没有缓存成功,暂不能show,");
        }

    }

    /**
     * Clears the flag and the three preload maps for this native object. It does not touch
     * RewardCacheStore or placementListeners, so callers remove the entry themselves.
     */
    @Override
    public void release(MyObvaDexAdNative obvaDexAdNative) {
        obvaDexAdNative.isPreLoadSuccess = false;
        preLoadSuccessMap.remove(obvaDexAdNative);
        ObvaDexGlobal.preAdTypeMap.remove(obvaDexAdNative);
        DnGlobal.getInstance().preLoadChannelMap.remove(obvaDexAdNative);
    }

    public static SigMobRewardVideoCache getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * INSTANCE is created when this holder class is first initialized. The outer getInstance
     * triggers that on its first call, and every call returns the same object.
     */
    public static class SingletonHolder {
        public static final SigMobRewardVideoCache INSTANCE = new SigMobRewardVideoCache();

        public static SigMobRewardVideoCache getInstance() {
            return INSTANCE;
        }
    }


}
