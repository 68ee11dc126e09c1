/*
 * Preloads a rewarded video through a ZKAdNative created for each call and plays it later on
 * demand. preLoadRewardAd starts the load with an anonymous listener and stores the caller's
 * listener, config bean, request id and the native in ZkAdCache, keyed by the MyObvaDexAdNative
 * wrapper. Each SDK callback first checks that the activity is still alive, then looks up the
 * entry for that key, forwards the event to the stored listener and reports it through the
 * inherited dispatch method. Preload state for a key lives in preloadStateMap,
 * ObvaDexGlobal.preAdTypeMap, DnGlobal.preLoadChannelMap and ad.isPreLoadSuccess; showRewardAd
 * reads the flag, and removeCache clears all four after an error or a close.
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
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.managers.ZKAdManagerHolder;
import com.obvadex.zkad.managers.ZKAdNative;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName RewardAdPreloader
 * @Description 激励视频预加载实现类
 */
public class RewardAdPreloader extends RewardDispatcher {

    /**
     * Log tag for the callbacks that pass a tag; other log calls in this class use the
     * one-argument form.
     */
    public static final String TAG = "PreLoadObvaDexAd";

    /**
     * Static, so it is shared by every caller and outlives any single activity. The shown code
     * stores only true, from onADLoad or onVideoCached; removeCache deletes the key.
     */
    public static Map<ObvaDexAdNative, Boolean> preloadStateMap = new HashMap<>();

