/*
 * Loads a reward video through ADSDK for one MyObvaDexAdNative key. It first registers an
 * ObvadexAdCache entry that holds the request, the listener and the request id, then routes each
 * ADSDK callback to that entry's cache listener and to dispatch stats. The same key also indexes
 * loadResults, ObvaDexGlobal.preAdTypeMap, DnGlobal.preLoadChannelMap and the key's own
 * isPreLoadSuccess flag. loadRewardVideo must run before showRewardVideo, which replays the stored
 * request with the stored listener. An error or a dismiss removes the cache entry and, through
 * removeCache, every bookkeeping mark for the key.
 */
package com.obvadex.mediation.adcache;

import android.app.Activity;
import android.text.TextUtils;

import com.obvadex.ad.sdk.api.ADSDK;
import com.obvadex.ad.sdk.api.AdError;
import com.obvadex.ad.sdk.api.AdRequest;
import com.obvadex.ad.sdk.api.listener.RewardVideoAdListener;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CacheCallBack;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceInfoUtils;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.GlobalDataReporter;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a reward video ad through ADSDK and keeps it per MyObvaDexAdNative in ObvadexAdCache.
 * showRewardVideo plays it only after onAdLoaded has set isPreLoadSuccess on that same object.
 */
public class OptGdtRewardVideoLoader extends RewardDispatcher {


    //预加载的标签
    public static final String PRE_LOAD_TAG = "PreLoadGDTAd";

    /**
     * Maps a key to true once onAdLoaded or an onAdStatus of 1000 has been seen, and removeCache
     * deletes the key. onAdError reads it to choose between cacheListener.onError and
     * callBack.fail. It is static and unsynchronised, and as a HashMap it matches keys by their
     * equals and hashCode.
     */
    public static Map<ObvaDexAdNative, Boolean> loadResults = new HashMap<>();


    public OptGdtRewardVideoLoader() {
    }

    /**
     * Returns the single instance held by OptGdtLoaderHolder, which the JVM builds when the holder
     * class is first used.
     */
    public static OptGdtRewardVideoLoader getInstance() {
        return OptGdtLoaderHolder.getInstance();
    }

    @Override
    public void loadRewardVideo(final Activity activity, ObvaDexAD obvaDexAD, final NewAdInfo.DataBean data,
                                final String requestId, final MyObvaDexAdNative myObvaDexAdNative,
                                final ObvaDexAdNative.RewardVideoAdCacheListener cacheListener,
                                final CacheCallBack callBack) {

        ObvaDexLogUtil.d(true, AdLogBuilder.startLog("opt GDTVideo appId:")
                .append(data.getUnionInfo().getAppId()).toString());
        ObvaDexLogUtil.d(true, "opt GDTVideo positionId:" + data.getUnionInfo().getPositionId());
        // Init is started only while initOptSuccess is false, so an init that failed is tried
        // again on the next load. The load further down is issued in the same call, without
        // waiting for initSuccess or initFailed.
        if (!DnGlobal.getInstance().initOptSuccess) {
            ADSDK.init(activity, new ADSDK.InitListener() {
                @Override
                public void initSuccess() {
                    DnGlobal.getInstance().initOptSuccess = true;
                    GlobalDataReporter.reportGlobalData();
                }

                @Override
                public void initFailed(int code, String msg) {
                    DnGlobal.getInstance().initOptSuccess = false;
                    // Reports the init failure as an "adep" stat with no ad or bean, and the code
                    // turned into a string, e.g. code 5 becomes "5".
                    dispatch(activity, "adep", null,
                            null, code + "", msg, requestId, data.getExtra_info());
                }
            });
        }


        // Each reward field falls back to a default when the ad gives none: an empty string for
        // the name, user id and extra, and 1 for the amount when getRewardAmount returns 0.
        String rewardName = "";
        if (!TextUtils.isEmpty(obvaDexAD.getRewardName())) {
            rewardName = obvaDexAD.getRewardName();
        }

        int rewardAmount = 1;
        if (obvaDexAD.getRewardAmount() != 0) {
            rewardAmount = obvaDexAD.getRewardAmount();
        }

        String rewardUserID = "";
        if (!TextUtils.isEmpty(obvaDexAD.getUserID())) {
            rewardUserID = obvaDexAD.getUserID();
        }

        String extendExtra = "";
        if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
            extendExtra = obvaDexAD.getExtendExtra();
        }

