/*
 * Preloads a rewarded video through the com.qq.e RewardVideoAD, stores it in QqAdCache under its
 * MyObvaDexAdNative, and later plays it from there. loadCache builds the ad with a listener whose
 * callbacks run only while the activity is alive: they record the preload in preLoadSuccessMap,
 * ObvaDexGlobal.preAdTypeMap, DnGlobal.preLoadChannelMap and the isPreLoadSuccess flag, forward
 * each event to the cached entry's listener, and dispatch event codes. showCache plays the ad only
 * after onADLoad has set the flag and an entry exists. Close and error remove the entry and call
 * removeCache, so a new loadCache is needed before showing again.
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
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one shared instance, and preLoadSuccessMap is static, so all preloads share the same load
 * state, keyed by their MyObvaDexAdNative.
 */
public class GdtRewardVideoCache extends RewardDispatcher {
    public static final String TAG = "PreLoadGDTAd";
    /**
     * Holds the ad from the most recent loadCache call and is replaced by each new call; showCache
     * plays the ad kept in the QqAdCache entry instead.
     */
    public RewardVideoAD rewardVideoAD;
    /**
     * Set to true by onADLoad and onVideoCached, read by onError to decide who hears about the
     * error, and cleared by removeCache; a missing key means no load has been reported for that
     * native.
     */
    public static Map<ObvaDexAdNative, Boolean> preLoadSuccessMap = new HashMap<>();

    /**
     * Holder idiom: class initialization creates the instance once, on first call to getInstance.
     */
    public static class SingletonHolder {
        public static final GdtRewardVideoCache instance = new GdtRewardVideoCache();

        public static GdtRewardVideoCache getInstance() {
            return GdtRewardVideoCache.SingletonHolder.instance;
        }
    }

    public static GdtRewardVideoCache getInstance() {
        return GdtRewardVideoCache.SingletonHolder.getInstance();
    }