    /**
     * Always returns the same instance, which is created when SingletonHolder is first
     * initialised.
     */
    public static RewardAdPreloader getInstance() {
        return RewardAdPreloader.SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static final RewardAdPreloader INSTANCE = new RewardAdPreloader();

        public static RewardAdPreloader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 预加载激励视频
     *
     * @param activity       当前的Activity
     * @param obvaDexAD       DN 传递的广告对象信息
     * @param newAdBean      与此广告绑定的广告配置信息
     * @param requestId      随缓存保存、上报事件时使用的请求标识
     * @param ad             和预加载的广告对象有关的封装类
     * @param listener       广告结果的回调
     * @param obvaDexCallBack 预加载结果的回调
     */
    public void preLoadRewardAd(final Activity activity, ObvaDexAD obvaDexAD,
                                final NewAdInfo.DataBean newAdBean, final String requestId,
                                final MyObvaDexAdNative ad, final ObvaDexAdNative.RewardVideoAdCacheListener listener,
                                final CacheCallBack obvaDexCallBack) {
        // The position id comes from the obvaDexAD argument, while the events below use
        // ad.obvaDexAD.
        ZkAdRequest adRequest = new ZkAdRequest.Builder().setPositionId(obvaDexAD.getPositionid())

                .build();
        // A new native is made on every preload and saved as entry.ad, so showRewardAd plays the
        // same object that did the load.
        final ZKAdNative zkAd = ZKAdManagerHolder.get().createZKAdNative();
        //开始请求
        zkAd.loadRewardAd(activity, adRequest, new ZKAdNative.RewardVideoAdListener() {
            // An error goes to the stored listener only when the key's state is already true, so
            // the ad had loaded and failed later. For example, after onADLoad an error reaches
            // entry.listener.onError; before any success it goes to obvaDexCallBack.fail.
            @Override
            public void onAdError(int errorCode, String errorsMsg) {
                ObvaDexLogUtil.d(TAG, "Zk RewardVideo onAdError：" + errorsMsg);
                // When the activity is destroyed, no callback is invoked and the cache and flags
                // are left as they are.
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (ZkAdCache.getInstance().contains(ad)) {
                        //获取缓存的对应实体类
                        ZkAdCache.ZkCacheEntry entry = ZkAdCache.getInstance().get(ad);
                        if (preloadStateMap.size() > 0 && preloadStateMap.get(ad) != null) {
                            if (preloadStateMap.get(ad)) {
                                //说明已经缓存成功了
                                entry.listener.onError(errorCode, errorsMsg);
                            } else {
                                //视频没有被缓存成功，错误返回给UI
                                obvaDexCallBack.fail(errorsMsg);
                            }
                        } else {
                            //没有预加载状态，也返回给UI
                            obvaDexCallBack.fail(errorsMsg);
                        }
                        //上报错误事件
                        dispatch(activity, "rade", ad.obvaDexAD, entry.bean, errorCode + "", errorsMsg, entry.requestId, entry.bean.getExtra_info());
                        //出错后清除缓存
                        ZkAdCache.getInstance().remove(ad);
                    } else {
                        //没有缓存，直接回调失败
                        obvaDexCallBack.fail(errorsMsg);

                    }
                    // Runs whether or not an entry existed, so the flags are reset even for an
                    // error that arrives before the entry is stored.
                    removeCache(ad);
                    LogFileUtils.writeLogAsync("ZK Cache激励视频返回错误:" + ad.obvaDexAD.getPositionid() + "_BI代码_radfe "
                            + "失败信息：" + errorsMsg + "__");
                } else {
                    ObvaDexLogUtil.d("ZK CacheVideo onError Activity 已经被销毁！");
                }
            }

            // The preload callback hears of success before the flags are set, so code run inside
            // success() still sees the old state.
            @Override
            public void onADLoad() {
                ObvaDexLogUtil.d("Zk RewardVideo onADLoad");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    obvaDexCallBack.success();
                    // onADLoad and onVideoCached both mark the state true. Only onADLoad tags the
                    // ObvaDex type, and only onVideoCached sets the channel map.
                    preloadStateMap.put(ad, true);
                    //标记此缓存是 ObvaDex 类型
                    ObvaDexGlobal.preAdTypeMap.put(ad, "ObvaDex");
                    // showRewardAd checks this flag first. removeCache sets it back to false.
                    ad.isPreLoadSuccess = true;
                    // If the load finishes before the entry is put, the flags are still set, but
                    // no listener is told and no rads event is sent.
                    if (ZkAdCache.getInstance().contains(ad)) {
                        //获取缓存的对应实体类
                        ZkAdCache.ZkCacheEntry zkEntry = ZkAdCache.getInstance().get(ad);
                        zkEntry.listener.onADLoad();
                        // 上报事件。
                        dispatch(activity, "rads", ad.obvaDexAD, zkEntry.bean, "", "", zkEntry.requestId,
                                zkEntry.bean.getExtra_info());
                    }
                    StringBuilder builder = AdLogBuilder.create("ZK Cache激励视频:");
                    AdLogBuilder.logEvent(ad.obvaDexAD, builder, ":", "rads", " 请求成功_");
                } else {
                    ObvaDexLogUtil.d("ZK CacheVideo  onADLoad Activity 已经被销毁！");
                }
            }

            // Marks the key in DnGlobal's channel map as well. It forwards the event to the stored
            // listener but sends no dispatch event; only a local log is written.
            @Override
            public void onVideoCached() {
                ObvaDexLogUtil.d("Zk RewardVideo onVideoCached");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    preloadStateMap.put(ad, true);
                    DnGlobal.getInstance().preLoadChannelMap.put(ad, true);
                    if (ZkAdCache.getInstance().contains(ad)) {
                        //获取缓存的对应实体类
                        ZkAdCache.ZkCacheEntry entry = ZkAdCache.getInstance().get(ad);
                        entry.listener.onVideoCached();
                        StringBuilder builder = new StringBuilder().append("ZK Cache激励视频:");
                        AdLogBuilder.logMessage(ad.obvaDexAD, builder, ": 缓存成功_");

                    }
                } else {
                    ObvaDexLogUtil.d("ZK CacheVideo  onVideoCached Activity 已经被销毁！");
                }
            }

            // The verify result is passed through unchanged. No event is reported here.
            @Override
            public void onRewardVerify(boolean rewardVerify) {
                ObvaDexLogUtil.d("Zk RewardVideo onRewardVerify");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (ZkAdCache.getInstance().contains(ad)) {
                        //获取缓存的对应实体类
                        ZkAdCache.ZkCacheEntry entry = ZkAdCache.getInstance().get(ad);
                        entry.listener.onRewardVerify(rewardVerify);
                        StringBuilder builder = new StringBuilder().append("ZK Cache激励视频:");
                        AdLogBuilder.logMessage(ad.obvaDexAD, builder, ": 奖励成功__");
                    }
                } else {
                    ObvaDexLogUtil.d("ZK CacheVideo onReward Activity 已经被销毁！");
                }
            }