        // ad info passed along with the request
        JSONArray adDataArray = new JSONArray();
        // One JSON object is wrapped in an array and sent as a string, giving the shape
        // [{"appid":…,"adId":…,"adPlatform":…,"pkgName":…,"requestId":…}].
        JSONObject adDataJson = new JSONObject();
        try {
            adDataJson.put("appid", data.getUnionInfo().getAppId());
            adDataJson.put("adId", data.getUnionInfo().getPositionId());
            adDataJson.put("adPlatform", data.getAd_from());
            adDataJson.put("pkgName", DeviceInfoUtils.getPackageName(activity));
            adDataJson.put("requestId", requestId);
        } catch (JSONException e) {
            // A failed put is only printed, and the array is still sent with whatever keys were
            // set before it.
            e.printStackTrace();
        }
        adDataArray.put(adDataJson);


        // The code id comes from myObvaDexAdNative.obvaDexAD, not from the obvaDexAD parameter. The
        // parameter only supplies the reward fields.
        final AdRequest adRequest = new AdRequest.Builder(activity).setAdData(adDataArray.toString()).setCodeId(myObvaDexAdNative.obvaDexAD.getPositionid())
                .setRewardAmount(rewardAmount)
                .setRewardName(rewardName)
                .setRewardUserID(rewardUserID)
                .setRewardExtra(extendExtra)
                .setRewardOrientation(activity.getResources().getConfiguration().orientation).build();


        // Every callback except onAdExposure returns early when the activity is destroyed, so no
        // listener, stat or cleanup runs then. The callbacks look up the current cache entry
        // rather than using the captured cacheListener, so once the entry is removed its listener
        // hears nothing more.
        RewardVideoAdListener rewardVideoAdListener = new RewardVideoAdListener() {

            @Override
            public void onAdClicked() {
                ObvaDexLogUtil.d("opt GDT preload onAdClicked");
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("OptGdt Videocache onAdClicked 当前Activity已经被销毁！ ");
                    return;
                }
                // With an entry the click goes to the listener and a "ckads" stat; without one
                // only the log line runs.
                if (ObvadexAdCache.getInstance().contains(myObvaDexAdNative)) {
                    ObvadexAdCache.ObvadexCacheEntry entry = ObvadexAdCache.getInstance().get(myObvaDexAdNative);
                    entry.cacheListener.onAdVideoBarClick();
                    dispatch(activity, "ckads", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                }
                StringBuilder builder = AdLogBuilder.startLog("OPT GDTCache激励视频:");
                AdLogBuilder.logAction(myObvaDexAdNative.obvaDexAD, builder, ":", "ckads", " 发生了点击__");
            }

            @Override
            public void onAdError(AdError adError) {

                ObvaDexLogUtil.d(AdLogBuilder.startLog("opt GDT preload onAdError:")
                        .append(adError.getErrorMessage()).toString());
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("OptGdt Videocache onAdError 当前Activity已经被销毁！ ");
                    return;
                }
                if (ObvadexAdCache.getInstance().contains(myObvaDexAdNative)) {
                    ObvadexAdCache.ObvadexCacheEntry entry = ObvadexAdCache.getInstance().get(myObvaDexAdNative);
                    // The error goes to the cache listener only when a load or cache success was
                    // already recorded for this key. Otherwise it goes to callBack.fail. With no cache
                    // entry at all, callBack.fail is always used.
                    if (loadResults.size() > 0 && loadResults.get(myObvaDexAdNative) != null) {
                        if (loadResults.get(myObvaDexAdNative)) {
                            entry.cacheListener.onError(adError.getErrorCode(), adError.getErrorMessage());
                        } else {
                            callBack.fail(adError.errorMessage);
                        }
                    } else {
                        callBack.fail(adError.errorMessage);
                    }
                    // This stat always carries the fixed code "100014", whatever
                    // adError.getErrorCode returns.
                    dispatch(activity, "rade", myObvaDexAdNative.obvaDexAD,
                            entry.bean, "100014", adError.getErrorMessage(), entry.requestId, entry.bean.getExtra_info());
                    ObvadexAdCache.getInstance().remove(myObvaDexAdNative);
                } else {
                    callBack.fail(adError.errorMessage);
                }
                // Runs whether or not an entry existed, so after any handled error the key is gone
                // from all three maps and isPreLoadSuccess is false.
                removeCache(myObvaDexAdNative);
                LogFileUtils.writeLogAsync("OPT GDTCache激励视频返回错误:" + myObvaDexAdNative.obvaDexAD.getPositionid() + "_BI代码_radfe "
                        + "失败信息：" + adError.getErrorMessage() + "__");
            }