    /**
     * 预加载广点通激励视频广告
     */
    public void loadCache(final Activity activity, final ObvaDexAD obvaDexAD, final NewAdInfo.DataBean bean, final String requestId, final MyObvaDexAdNative myObvaDexAdNative, final ObvaDexAdNative.RewardVideoAdCacheListener cacheListener, CacheCallBack callBack) {
        // These two log lines sit outside the try, so a bean without union info throws to the
        // caller instead of reaching callBack.fail.
        ObvaDexLogUtil.d(true, AdLogBuilder.start("appId:").append(bean.getUnionInfo().getAppId()).toString());
        ObvaDexLogUtil.d(true, "positionId:" + bean.getUnionInfo().getPositionId());
        try {
            // The ad is built from the union appId and positionId; the callbacks below fire later,
            // and each one first checks that the activity is not destroyed, ignoring the event
            // entirely if it is.
            rewardVideoAD = new RewardVideoAD(activity, bean.getUnionInfo().getAppId(), bean.getUnionInfo().getPositionId(), new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    ObvaDexLogUtil.d("GDT Video Cache onADLoad！");

                    // If the activity is gone, neither callBack.success nor callBack.fail is
                    // called, so the caller gets no result for this load.
                    boolean destroyed = DeviceUtils.getInstance().isActivityDestroyed(activity);
                    if (!destroyed) {
                        // callBack.success is called before the flags below are set, and showCache
                        // checks isPreLoadSuccess, so a show only passes once the assignment below
                        // has run.
                        callBack.success();
                        preLoadSuccessMap.put(myObvaDexAdNative, true);
                        // Tags this native as a GDT preload; showCache removes the tag when it is
                        // called.
                        ObvaDexGlobal.preAdTypeMap.put(myObvaDexAdNative, "GDT");
                        // This is the only place the flag showCache gates on is set to true, so a
                        // show depends on onADLoad and not on onVideoCached.
                        myObvaDexAdNative.isPreLoadSuccess = true;
                        // The entry exists only if loadAD has already returned and the put below
                        // has run; the "rads" event goes out with an empty error code and message.
                        if (QqAdCache.getInstance().contains(myObvaDexAdNative)) {
                            QqAdCache.QqCacheEntry entry = QqAdCache.getInstance().get(myObvaDexAdNative);
                            entry.listener.onADLoad();
                            dispatch(activity, "rads", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                        }
                        StringBuilder s = AdLogBuilder.start("GDT Cache激励视频:");
                        AdLogBuilder.report(myObvaDexAdNative.obvaDexAD, s, ":", "rads", " 请求成功_");
                    } else {
                        ObvaDexLogUtil.d("GDT CacheVideo  onADLoad Activity 已经被销毁！");
                    }
                }

                /**
                 * 视频素材缓存成功
                 */
                @Override
                public void onVideoCached() {

                    ObvaDexLogUtil.d("GDT Video Cache onVideoCached！");
                    boolean destroyed = DeviceUtils.getInstance().isActivityDestroyed(activity);

                    if (!destroyed) {
                        // Marks the load again and adds the channel map entry, but leaves
                        // isPreLoadSuccess unchanged.
                        preLoadSuccessMap.put(myObvaDexAdNative, true);
                        DnGlobal.getInstance().preLoadChannelMap.put(myObvaDexAdNative, true);
                        // Unlike onADLoad, the report here is sent only when an entry exists.
                        if (QqAdCache.getInstance().contains(myObvaDexAdNative)) {
                            QqAdCache.QqCacheEntry entry = QqAdCache.getInstance().get(myObvaDexAdNative);
                            entry.listener.onVideoCached();
                            StringBuilder s = new StringBuilder().append("GDT Cache激励视频:");
                            AdLogBuilder.report(myObvaDexAdNative.obvaDexAD, s, ": 缓存成功_");
                        }

                    } else {
                        ObvaDexLogUtil.d("GDT CacheVideo  onVideoCached Activity 已经被销毁！");
                    }
                }

                /**
                 * 广告展示
                 */
                @Override
                public void onADShow() {
                    // Only logs; the entry listener's onAdShow is driven by onADExpose below
                    // instead.
                    ObvaDexLogUtil.d("GDT Video  Cache onADShow！");
                }

                @Override
                public void onADExpose() {
                    ObvaDexLogUtil.d("GDT Video  Cache onADExpose");
                    boolean destroyed = DeviceUtils.getInstance().isActivityDestroyed(activity);
                    if (!destroyed) {
                        if (QqAdCache.getInstance().contains(myObvaDexAdNative)) {
                            QqAdCache.QqCacheEntry entry = QqAdCache.getInstance().get(myObvaDexAdNative);
                            entry.listener.onAdShow();
                            // Exposure is dispatched as "exads" with the entry's bean, requestId
                            // and extra info.
                            dispatch(activity, "exads", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                        }
                        StringBuilder s = AdLogBuilder.start("GDT Cache激励视频:");
                        AdLogBuilder.report(myObvaDexAdNative.obvaDexAD, s, ":", "exads", " 曝光成功__");
                    } else {
                        ObvaDexLogUtil.d("GDT CacheVideo  onADExpose Activity 已经被销毁！");
                    }
                }

                /**
                 * 广告点击回调
                 */
                @Override
                public void onADClick() {
                    ObvaDexLogUtil.d("GDT Video  Cache onADClick");
                    boolean destroyed = DeviceUtils.getInstance().isActivityDestroyed(activity);
                    if (!destroyed) {
                        QqAdCache.QqCacheEntry entry;
                        if (QqAdCache.getInstance().contains(myObvaDexAdNative)) {
                            entry = QqAdCache.getInstance().get(myObvaDexAdNative);
                            // A click on the ad is passed to the listener as a video bar click and
                            // dispatched as "ckads".
                            entry.listener.onAdVideoBarClick();
                            dispatch(activity, "ckads", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                        }
                        StringBuilder s = AdLogBuilder.start("GDT Cache激励视频:");
                        AdLogBuilder.report(myObvaDexAdNative.obvaDexAD, s, ":", "ckads", " 发生了点击__");
                    } else {
                        ObvaDexLogUtil.d("GDT CacheVideo onADClick Activity 已经被销毁！");
                    }
                }

                /**
                 * 视频播放完成回调
                 */
                @Override
                public void onVideoComplete() {
                    ObvaDexLogUtil.d("GDT Video  Cache onVideoComplete");
                    boolean destroyed = DeviceUtils.getInstance().isActivityDestroyed(activity);
                    if (!destroyed) {
                        if (QqAdCache.getInstance().contains(myObvaDexAdNative)) {
                            QqAdCache.QqCacheEntry entry = QqAdCache.getInstance().get(myObvaDexAdNative);
                            entry.listener.onVideoComplete();
                            // Playback completion is dispatched as "exadvs" after the listener
                            // hears of it.
                            dispatch(activity, "exadvs", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                        }
                        StringBuilder s = AdLogBuilder.start("GDT Cache激励视频:");
                        AdLogBuilder.report(myObvaDexAdNative.obvaDexAD, s, ":", "exadvs", " 播放完成_");
                    } else {
                        ObvaDexLogUtil.d("GDT CacheVideo onVideoComplete Activity 已经被销毁！");
                    }
                }

                /**
                 * 用户激励奖励回调
                 */
                @Override
                public void onReward() {
                    ObvaDexLogUtil.d("GDT Video  Cache onReward");
                    boolean destroyed = DeviceUtils.getInstance().isActivityDestroyed(activity);
                    if (!destroyed) {
                        if (QqAdCache.getInstance().contains(myObvaDexAdNative)) {
                            QqAdCache.QqCacheEntry entry = QqAdCache.getInstance().get(myObvaDexAdNative);
                            // The reward is always reported as verified with true; no event is
                            // dispatched, and the report is sent only when an entry exists.
                            entry.listener.onRewardVerify(true);
                            StringBuilder s = new StringBuilder().append("GDT Cache激励视频:");
                            AdLogBuilder.report(myObvaDexAdNative.obvaDexAD, s, ": 奖励成功__");
                        }
                    } else {
                        ObvaDexLogUtil.d("GDT CacheVideo onReward Activity 已经被销毁！");
                    }
                }

                /**
                 * 广告关闭回调
                 */
                @Override
                public void onADClose() {
                    ObvaDexLogUtil.d("GDT Video  Cache onADClose");
                    boolean destroyed = DeviceUtils.getInstance().isActivityDestroyed(activity);
                    if (!destroyed) {
                        if (QqAdCache.getInstance().contains(myObvaDexAdNative)) {
                            QqAdCache.QqCacheEntry entry = QqAdCache.getInstance().get(myObvaDexAdNative);
                            entry.listener.onAdClose();
                            dispatch(activity, "adclose", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                            // After a close, the entry is gone and removeCache resets
                            // isPreLoadSuccess, so a later showCache waits for a new onADLoad.
                            QqAdCache.getInstance().remove(myObvaDexAdNative);
                        }
                        // This runs on close whether or not an entry was found. It clears the
                        // three maps keyed by myObvaDexAdNative and its isPreLoadSuccess.
                        removeCache(myObvaDexAdNative);
                        // The close report is sent even when no entry was found.
                        StringBuilder s = new StringBuilder().append("GDT Cache激励视频:");
                        AdLogBuilder.report(myObvaDexAdNative.obvaDexAD, s, ":", "adclose", " 关闭_");
                    } else {
                        ObvaDexLogUtil.d("GDT CacheVideo onADClose Activity 已经被销毁！");
                    }
                }

                /**
                 * 广告错误回调
                 */
                @Override
                public void onError(AdError error) {
                    // The error code and message are logged before the activity check, so they are
                    // logged even when the rest of the callback is skipped.
                    ObvaDexLogUtil.d(AdLogBuilder.start("GDT Video 广告出错了：errcode:").append(error.getErrorCode()).append("  errMsg:").append(error.getErrorMsg()).toString());
                    boolean destroyed = DeviceUtils.getInstance().isActivityDestroyed(activity);
                    if (!destroyed) {
                        QqAdCache.QqCacheEntry entry;
                        if (QqAdCache.getInstance().contains(myObvaDexAdNative)) {
                            entry = QqAdCache.getInstance().get(myObvaDexAdNative);
                            // Chooses who hears the error. Example: an error before onADLoad finds
                            // no key in the map, so callBack.fail gets the message as a load
                            // failure; after onADLoad has stored true, the entry listener's
                            // onError gets the code and message instead.
                            if (preLoadSuccessMap.size() > 0 && preLoadSuccessMap.get(myObvaDexAdNative) != null) {

                                if (preLoadSuccessMap.get(myObvaDexAdNative)) {
                                    entry.listener.onError(error.getErrorCode(), error.getErrorMsg());
                                } else {
                                    callBack.fail(error.getErrorMsg());
                                }
                            } else {
                                callBack.fail(error.getErrorMsg());
                            }
                            // The "rade" event carries the fixed code "100014" and the SDK
                            // message, and then the entry is dropped so showCache can no longer
                            // find it.
                            dispatch(activity, "rade", myObvaDexAdNative.obvaDexAD, entry.bean, "100014", error.getErrorMsg(), entry.requestId, entry.bean.getExtra_info());
                            QqAdCache.getInstance().remove(myObvaDexAdNative);
                        } else {
                            // With no entry, which happens when the error arrives before the put
                            // after loadAD, only callBack.fail is called and no event is
                            // dispatched.
                            callBack.fail(error.getErrorMsg());
                        }
                        // All load state for this native is cleared on every error while the
                        // activity is alive, whether or not an entry existed.
                        removeCache(myObvaDexAdNative);
                        // The file log records the position id with the code "radfe".
                        LogFileUtils.writeLogAsync("GDT Cache激励视频返回错误:" + myObvaDexAdNative.obvaDexAD.getPositionid() + "_" + "BI代码_" + "radfe" + " " + "失败信息：" + error.getErrorMsg() + "__");
                    } else {
                        ObvaDexLogUtil.d("GDT CacheVideo onError Activity 已经被销毁！");
                    }
                }
            });

            // The cache entry is stored only after loadAD returns. Every callback looks it up by
            // myObvaDexAdNative, and any callback that runs before the put skips the listener and
            // dispatch steps.
            rewardVideoAD.loadAD();
            // The entry keeps this call's ad, bean, requestId and listener, so the callbacks and
            // showCache use them even after a later loadCache replaces the rewardVideoAD field.
            QqAdCache.QqCacheEntry entry = new QqAdCache.QqCacheEntry();
            entry.bean = bean;
            entry.listener = cacheListener;
            entry.requestId = requestId;
            entry.ad = rewardVideoAD;
            QqAdCache.getInstance().put(myObvaDexAdNative, entry);
        } catch (Throwable e) {
            e.printStackTrace();
            callBack.fail(String.valueOf(e));
        }
    }


    /**
     * Plays a preloaded ad for myObvaDexAdNative; the entry is not removed here, since onADClose
     * removes it after the ad is closed.
     */
    public void showCache(Activity activity, ObvaDexAD obvaDexAD, MyObvaDexAdNative myObvaDexAdNative) {
        // The GDT type tag is removed before the flag check, so it is cleared even when the show
        // is refused.
        if (ObvaDexGlobal.preAdTypeMap != null && ObvaDexGlobal.getInstance().preAdTypeMap.size() > 0) {
            ObvaDexGlobal.preAdTypeMap.remove(myObvaDexAdNative);
        }
        // False until onADLoad runs, and false again after a close or error has called
        // removeCache.
        if (!myObvaDexAdNative.isPreLoadSuccess) {
            ObvaDexLogUtil.d(true, "GDTCache Video 没有缓存成功,暂不能show,");
            return;
        }
        if (QqAdCache.getInstance().contains(myObvaDexAdNative)) {
            QqAdCache.QqCacheEntry entry = QqAdCache.getInstance().get(myObvaDexAdNative);
            // Plays the ad object stored in the entry by loadCache for this native.
            entry.ad.showAD();

        } else {
            // Reached when the flag is set but the entry has already been removed or was never
            // stored.
            ObvaDexLogUtil.e("请先预加载激励视频缓存后再调用show的方法");
        }


    }

    /**
     * This clears the maps and resets myObvaDexAdNative.isPreLoadSuccess. The QqAdCache entry is left
     * untouched.
     */
    public void removeCache(MyObvaDexAdNative myObvaDexAdNative) {
        // Resetting the flag first means that showCache returns early for this native until a new
        // onADLoad arrives.
        myObvaDexAdNative.isPreLoadSuccess = false;
        preLoadSuccessMap.remove(myObvaDexAdNative);
        ObvaDexGlobal.preAdTypeMap.remove(myObvaDexAdNative);
        DnGlobal.getInstance().preLoadChannelMap.remove(myObvaDexAdNative);
    }


}