            // Only logs. The stored listener's onAdShow is fired from onAdExposed instead.
            @Override
            public void onAdShow() {
                ObvaDexLogUtil.d(TAG, "Zk RewardVideo onAdShow");

            }

            // A click reaches the stored listener as onAdVideoBarClick and is reported as ckads.
            // The local log is written even when no entry exists.
            @Override
            public void onAdClicked() {
                ObvaDexLogUtil.d(TAG, "Zk RewardVideo onAdClicked");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (ZkAdCache.getInstance().contains(ad)) {
                        //获取缓存的对应实体类
                        ZkAdCache.ZkCacheEntry entry = ZkAdCache.getInstance().get(ad);
                        entry.listener.onAdVideoBarClick();
                        //上报点击事件
                        dispatch(activity, "ckads", ad.obvaDexAD,
                                entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    }
                    StringBuilder builder = AdLogBuilder.create("ZK Cache激励视频:");
                    AdLogBuilder.logEvent(ad.obvaDexAD, builder, ":", "ckads", " 发生了点击__");
                } else {
                    ObvaDexLogUtil.d("ZK CacheVideo onADClick Activity 已经被销毁！");
                }
            }

            // After a close, the event is reported, then the entry and all preload flags are
            // cleared. Another show therefore needs a new preload.
            @Override
            public void onAdClose() {
                ObvaDexLogUtil.d(TAG, "Zk RewardVideo onAdClose");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (ZkAdCache.getInstance().contains(ad)) {
                        //获取缓存的对应实体类
                        ZkAdCache.ZkCacheEntry entry = ZkAdCache.getInstance().get(ad);
                        entry.listener.onAdClose();
                        //上报关闭事件
                        dispatch(activity, "adclose", ad.obvaDexAD,
                                entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                        //关闭后清除缓存
                        ZkAdCache.getInstance().remove(ad);
                    }
                    // Runs even without a cache entry, so a close always leaves isPreLoadSuccess
                    // false.
                    removeCache(ad);
                    StringBuilder builder = new StringBuilder().append("ZK Cache激励视频:");
                    AdLogBuilder.logEvent(ad.obvaDexAD, builder, ":", "adclose", " 关闭_");
                } else {
                    ObvaDexLogUtil.d("ZK CacheVideo onADClose Activity 已经被销毁！");
                }
            }

            // Exposure is what the stored listener sees as onAdShow, and it is reported as exads.
            @Override
            public void onAdExposed() {

                ObvaDexLogUtil.d(TAG, "Zk RewardVideo onAdExposed");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (ZkAdCache.getInstance().contains(ad)) {
                        //获取缓存的对应实体类
                        ZkAdCache.ZkCacheEntry entry = ZkAdCache.getInstance().get(ad);
                        entry.listener.onAdShow();
                        //上报曝光事件
                        dispatch(activity, "exads", ad.obvaDexAD,
                                entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    }
                    StringBuilder builder = AdLogBuilder.create("ZK Cache激励视频:");
                    AdLogBuilder.logEvent(ad.obvaDexAD, builder, ":", "exads", " 曝光成功__");
                } else {
                    ObvaDexLogUtil.d("ZK CacheVideo  onADExpose Activity 已经被销毁！");
                }
            }

