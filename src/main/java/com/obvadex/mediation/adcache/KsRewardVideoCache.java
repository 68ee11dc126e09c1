/*
 * Preloads a Kuaishou reward video through KsAdSDK and keeps it in KsAdCache, keyed by the
 * MyObvaDexAdNative, until it is shown. loadAd starts the SDK if needed and passes a cache entry
 * to a RewardVideoLoadListener. When a usable ad arrives, that listener stores the entry, sets the
 * preload flags (preLoadStatus, ObvaDexGlobal.preAdTypeMap, DnGlobal.preLoadChannelMap and
 * isPreLoadSuccess) and attaches a RewardInteractionListener. showCachedAd plays the stored ad
 * once the flag is set. Playback events go to the entry's listener and are reported through
 * dispatch, while a close or an error drops the entry and clears the flags through
 * removeFromCache.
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
import com.obvadex.mediation.util.AdSdkManager;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 快手Cache激励视频
 */
public class KsRewardVideoCache extends RewardDispatcher {

    public static final String TAG = "PreLoadKSAd";

    /**
     * Shared by every request on the singleton: each successful callback overwrites it with the
     * newest ad, so the per-request copy lives in the cache entry, not here.
     */
    private KsRewardVideoAd rewardVideoAd;

    /**
     * INSTANCE is built on the first getInstance call, when the JVM initializes this holder class,
     * so there is one cache object for the whole process.
     */
    private static class SingletonHolder {
        private static final KsRewardVideoCache INSTANCE = new KsRewardVideoCache();

        public static KsRewardVideoCache getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static KsRewardVideoCache getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Starts an asynchronous load and returns at once; success or failure arrives later on the
     * RewardVideoLoadListener, which reports to cacheCallBack and, after success, to listener.
     */
    public void loadAd(Activity activity, ObvaDexAD obvaDexAD, NewAdInfo.DataBean dataBean, String requestId, MyObvaDexAdNative myObvaDexAdNative, ObvaDexAdNative.RewardVideoAdCacheListener listener, CacheCallBack cacheCallBack) {
        // The entry carries the bean, listener and request id through the async load. It goes into
        // KsAdCache only on a successful load.
        KsAdCache.KsCacheEntry entry = new KsAdCache.KsCacheEntry();
        entry.bean = dataBean;
        entry.listener = listener;
        entry.requestId = requestId;

        // The SDK is started at most once per process, using the app id of the first bean that
        // reaches this point while the flag is false.
        if (!AdSdkManager.getInstance().initialized) {
            AdSdkManager.getInstance().init(activity, dataBean.getUnionInfo().getAppId());
        }

        String codeId = dataBean.getUnionInfo().getPositionId();
        // The position id must be a decimal number; a value such as "abc" makes Long.parseLong
        // throw NumberFormatException before any load is requested.
        KsScene scene = new KsScene.Builder(Long.parseLong(codeId)).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new RewardVideoLoadListener(this, activity, myObvaDexAdNative, cacheCallBack, obvaDexAD, entry));
    }

    /**
     * 预加载成功后置为true，出错时据此决定回调listener还是CacheCallBack
     */
    public static Map<ObvaDexAdNative, Boolean> preLoadStatus = new HashMap<>();

    /**
     * Plays a previously preloaded ad; it does nothing if the load has not finished successfully
     * or the entry is no longer cached.
     */
    public void showCachedAd(Activity activity, ObvaDexAD obvaDexAD, MyObvaDexAdNative myObvaDexAdNative) {
        // The type mark is cleared before the success check, so even a call that is refused here
        // drops the "KS" mark for this request.
        if (ObvaDexGlobal.preAdTypeMap != null && ObvaDexGlobal.getInstance().preAdTypeMap.size() > 0) {
            ObvaDexGlobal.preAdTypeMap.remove(myObvaDexAdNative);
        }

        if (!myObvaDexAdNative.isPreLoadSuccess) {
            ObvaDexLogUtil.d(true, "KSCache Video 没有缓存成功,暂不能show,");
            return;
        }

        // The entry is gone after a close or a playback error, so a second show for the same key
        // plays nothing.
        if (KsAdCache.getInstance().contains(myObvaDexAdNative)) {
            KsAdCache.KsCacheEntry entry = KsAdCache.getInstance().get(myObvaDexAdNative);
            // Playback callbacks come through the RewardInteractionListener attached at load time,
            // not through this call.
            entry.ad.showRewardVideoAd(activity, null);
        }
    }