            @Override
            public void onAdReward() {
                ObvaDexLogUtil.d("opt GDT preload onAdReward");
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("OptGdt Videocache onAdReward 当前Activity已经被销毁！ ");
                    return;
                }
                if (ObvadexAdCache.getInstance().contains(myObvaDexAdNative)) {
                    ObvadexAdCache.ObvadexCacheEntry entry = ObvadexAdCache.getInstance().get(myObvaDexAdNative);
                    // The reward is always reported as verified, since onAdReward receives no
                    // value to check.
                    entry.cacheListener.onRewardVerify(true);
                    StringBuilder builder = new StringBuilder().append("Opt GDTCache激励视频:");
                    AdLogBuilder.logMessage(myObvaDexAdNative.obvaDexAD, builder, ": 奖励成功_");
                }
            }

            @Override
            public void onAdStatus(int status, Object message) {
                ObvaDexLogUtil.d("opt GDT preload onAdStatus AD_CACHEED:" + status);
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    return;
                }
                // 1000: the ad video has been cached
                if (status == 1000) {
                    ObvaDexLogUtil.d(true, "opt GDT preload onVideoCached");
                    // This also marks the key as loaded, so a later onAdError goes to
                    // cacheListener.onError rather than callBack.fail. Only this path in the file
                    // writes preLoadChannelMap.
                    loadResults.put(myObvaDexAdNative, true);
                    DnGlobal.getInstance().preLoadChannelMap.put(myObvaDexAdNative, true);
                    if (ObvadexAdCache.getInstance().contains(myObvaDexAdNative)) {
                        ObvadexAdCache.ObvadexCacheEntry entry = ObvadexAdCache.getInstance().get(myObvaDexAdNative);
                        entry.cacheListener.onVideoCached();
                        StringBuilder builder = new StringBuilder().append("OPT GDTCache 激励视频:");
                        AdLogBuilder.logMessage(myObvaDexAdNative.obvaDexAD, builder, ": 缓存成功_");
                    }
                }

            }

            @Override
            public void onAdLoaded() {
                ObvaDexLogUtil.d("opt GDT preload onAdLoaded");
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("OptGdt Videocache onAdLoaded 当前Activity已经被销毁！ ");
                    return;
                }
                // callBack.success fires even if the cache entry has already been removed. The "rads"
                // stat is sent only when the entry exists.
                callBack.success();
                // Setting isPreLoadSuccess here is what lets showRewardVideo go ahead for this
                // key, and preAdTypeMap records "OptGDT" as the key's channel.
                loadResults.put(myObvaDexAdNative, true);
                ObvaDexGlobal.preAdTypeMap.put(myObvaDexAdNative, "OptGDT");
                myObvaDexAdNative.isPreLoadSuccess = true;
                if (ObvadexAdCache.getInstance().contains(myObvaDexAdNative)) {
                    ObvadexAdCache.ObvadexCacheEntry entry = ObvadexAdCache.getInstance().get(myObvaDexAdNative);
                    entry.cacheListener.onADLoad();
                    dispatch(activity, "rads", myObvaDexAdNative.obvaDexAD,
                            entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                }
                StringBuilder builder = AdLogBuilder.startLog("OPT GDTCache 激励视频:");
                AdLogBuilder.logAction(myObvaDexAdNative.obvaDexAD, builder, ":", "rads", " 请求成功_");
            }

            @Override
            public void onAdExposure() {
                ObvaDexLogUtil.d("opt GDT preload onAdExposure");
            }

            @Override
            public void onAdShow() {
                ObvaDexLogUtil.d("opt GDT preload onAdShow");
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("OptGdt Videocache onAdShow 当前Activity已经被销毁！ ");
                    return;
                }
                if (ObvadexAdCache.getInstance().contains(myObvaDexAdNative)) {
                    ObvadexAdCache.ObvadexCacheEntry entry = ObvadexAdCache.getInstance().get(myObvaDexAdNative);
                    entry.cacheListener.onAdShow();
                    dispatch(activity, "exads", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                }
                LogFileUtils.writeLogAsync(AdLogBuilder.startLog("OPT GDTCache激励视频:")
                        .append(myObvaDexAdNative.obvaDexAD.getPositionid()).append(":展示成功__").toString());
                StringBuilder builder = new StringBuilder().append("OPT GDTCache激励视频:");
                AdLogBuilder.logAction(myObvaDexAdNative.obvaDexAD, builder, ":", "exads", " 曝光成功__");
            }

            @Override
            public void onAdDismissed() {
                ObvaDexLogUtil.d("opt GDT preload onAdDismissed");
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("OptGdt Videocache onAdDismissed 当前Activity已经被销毁！ ");
                    return;
                }
                if (ObvadexAdCache.getInstance().contains(myObvaDexAdNative)) {
                    ObvadexAdCache.ObvadexCacheEntry entry = ObvadexAdCache.getInstance().get(myObvaDexAdNative);
                    entry.cacheListener.onAdClose();
                    dispatch(activity, "adclose", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    // After a dismiss the entry is removed and removeCache clears
                    // isPreLoadSuccess, so showRewardVideo returns early for this key until
                    // loadRewardVideo runs again.
                    ObvadexAdCache.getInstance().remove(myObvaDexAdNative);
                }
                removeCache(myObvaDexAdNative);
                StringBuilder builder = new StringBuilder().append("OPT GDTTcache激励视频:");
                AdLogBuilder.logAction(myObvaDexAdNative.obvaDexAD, builder, ":", "adclose", " 关闭_");
            }

            @Override
            public void onAdVideoCompleted() {
                ObvaDexLogUtil.d("opt GDT preload onAdVideoCompleted");
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("OptGdt Videocache onAdVideoCompleted 当前Activity已经被销毁！ ");
                    return;
                }
                if (ObvadexAdCache.getInstance().contains(myObvaDexAdNative)) {
                    ObvadexAdCache.ObvadexCacheEntry entry = ObvadexAdCache.getInstance().get(myObvaDexAdNative);
                    entry.cacheListener.onVideoComplete();
                    // Completion is reported as an "exadvs" stat alongside the listener's
                    // onVideoComplete.
                    dispatch(activity, "exadvs", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                }

                StringBuilder builder = AdLogBuilder.startLog("Opt GDTCache激励视频:");
                AdLogBuilder.logAction(myObvaDexAdNative.obvaDexAD, builder, ":", "exadvs", " 播放完成_");
            }
        };

        // The entry is registered before the load starts, so any callback, even one fired during
        // loadRewardVideoAdData, finds it. Every dispatch receives the entry's request id.
        ObvadexAdCache.ObvadexCacheEntry cacheEntry = new ObvadexAdCache.ObvadexCacheEntry();
        cacheEntry.request = adRequest;
        cacheEntry.bean = data;
        cacheEntry.cacheListener = cacheListener;
        cacheEntry.videoListener = rewardVideoAdListener;
        cacheEntry.requestId = requestId;
        ObvadexAdCache.getInstance().put(myObvaDexAdNative, cacheEntry);
        // The request and listener passed here are the same objects stored in the entry, which
        // showRewardVideo reuses.
        ADSDK.loadRewardVideoAdData(adRequest, rewardVideoAdListener);

    }

    public void showRewardVideo(Activity activity, ObvaDexAD obvaDexAD, MyObvaDexAdNative myObvaDexAdNative) {
        ObvaDexLogUtil.d(true, AdLogBuilder.startLog("GDT NewsNativehashCode值：")
                .append(myObvaDexAdNative.hashCode()).toString());
        // The key's preAdTypeMap mark is dropped on every show attempt, including one that returns
        // early below.
        if (ObvaDexGlobal.preAdTypeMap != null && ObvaDexGlobal.getInstance().preAdTypeMap.size() > 0) {
            ObvaDexGlobal.preAdTypeMap.remove(myObvaDexAdNative);
        }

        // Only onAdLoaded sets this flag and only removeCache clears it, so a key that has merely
        // reached status 1000 cannot be shown yet.
        if (!myObvaDexAdNative.isPreLoadSuccess) {
            ObvaDexLogUtil.d("OPT GDTCache Video 没有缓存成功,暂不能show,");
            return;
        }

        if (ObvadexAdCache.getInstance().contains(myObvaDexAdNative)) {
            ObvadexAdCache.ObvadexCacheEntry entry = ObvadexAdCache.getInstance().get(myObvaDexAdNative);
            // Showing with the stored listener means show-time callbacks such as onAdShow and
            // onAdDismissed follow the same entry routing as load-time ones.
            ADSDK.showRewardVideoAd(entry.request, entry.videoListener);
        } else {
            ObvaDexLogUtil.e("请先预加载激励视频缓存后再调用show的方法");
        }
    }

    /**
     * Clears the three bookkeeping maps and isPreLoadSuccess. The ObvadexAdCache entry has to be
     * removed separately, as the error and dismiss callbacks do.
     */
    public void removeCache(MyObvaDexAdNative myObvaDexAdNative) {
        // Clearing the flag first makes showRewardVideo stop at its isPreLoadSuccess check for
        // this key.
        myObvaDexAdNative.isPreLoadSuccess = false;
        loadResults.remove(myObvaDexAdNative);
        ObvaDexGlobal.preAdTypeMap.remove(myObvaDexAdNative);
        DnGlobal.getInstance().preLoadChannelMap.remove(myObvaDexAdNative);
    }

    /**
     * Holder whose static field is built once, when the class is first initialised.
     */
    public static class OptGdtLoaderHolder {
        public static final OptGdtRewardVideoLoader INSTANCE = new OptGdtRewardVideoLoader();

        public static OptGdtRewardVideoLoader getInstance() {
            return INSTANCE;
        }
    }
}
