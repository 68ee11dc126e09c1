/*
 * Preloads a reward video ad through ADSDK for one MyObvaDexAdNative handle and shows it later,
 * using that handle as the key for all shared state. preloadRewardVideo starts SDK init when the
 * global flag is unset and builds an AdRequest. It then creates a listener that forwards SDK
 * events to the handle's GenericAdCache entry and its cacheListener, and dispatches report codes.
 * It stores that entry and finally starts the load. onAdLoaded sets isPreLoadSuccess and the
 * static flag maps, and showRewardVideo replays the stored request with the same listener. A
 * dismiss or error clears those flags through removePreloadState, so each show needs its own
 * completed preload first.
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
 * <p>激励视频预加载管理器</p>
 */
public class RewardVideoPreloader extends RewardDispatcher {

    /**
     * 记录 ObvaDexAdNative 与预加载成功标记的映射
     */
    public static Map<ObvaDexAdNative, Boolean> preLoadSuccessMap = new HashMap<>();
    public static final String PRE_LOAD_TAG = "PreLoadGDTAd";

    /**
     * 单例模式
     */
    public static RewardVideoPreloader getInstance() {
        // The instance lives in the nested holder class, so it is built when InstanceHolder is
        // first initialized, and JVM class initialization creates it only once.
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static final RewardVideoPreloader instance = new RewardVideoPreloader();

        public static RewardVideoPreloader getInstance() {
            return instance;
        }
    }

    /**
     * Private, so the holder's static field is the only instance this class creates.
     */
    private RewardVideoPreloader() {

    }

    /**
     * bean.getUnionInfo(), myObvaDexAdNative.obvaDexAD and obvaDexAD are dereferenced directly and
     * must be non-null. A second call for the same native replaces its cache entry and listener.
     */
    public void preloadRewardVideo(final Activity activity, final ObvaDexAD obvaDexAD, final NewAdInfo.DataBean bean, final String requestId, final MyObvaDexAdNative myObvaDexAdNative, final ObvaDexAdNative.RewardVideoAdCacheListener cacheListener, final CacheCallBack callBack) {
        ObvaDexLogUtil.d(true, AdLogBuilder.start("TT appId:").append(bean.getUnionInfo().getAppId()).toString());
        ObvaDexLogUtil.d(true, "TT positionId:" + bean.getUnionInfo().getPositionId());
        // Init starts only while initOptSuccess is false. The method does not wait for either init
        // callback before building and loading the request below.
        if (!DnGlobal.getInstance().initOptSuccess) {
            //初始化SDK
            ADSDK.init(activity, new ADSDK.InitListener() {
                @Override
                public void initSuccess() {
                    DnGlobal.getInstance().initOptSuccess = true;
                    GlobalDataReporter.reportGlobalData();
                }

                @Override
                public void initFailed(int errorCode, String errorMessage) {
                    DnGlobal.getInstance().initOptSuccess = false;
                    // Init failure is reported as "adep" with no ad or bean, and the numeric code
                    // is turned into text, so code 5 is sent as "5".
                    dispatch(activity, "adep", null, null, errorCode + "", errorMessage, requestId, bean.getExtra_info());
                }
            });
        }

        // Defaults for reward fields that obvaDexAD leaves blank: empty strings for the texts and
        // 1 for the amount.
        String mUserId = "";
        String mExtraInfo = "";
        String mRewardName = "";
        int mRewardAmount = 1;

        if (!TextUtils.isEmpty(obvaDexAD.getRewardName())) {
            mRewardName = obvaDexAD.getRewardName();
        }

        // Only zero means "unset" here: an amount of 0 becomes 1, 3 stays 3, and a negative amount
        // is passed on as it is.
        if (obvaDexAD.getRewardAmount() != 0) {
            mRewardAmount = obvaDexAD.getRewardAmount();
        }

        if (!TextUtils.isEmpty(obvaDexAD.getUserID())) {
            mUserId = obvaDexAD.getUserID();
        }

        if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
            mExtraInfo = obvaDexAD.getExtendExtra();
        }
        // The ad data is a one-element JSON array of the ids used for this request. If a put
        // fails, the exception is only printed and the object is still added with the keys set so
        // far.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", bean.getUnionInfo().getAppId());
            jsonObject.put("adId", bean.getUnionInfo().getPositionId());
            jsonObject.put("adPlatform", bean.getAd_from());
            jsonObject.put("pkgName", DeviceInfoUtils.getPackageName(activity));
            jsonObject.put("requestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);

        // The code id comes from myObvaDexAdNative.obvaDexAD, not from the obvaDexAD parameter or the
        // bean's positionId.
        AdRequest adRequest = new AdRequest.Builder(activity)
                .setAdData(jsonArray.toString())
                .setCodeId(myObvaDexAdNative.obvaDexAD.getPositionid())          //广告代码位
                .setRewardAmount(mRewardAmount)      //设置激励视频奖励的数量
                .setRewardName(mRewardName)         //设置激励视频奖励的名称
                .setRewardUserID(mUserId)         //设置激励视频奖励的用户id
                .setRewardExtra(mExtraInfo)        //设置激励视频奖励的自定义信息
                .setRewardOrientation(activity.getResources().getConfiguration().orientation)//设置激励视频的播放方向
                .build();


        // Every callback first checks that the activity is not destroyed. When it is destroyed,
        // the callback only logs, so the cache entry, the flags and the callBack are left
        // untouched.
        RewardVideoAdListener rewardVideoAdListener = new RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                ObvaDexLogUtil.d("opt TT preload onAdShow");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    // The entry is read again at event time, so bean and requestId come from the
                    // latest preload stored for this native.
                    if (GenericAdCache.getInstance().contains(myObvaDexAdNative)) {
                        GenericAdCache.GenericCacheEntry entry = GenericAdCache.getInstance().get(myObvaDexAdNative);
                        entry.cacheListener.onAdShow();
                        dispatch(activity, "exads", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    }
                    LogFileUtils.writeLogAsync(AdLogBuilder.start("OPT TT" + "cache激励视频:").append(myObvaDexAdNative.obvaDexAD.getPositionid()).append(": 展示成功__").toString());
                    AdLogBuilder.log(myObvaDexAdNative.obvaDexAD, new StringBuilder().append("OPT TT" + "cache激励视频:"), ":", "exads", " 曝光成功__");
                } else {
                    ObvaDexLogUtil.d("OptTT CacheVideo  onAdShow Activity 已经被销毁！");
                }
            }