    /**
     * 移除该广告的预加载状态记录
     */
    public void removeFromCache(MyObvaDexAdNative myObvaDexAdNative) {
        // Clears only the three flag maps; the KsAdCache entry is removed separately by the
        // callers that need that, and isPreLoadSuccess on the key is left as it is.
        preLoadStatus.remove(myObvaDexAdNative);
        ObvaDexGlobal.preAdTypeMap.remove(myObvaDexAdNative);
        DnGlobal.getInstance().preLoadChannelMap.remove(myObvaDexAdNative);
    }


    /**
     * Holds the request context across the SDK callback; all its handlers ignore events once the
     * activity is destroyed.
     */
    private static class RewardVideoLoadListener implements KsLoadManager.RewardVideoAdListener {
        private final KsRewardVideoCache cache;
        private final Activity activity;
        private final MyObvaDexAdNative mdnan;
        private final CacheCallBack callBack;
        private final ObvaDexAD ad;
        private final KsAdCache.KsCacheEntry entry;

        public RewardVideoLoadListener(KsRewardVideoCache cache, Activity activity, MyObvaDexAdNative mdnan, CacheCallBack callBack, ObvaDexAD ad, KsAdCache.KsCacheEntry entry) {
            this.cache = cache;
            this.activity = activity;
            this.mdnan = mdnan;
            this.callBack = callBack;
            this.ad = ad;
            this.entry = entry;
        }

        @Override
        public void onError(int code, String msg) {
            ObvaDexLogUtil.d("KS RewardVideo onAdError：" + msg);
            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                // An entry exists only after a successful load, so this branch covers errors that
                // come after the ad was cached; the else branch uses the entry built in loadAd.
                if (KsAdCache.getInstance().contains(mdnan)) {
                    KsAdCache.KsCacheEntry entry = KsAdCache.getInstance().get(mdnan);

                    // The route is chosen by the preload flag. true sends the error to the
                    // caller's listener; false or no record sends it to callBack. In this class
                    // the map only ever receives true, so an entry stored by onRewardVideoAdLoad
                    // always reaches entry.listener.
                    if (preLoadStatus.size() > 0 && preLoadStatus.get(mdnan) != null) {
                        if (preLoadStatus.get(mdnan)) {
                            entry.listener.onError(code, msg);
                        } else {
                            callBack.fail(msg);
                        }
                    } else {
                        callBack.fail(msg);
                    }

                    // The error is reported before the entry is removed, because dispatch still
                    // reads the bean and request id from it.
                    cache.dispatch(activity, "rade", ad, entry.bean, "100014", msg + "", entry.requestId, entry.bean.getExtra_info());
                    KsAdCache.getInstance().remove(mdnan);
                } else {
                    callBack.fail(msg);
                    cache.dispatch(activity, "rade", ad, entry.bean, "100014", msg + "", entry.requestId, entry.bean.getExtra_info());
                }

                LogFileUtils.writeLogAsync(AdLogBuilder.start("KS Cache激励视频返回错误:").append(ad.getPositionid()).append("_BI代码_").append("radfe").append(" 错误信息：").append(msg).append("__").toString());
                // Clears the flags in both branches, so a later showCachedAd call finds no preload
                // mark for this key.
                cache.removeFromCache(mdnan);
            } else {
                ObvaDexLogUtil.d("KS CacheVideo onError 当前Activity已经被销毁");
            }
        }

        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
            ObvaDexLogUtil.d("KS Video Cache onRewardVideoAdLoad！");
            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                // Only the first ad in the list is used. For example, with three ads, index 0 is
                // kept and the other two are ignored.
                if (adList != null && adList.size() > 0) {
                    cache.rewardVideoAd = adList.get(0);
                } else {
                    // An empty or null list fails the request and returns early, so nothing is
                    // cached and no flags are set.
                    callBack.fail("服务器返回的开屏数据为null!");
                    cache.dispatch(activity, "rade", ad, entry.bean, "100014", "list 为null", entry.requestId, entry.bean.getExtra_info());
                    return;
                }