            // Completion is forwarded and reported as exadvs. No cache state changes until
            // onAdClose.
            @Override
            public void onVideoComplete() {
                ObvaDexLogUtil.d("Zk RewardVideo onVideoComplete");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (ZkAdCache.getInstance().contains(ad)) {
                        //获取缓存的对应实体类
                        ZkAdCache.ZkCacheEntry entry = ZkAdCache.getInstance().get(ad);
                        entry.listener.onVideoComplete();
                        dispatch(activity, "exadvs",
                                ad.obvaDexAD, entry.bean, "", "", entry.requestId,
                                entry.bean.getExtra_info());
                    }
                    StringBuilder builder = AdLogBuilder.create("ZK Cache激励视频:");
                    AdLogBuilder.logEvent(ad.obvaDexAD, builder, ":", "exadvs", " 播放完成_");
                } else {
                    ObvaDexLogUtil.d("ZK CacheVideo onVideoComplete Activity 已经被销毁！");
                }
            }
        });
        //将数据缓存到ZkAd缓存中
        ZkAdCache.ZkCacheEntry entry = new ZkAdCache.ZkCacheEntry();
        // The listener passed here receives every later playback event through the callbacks
        // above.
        entry.listener = listener;
        // The bean supplies the extra info attached to every dispatched event.
        entry.bean = newAdBean;
        // The request id saved here, not a later one, tags all events for this preload.
        entry.requestId = requestId;
        // Keeps the native so showRewardAd can call showRewardAd on it.
        entry.ad = zkAd;
        // The entry is stored only after the request has started. Any callback that arrives before
        // this line finds no entry, so an early error goes to obvaDexCallBack, and other early
        // events reach no listener.
        ZkAdCache.getInstance().put(ad, entry);
    }


    /**
     * 播放缓存结束的激励视频
     *
     * @param activity 当前的Activity 上下文的处理
     * @param obvaDexAD DN传进来的DN广告对象
     * @param ad       与此广告有关的封装对象
     */
    public void showRewardAd(final Activity activity, ObvaDexAD obvaDexAD, MyObvaDexAdNative ad) {

        // Clears the ObvaDex type tag as soon as show is called. isPreLoadSuccess stays true until
        // a close or an error.
        if (ObvaDexGlobal.preAdTypeMap != null && ObvaDexGlobal.getInstance().preAdTypeMap.size() > 0) {
            ObvaDexGlobal.preAdTypeMap.remove(ad);
        }
        // There are three cases. Without a successful load, it only logs. If the key is loaded and
        // cached, it plays the ad. If the key is flagged as loaded but has no entry, it logs an
        // error. Nothing is returned to the caller in any case.
        if (!ad.isPreLoadSuccess) {
            ObvaDexLogUtil.d(true, "ZKCache Video 没有缓存成功,暂不能show,");
        } else if (ZkAdCache.getInstance().contains(ad)) {
            //获取缓存对应的实体类
            ZkAdCache.ZkCacheEntry entry = ZkAdCache.getInstance().get(ad);
            // Playback events then arrive through the listener registered in preLoadRewardAd for
            // this key.
            entry.ad.showRewardAd();
        } else {
            ObvaDexLogUtil.e("请先预加载激励视频缓存后再调用show的方法");
        }
    }


    /**
     * 移除预加载一些额外数据
     *
     * @param ad 和缓存的广告有关的封装对象类 当做key
     */
    public void removeCache(MyObvaDexAdNative ad) {
        // The key is also removed from ObvaDexGlobal and DnGlobal, which are shared with other
        // code.
        ad.isPreLoadSuccess = false;
        // Dropping the state means a later error for this key goes to the preload callback, not to
        // the stored listener.
        preloadStateMap.remove(ad);
        // This also removes the type tag when showRewardAd was never called.
        ObvaDexGlobal.preAdTypeMap.remove(ad);
        // Clears the flag that onVideoCached set in the channel map.
        DnGlobal.getInstance().preLoadChannelMap.remove(ad);
    }

}