            @Override
            public void onAdReward() {
                ObvaDexLogUtil.d("opt TT preload onAdReward");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (GenericAdCache.getInstance().contains(myObvaDexAdNative)) {
                        GenericAdCache.getInstance().get(myObvaDexAdNative).cacheListener.onRewardVerify(true);
                        AdLogBuilder.log(myObvaDexAdNative.obvaDexAD, new StringBuilder().append("Opt TT" + "cache激励视频:"), ": 奖励成功_");
                    }
                } else {
                    ObvaDexLogUtil.d("OptTT CacheVideo  onAdReward Activity 已经被销毁！");
                }
            }

            @Override
            public void onAdVideoCompleted() {
                ObvaDexLogUtil.d("opt TT preload onAdVideoCompleted");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (GenericAdCache.getInstance().contains(myObvaDexAdNative)) {
                        GenericAdCache.GenericCacheEntry entry = GenericAdCache.getInstance().get(myObvaDexAdNative);
                        entry.cacheListener.onVideoComplete();
                        dispatch(activity, "exadvs", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    }
                    AdLogBuilder.log(myObvaDexAdNative.obvaDexAD, AdLogBuilder.start("Opt TT" + "cache激励视频:"), ":", "exadvs", " 播放完成_");
                } else {
                    ObvaDexLogUtil.d("OptTT CacheVideo  onAdVideoCompleted Activity 已经被销毁！");
                }
            }

            @Override
            public void onAdDismissed() {
                ObvaDexLogUtil.d("opt TT preload onAdDismissed");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (GenericAdCache.getInstance().contains(myObvaDexAdNative)) {
                        GenericAdCache.GenericCacheEntry entry = GenericAdCache.getInstance().get(myObvaDexAdNative);
                        entry.cacheListener.onAdClose();
                        dispatch(activity, "adclose", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                        // Removing the entry after close makes a later showRewardVideo log the
                        // "preload first" error until a new preload stores a fresh entry.
                        GenericAdCache.getInstance().remove(myObvaDexAdNative);
                    }
                    // Flags are cleared even when no entry existed, so a closed ad is never
                    // treated as still loaded.
                    removePreloadState(myObvaDexAdNative);
                    AdLogBuilder.log(myObvaDexAdNative.obvaDexAD, new StringBuilder().append("OPT TT" + "cache激励视频:"), ":", "adclose", " 关闭_");
                } else {
                    ObvaDexLogUtil.d("OptTT CacheVideo onAdDismissed Activity 已经被销毁！");
                }
            }

            @Override
            public void onAdLoaded() {
                ObvaDexLogUtil.d("opt TT preload onAdLoaded");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    // callBack.success runs whether or not a cache entry exists, and it runs
                    // before the flags are set. isPreLoadSuccess is the flag that showRewardVideo
                    // checks.
                    callBack.success();
                    preLoadSuccessMap.put(myObvaDexAdNative, true);
                    ObvaDexGlobal.preAdTypeMap.put(myObvaDexAdNative, "OptTT");
                    myObvaDexAdNative.isPreLoadSuccess = true;
                    if (GenericAdCache.getInstance().contains(myObvaDexAdNative)) {
                        GenericAdCache.GenericCacheEntry entry = GenericAdCache.getInstance().get(myObvaDexAdNative);
                        entry.cacheListener.onADLoad();
                        dispatch(activity, "rads", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    }
                    AdLogBuilder.log(myObvaDexAdNative.obvaDexAD, AdLogBuilder.start("OPT TT" + "cache 激励视频:"), ":", "rads", " 请求成功_");
                } else {
                    ObvaDexLogUtil.d("OptTT CacheVideo onAdLoaded Activity 已经被销毁！");
                }
            }

            // Exposure is only logged here; the "exads" report is sent from onAdShow.
            @Override
            public void onAdExposure() {
                ObvaDexLogUtil.d("opt TT preload onAdExposure");
            }

            @Override
            public void onAdError(AdError adError) {
                ObvaDexLogUtil.d(AdLogBuilder.start("opt TT preload onAdError:").append(adError.getErrorMessage()).toString());
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (GenericAdCache.getInstance().contains(myObvaDexAdNative)) {
                        GenericAdCache.GenericCacheEntry entry = GenericAdCache.getInstance().get(myObvaDexAdNative);
                        // The error is routed by load state. If this native was already marked
                        // loaded or cached, the caller's cacheListener.onError gets it. Otherwise,
                        // as for a failure before onAdLoaded with no map entry, the preload
                        // callBack.fail gets the message.
                        if (preLoadSuccessMap.size() > 0 && preLoadSuccessMap.get(myObvaDexAdNative) != null) {
                            if (preLoadSuccessMap.get(myObvaDexAdNative)) {
                                entry.cacheListener.onError(adError.getErrorCode(), adError.getErrorMessage());
                            } else {
                                callBack.fail(adError.getErrorMessage());
                            }
                        } else {
                            callBack.fail(adError.getErrorMessage());
                        }
                        // The report always uses the fixed code "100014", while the SDK's own
                        // message goes with it. The entry is then dropped, so a show needs a new
                        // preload.
                        dispatch(activity, "rade", myObvaDexAdNative.obvaDexAD, entry.bean, "100014", adError.getErrorMessage(), entry.requestId, entry.bean.getExtra_info());
                        GenericAdCache.getInstance().remove(myObvaDexAdNative);
                    } else {
                        // With no stored entry there is nothing to report against, so only the
                        // preload callback learns of the failure.
                        callBack.fail(adError.getErrorMessage());
                    }
                    removePreloadState(myObvaDexAdNative);
                    LogFileUtils.writeLogAsync("OPT TT" + "cache激励视频返回错误:" + myObvaDexAdNative.obvaDexAD.getPositionid() + "_BI代码_radfe 失败信息：" + adError.getErrorMessage() + "__");
                } else {
                    ObvaDexLogUtil.d("OptTT CacheVideo onAdError Activity 已经被销毁！");
                }
            }


            @Override
            public void onAdStatus(int code, Object obj) {
                ObvaDexLogUtil.d("opt TT preload onAdStatus AD_CACHEED:" + code);
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    // 1000：视频已缓存
                    if (code == 1000) {
                        ObvaDexLogUtil.d("opt TT preload onVideoCached");
                        preLoadSuccessMap.put(myObvaDexAdNative, true);
                        DnGlobal.getInstance().preLoadChannelMap.put(myObvaDexAdNative, true);
                        if (GenericAdCache.getInstance().contains(myObvaDexAdNative)) {
                            GenericAdCache.getInstance().get(myObvaDexAdNative).cacheListener.onVideoCached();
                            AdLogBuilder.log(myObvaDexAdNative.obvaDexAD, new StringBuilder().append("OPT TT" + "cache 激励视频:"), " 缓存成功_");
                        }
                    }
                } else {
                    ObvaDexLogUtil.d("OptTT CacheVideo onAdStatus Activity 已经被销毁！");
                }
            }

            @Override
            public void onAdClicked() {
                ObvaDexLogUtil.d("opt TT preload onAdClicked");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (GenericAdCache.getInstance().contains(myObvaDexAdNative)) {
                        GenericAdCache.GenericCacheEntry entry = GenericAdCache.getInstance().get(myObvaDexAdNative);
                        entry.cacheListener.onAdVideoBarClick();
                        dispatch(activity, "ckads", myObvaDexAdNative.obvaDexAD, entry.bean, "", "", entry.requestId, entry.bean.getExtra_info());
                    }
                    AdLogBuilder.log(myObvaDexAdNative.obvaDexAD, AdLogBuilder.start("OPT TT" + "cache激励视频:"), ":", "ckads", " 发生了点击__");
                } else {
                    ObvaDexLogUtil.d("OptTT CacheVideo  onAdClicked Activity 已经被销毁！");
                }
            }
        };
        //保存激励广告的 AdRequest、NewAdInfo.DataBean、RewardVideoAdCacheListener以及 RewardVideoAdListener，用于展示广告
        GenericAdCache.GenericCacheEntry cacheEntry = new GenericAdCache.GenericCacheEntry();
        // The stored request and videoListener are what showRewardVideo later hands back to ADSDK,
        // so showing uses the same code id and reward settings as the load.
        cacheEntry.request = adRequest;
        cacheEntry.bean = bean;
        cacheEntry.cacheListener = cacheListener;
        cacheEntry.videoListener = rewardVideoAdListener;
        // Every dispatch from the callbacks passes this requestId.
        cacheEntry.requestId = requestId;
        // Every listener callback finds its entry through myObvaDexAdNative, so the entry must be
        // stored before loading starts. Any callback that arrives without an entry skips
        // cacheListener and dispatch.
        GenericAdCache.getInstance().put(myObvaDexAdNative, cacheEntry);
        // Loading starts last, after the entry is stored, so a callback that arrives at once can
        // still find its entry.
        ADSDK.loadRewardVideoAdData(adRequest, rewardVideoAdListener);
    }

    public void showRewardVideo(final Activity activity, final ObvaDexAD obvaDexAD, final MyObvaDexAdNative myObvaDexAdNative) {
        ObvaDexLogUtil.d(true, AdLogBuilder.start("TT NewsNativehashCode值：").append(myObvaDexAdNative.hashCode()).toString());
        // The type marker for this native is removed on every show call, even when the flag check
        // below stops the show.
        if (ObvaDexGlobal.preAdTypeMap != null && ObvaDexGlobal.getInstance().preAdTypeMap.size() > 0) {
            ObvaDexGlobal.preAdTypeMap.remove(myObvaDexAdNative);
        }
        // Show trusts only isPreLoadSuccess, not preLoadSuccessMap. removePreloadState resets this
        // flag on a dismiss or error, so show waits for the next onAdLoaded.
        if (!myObvaDexAdNative.isPreLoadSuccess) {
            ObvaDexLogUtil.d(true, "Opt TTVideo没有缓存成功:");
        } else {
            if (GenericAdCache.getInstance().contains(myObvaDexAdNative)) {
                GenericAdCache.GenericCacheEntry entry = GenericAdCache.getInstance().get(myObvaDexAdNative);
                // The same listener instance receives the show events, so onAdShow, onAdReward and
                // onAdDismissed above report and clean up for this play.
                ADSDK.showRewardVideoAd(entry.request, entry.videoListener);
            } else {
                // Reached when the flag is still set but the entry is gone, such as after an error
                // or close that happened while the activity was destroyed.
                ObvaDexLogUtil.e("请先预加载激励视频缓存后再调用show的方法");
            }
        }
    }

    /**
     * Clears the three flag maps and isPreLoadSuccess for this native only. The GenericAdCache
     * entry is left as it is.
     */
    public void removePreloadState(MyObvaDexAdNative myObvaDexAdNative) {
        // Resetting this first makes showRewardVideo refuse this native until the next onAdLoaded
        // sets it again.
        myObvaDexAdNative.isPreLoadSuccess = false;
        preLoadSuccessMap.remove(myObvaDexAdNative);
        ObvaDexGlobal.preAdTypeMap.remove(myObvaDexAdNative);
        DnGlobal.getInstance().preLoadChannelMap.remove(myObvaDexAdNative);
    }
}