                // An ad that reports itself disabled is treated the same as an empty list:
                // callBack fails and nothing is stored.
                if (cache.rewardVideoAd != null && cache.rewardVideoAd.isAdEnable()) {
                    entry.ad = cache.rewardVideoAd;
                    // The entry is stored before the flags are set, so any code that sees the
                    // preload flags can also find the ad in KsAdCache.
                    KsAdCache.getInstance().put(mdnan, entry);
                    callBack.success();

                    ObvaDexGlobal.preAdTypeMap.put(mdnan, "KS");
                    // From here on, errors for this key go to the caller's listener instead of the
                    // cache callback.
                    preLoadStatus.put(mdnan, true);
                    mdnan.isPreLoadSuccess = true;
                    DnGlobal.getInstance().preLoadChannelMap.put(mdnan, true);

                    // The interaction listener gets this load listener, so it can reach the
                    // activity, the key and the callback when playback events arrive.
                    entry.ad.setRewardAdInteractionListener(new RewardInteractionListener(this));
                    entry.listener.onADLoad();
                    entry.listener.onVideoCached();
                    // The success report uses the ad info carried on the key, while the error
                    // paths use the ObvaDexAD passed to loadAd.
                    cache.dispatch(activity, "rads", mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    AdLogBuilder.logEvent(mdnan.obvaDexAD, AdLogBuilder.start("KS Cache激励视频:"), ":", "rads", " 请求成功_");
                } else {
                    callBack.fail("服务器返回的开屏数据为null!");
                    cache.dispatch(activity, "rade", ad, entry.bean, "100014", "list 为null", entry.requestId, entry.bean.getExtra_info());
                }
            } else {
                ObvaDexLogUtil.d("KS CacheVideo  onADLoad Activity 已经被销毁！");
            }
        }

        /**
         * As an inner class it can read the outer listener's private fields through loadListener;
         * every handler first checks the activity, then looks the entry up fresh in KsAdCache.
         */
        private class RewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {
            private final RewardVideoLoadListener loadListener;

            public RewardInteractionListener(RewardVideoLoadListener rewardVideoLoadListener) {
                this.loadListener = rewardVideoLoadListener;
            }

            @Override
            public void onAdClicked() {
                ObvaDexLogUtil.d("KS RewardVideo onAdClicked");
                if (!DeviceUtils.getInstance().isActivityDestroyed(loadListener.activity)) {
                    if (KsAdCache.getInstance().contains(loadListener.mdnan)) {
                        KsAdCache.KsCacheEntry entry = KsAdCache.getInstance().get(loadListener.mdnan);
                        // A click is forwarded and reported only while the entry is cached, but it
                        // is logged even when the entry is missing.
                        entry.listener.onAdVideoBarClick();
                        loadListener.cache.dispatch(loadListener.activity, "ckads", loadListener.mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    }

                    AdLogBuilder.logEvent(loadListener.mdnan.obvaDexAD, AdLogBuilder.start("KS Cache激励视频:"), ":", "ckads", " 发生了点击__");
                } else {
                    ObvaDexLogUtil.d("KS CacheVideo onADClick Activity 已经被销毁！");
                }
            }

            @Override
            public void onPageDismiss() {
                ObvaDexLogUtil.d("KS RewardVideo onAdClose");
                if (!DeviceUtils.getInstance().isActivityDestroyed(loadListener.activity)) {
                    if (KsAdCache.getInstance().contains(loadListener.mdnan)) {
                        KsAdCache.KsCacheEntry entry = KsAdCache.getInstance().get(loadListener.mdnan);
                        entry.listener.onAdClose();
                        loadListener.cache.dispatch(loadListener.activity, "adclose", loadListener.mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                        // Closing ends the entry's life, so callbacks that arrive after this for
                        // the same key find no entry and only log.
                        KsAdCache.getInstance().remove(loadListener.mdnan);
                    }

                    // The flags are cleared even if the entry was already gone, so closing always
                    // leaves the key unmarked.
                    loadListener.cache.removeFromCache(loadListener.mdnan);
                    AdLogBuilder.logEvent(loadListener.mdnan.obvaDexAD, new StringBuilder().append("KS Cache激励视频:"), ":", "adclose", " 关闭_");
                } else {
                    ObvaDexLogUtil.d("KS CacheVideo onADClose Activity 已经被销毁！");
                }
            }

            @Override
            public void onRewardVerify() {
                ObvaDexLogUtil.d("KS RewardVideo onRewardVerify");
                if (!DeviceUtils.getInstance().isActivityDestroyed(loadListener.activity)) {
                    if (KsAdCache.getInstance().contains(loadListener.mdnan)) {
                        KsAdCache.KsCacheEntry entry = KsAdCache.getInstance().get(loadListener.mdnan);
                        // The SDK callback carries no result, so the reward is always reported as
                        // verified (true).
                        entry.listener.onRewardVerify(true);
                        AdLogBuilder.logMessage(loadListener.mdnan.obvaDexAD, new StringBuilder().append("KS Cache激励视频:"), ": 奖励成功__");
                    }
                } else {
                    ObvaDexLogUtil.d("KS CacheVideo onReward Activity 已经被销毁！");
                }
            }

            @Override
            public void onVideoPlayEnd() {
                ObvaDexLogUtil.d("KS RewardVideo onVideoComplete");
                if (!DeviceUtils.getInstance().isActivityDestroyed(loadListener.activity)) {
                    if (KsAdCache.getInstance().contains(loadListener.mdnan)) {
                        KsAdCache.KsCacheEntry entry = KsAdCache.getInstance().get(loadListener.mdnan);
                        entry.listener.onVideoComplete();
                        loadListener.cache.dispatch(loadListener.activity, "exadvs", loadListener.mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    }

                    AdLogBuilder.logEvent(loadListener.mdnan.obvaDexAD, AdLogBuilder.start("KS Cache激励视频:"), ":", "exadvs", " 播放完成_");
                } else {
                    ObvaDexLogUtil.d("KS onVideoComplete Activity 已经被销毁！");
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                ObvaDexLogUtil.d("KS RewardVideo onAdError：" + extra);
                if (!DeviceUtils.getInstance().isActivityDestroyed(loadListener.activity)) {
                    if (KsAdCache.getInstance().contains(loadListener.mdnan)) {
                        KsAdCache.KsCacheEntry entry = KsAdCache.getInstance().get(loadListener.mdnan);

                        // Uses the same routing as the load error: true goes to the listener,
                        // anything else goes to callBack. The SDK's extra value is turned into
                        // text and used as the message.
                        if (preLoadStatus.size() > 0 && preLoadStatus.get(loadListener.mdnan) != null) {
                            if (preLoadStatus.get(loadListener.mdnan)) {
                                entry.listener.onError(code, extra + "");
                            } else {
                                loadListener.callBack.fail(extra + "");
                            }
                        } else {
                            loadListener.callBack.fail(extra + "");
                        }

                        loadListener.cache.dispatch(loadListener.activity, "rade", loadListener.mdnan.obvaDexAD, entry.bean, "100014", extra + "", entry.requestId, entry.bean.getExtra_info());
                        // A playback error also drops the entry, so a cached ad that fails during
                        // playback cannot be shown again.
                        KsAdCache.getInstance().remove(loadListener.mdnan);
                    } else {
                        loadListener.callBack.fail(extra + "");
                    }

                    loadListener.cache.removeFromCache(loadListener.mdnan);
                    LogFileUtils.writeLogAsync("KS Cache激励视频返回错误:" + loadListener.mdnan.obvaDexAD.getPositionid() + "_BI代码_radfe 失败信息：" + extra + "__");
                } else {
                    ObvaDexLogUtil.d("KS CacheVideo onError Activity 已经被销毁！");
                }
            }

            @Override
            public void onVideoPlayStart() {
                ObvaDexLogUtil.d("KS RewardVideo onAdShow");
                if (!DeviceUtils.getInstance().isActivityDestroyed(loadListener.activity)) {
                    if (KsAdCache.getInstance().contains(loadListener.mdnan)) {
                        KsAdCache.KsCacheEntry entry = KsAdCache.getInstance().get(loadListener.mdnan);
                        // Playback start is treated as the exposure and reported with the "exads"
                        // event.
                        entry.listener.onAdShow();
                        loadListener.cache.dispatch(loadListener.activity, "exads", loadListener.mdnan.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    }

                    AdLogBuilder.logEvent(loadListener.mdnan.obvaDexAD, AdLogBuilder.start("KS Cache激励视频:"), ":", "exads", " 曝光成功__");
                } else {
                    ObvaDexLogUtil.d("KS CacheVideo  onADExpose Activity 已经被销毁！");
                }
            }

        }
    }
}
