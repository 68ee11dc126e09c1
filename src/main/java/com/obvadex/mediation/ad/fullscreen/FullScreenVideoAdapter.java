/*
 * Loads full-screen video ads through the openadsdk TTAdNative API and keeps each loaded ad in
 * FullScreenCache, keyed by the ad native object, so it can be shown later. A load builds a
 * CacheEntry, makes sure the SDK is initialised with the server's app id, then requests the ad.
 * When the ad loads, the entry is cached and the native is marked as pre-loaded; when the video is
 * cached, the preload flag maps are set. showFullScreenVideoAd only plays an ad after such a load.
 * SDK events go to the caller's listener and most are also reported through the inherited
 * dispatch; errors and closes drop the cache entry and clear the preload flags.
 */
package com.obvadex.mediation.ad.fullscreen;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CacheCallBack;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.mediation.adcache.RewardDispatcher;
import com.obvadex.mediation.util.CsjSdkHelper;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.SdkInfo;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 全屏视频实现类
 */

public class FullScreenVideoAdapter extends RewardDispatcher {

    /**
     * Static and shared by every load, keyed by ad native. A key is set to true only once the SDK
     * reports the video file cached, and clearPreload removes it. onError reads it to choose
     * between the listener's onError and the CacheCallBack's fail.
     */
    public static Map<ObvaDexAdNative, Boolean> preLoadedFlagMap = new HashMap<>();

    /**
     * Returns the single instance held in SingletonHolder, which is created once when the holder
     * class is first loaded.
     */
    public static FullScreenVideoAdapter getInstance() {
        return FullScreenVideoAdapter.SingletonHolder.getInstance();
    }

    private FullScreenVideoAdapter() {
    }

    public static class SingletonHolder {
        public static final FullScreenVideoAdapter INSTANCE = new FullScreenVideoAdapter();

        public static FullScreenVideoAdapter getInstance() {
            return INSTANCE;
        }

    }

    /**
     * 全屏视频加载
     */
    public void loadFullScreenVideoAd(final Activity activity, final ObvaDexAD obvaDexAd, final NewAdInfo.DataBean dataBean, final String requestId, final MyObvaDexAdNative adNative, final ObvaDexAdNative.FullSreenVideoListener fullSreenVideoListener, final CacheCallBack callBack) {
        // Filled here and completed with the ad object on load; the load, cached and show
        // callbacks all read the request id, data bean and listener from the same entry.
        final FullScreenCache.CacheEntry cacheEntry = new FullScreenCache.CacheEntry();
        cacheEntry.listener = fullSreenVideoListener;
        cacheEntry.dataBean = dataBean;
        cacheEntry.requestId = requestId;

        // An orientation of 0 is treated as 1. For example, 0 or 1 picks the
        // rewardVideoWidthP/HeightP sizes, and 2 or any other value picks the ...L sizes.
        int orientation = obvaDexAd.getOrientation();
        if (orientation == 0) {
            orientation = 1;
        }
        int imageWidthPx;
        int imageHeightPx;
        if (orientation == 1) {
            imageWidthPx = DnGlobal.getInstance().rewardVideoWidthP;
            imageHeightPx = DnGlobal.getInstance().rewardVideoHeightP;
        } else {
            imageWidthPx = DnGlobal.getInstance().rewardVideoWidthL;
            imageHeightPx = DnGlobal.getInstance().rewardVideoHeightL;
        }
        String sdkAppID = SdkInfo.getAppId();
        ObvaDexLogUtil.d(true,"获取当前穿山甲初始化的appID:"+sdkAppID);
        ObvaDexLogUtil.d(true,"获取服务器传递的appID:"+dataBean.getUnionInfo().getAppId());
        //TT 渠道
        if (!TextUtils.isEmpty(sdkAppID)){
            // If the SDK was already initialised and the server sends a different, non-empty app
            // id, the SDK is reinitialised before initSdk runs again with the server's id.
            if (!TextUtils.isEmpty(dataBean.getUnionInfo().getAppId())){
                if (!dataBean.getUnionInfo().getAppId().equals(sdkAppID)){
                    SdkInfo.reinitSdk();
                    ObvaDexLogUtil.d(true,"从新执行以下穿山甲的初始化方法:");
                }
            }
            // download_tip 0 passes false to initSdk and any other value passes true. This choice
            // is the same whether or not the SDK had been initialised before.
            if (dataBean.getDownload_tip() == 0) {
                CsjSdkHelper.initSdk(activity,dataBean.getUnionInfo().getAppId(), false);
            }else {
                CsjSdkHelper.initSdk(activity,dataBean.getUnionInfo().getAppId(), true);
            }
        } else {
            // The SDK holds no app id yet, so it is initialised straight from the server's data,
            // without a reinit.
            ObvaDexLogUtil.d(true,"激励视频 App没有初始化过头条的广告，然后Show");
            if (dataBean.getDownload_tip() == 0) {
                CsjSdkHelper.initSdk(activity,dataBean.getUnionInfo().getAppId(), false);
            }else {
                CsjSdkHelper.initSdk(activity,dataBean.getUnionInfo().getAppId(), true);
            }
        }
        // The request uses the server's position id and the fixed express view size. Image sizes
        // and orientation come from the branch above, and deep links are always allowed.
        CsjSdkHelper.getAdManager().createAdNative(activity).loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId(dataBean.getUnionInfo().getPositionId())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(DnGlobal.getInstance().rewardVideoExpressVideSizeV1, DnGlobal.getInstance().rewardVideoExpressVideSizeV2)
                .setImageAcceptedSize(imageWidthPx, imageHeightPx)
                .setOrientation(orientation)
                .build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                ObvaDexLogUtil.e("FullScreenVideo onError: s:" + message + "  code值为：" + code);
                // Every callback does nothing but log once the activity is destroyed, so no cache
                // entry or preload flag is cleaned up in that case.
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    //判断缓存中是否有广告
                    if (FullScreenCache.getInstance().isCached(adNative)) {
                        // This is the entry currently cached for this native, which may come from
                        // an earlier successful load rather than from this call's cacheEntry.
                        FullScreenCache.CacheEntry cachedEntry = FullScreenCache.getInstance().getCache(adNative);
                        // The caller's listener hears onError only when the native's preload flag
                        // is true. A missing flag, a false flag or an empty map sends the failure
                        // to callBack.fail instead.
                        if (preLoadedFlagMap.size() > 0) {
                            if (preLoadedFlagMap.get(adNative) == null) {
                                callBack.fail(message);
                            } else {
                                if (preLoadedFlagMap.get(adNative)) {
                                    cachedEntry.listener.onError(code, message);
                                } else {
                                    callBack.fail(message);
                                }
                            }
                        } else {
                            callBack.fail(message);
                        }
                        // The error is reported only when an entry was cached, using that entry's
                        // data bean and request id; the entry is then dropped.
                        dispatch(activity,"rade",obvaDexAd,cachedEntry.dataBean,String.valueOf(AdErrorCode.ERROR_VIDEO),""+message,cachedEntry.requestId,cachedEntry.dataBean.getExtra_info());
                        FullScreenCache.getInstance().removeCache(adNative);

                    } else {
                        callBack.fail(message);
                    }
                    // Runs on every error while the activity is alive, cached entry or not, so a
                    // failed load never leaves stale preload flags behind.
                    FullScreenVideoAdapter.this.clearPreload(adNative);
                } else {
                    ObvaDexLogUtil.d("TT FullVideo onError 当前Activity已经被销毁");
                }

            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
                ObvaDexLogUtil.d("TT ：onFullScreenVideoAdLoad ");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    // The caller learns of success before the entry is cached. isPreLoadSuccess is
                    // the flag showFullScreenVideoAd checks before it will play anything.
                    callBack.success();
                    adNative.isPreLoadSuccess = true;
                    ObvaDexGlobal.preFSVideoAdTypeMap.put(adNative, "TTFullScreen");
                    cacheEntry.ad = ttFullScreenVideoAd;
                    // Replaces any earlier entry for the same native, so a later show plays the
                    // most recently loaded ad.
                    FullScreenCache.getInstance().putCache(adNative, cacheEntry);
                    cacheEntry.listener.onVideoLoad();
                } else {
                    ObvaDexLogUtil.d("TT FullScreenVideo 当前Activity已经被销毁");
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                ObvaDexLogUtil.d("TT ：onFullScreenVideoCached ");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    // Both preload maps are marked only now, once the video file is cached, not
                    // when the ad object loads.
                    preLoadedFlagMap.put(adNative, true);
                    DnGlobal.getInstance().preLoadFSChannelMap.put(adNative, true);
                    // The listener is taken from whatever entry is cached for the native, while
                    // the dispatch below uses this load's own entry.
                    if (FullScreenCache.getInstance().isCached(adNative)) {
                        FullScreenCache.CacheEntry cachedEntry = FullScreenCache.getInstance().getCache(adNative);
                        cachedEntry.listener.onVideoCached();
                    }
                    //rads 广告缓存成功
                    dispatch(activity,"rads",adNative.obvaDexAD,cacheEntry.dataBean,"","",cacheEntry.requestId,cacheEntry.dataBean.getExtra_info());

                } else {
                    ObvaDexLogUtil.d("TT FullScreenVideoCached 当前Activity已经被销毁");
                }
            }
        });
    }

    /**
     * 全屏视频展示接口
     */
    public void showFullScreenVideoAd(final Activity activity, final MyObvaDexAdNative adNative) {
        // Nothing is shown, and no callback fires, when the activity is gone or the preload has
        // not succeeded; both cases are only logged.
        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
            ObvaDexLogUtil.d("当前Activity已经被销毁，请稍后再试");
        } else {
            if (!adNative.isPreLoadSuccess) {
                ObvaDexLogUtil.d("预加载视频还没有成功，请稍后再试！");
            } else {
                // The ad type record is removed as soon as a show is attempted, before the cache
                // is checked.
                if (ObvaDexGlobal.preFSVideoAdTypeMap != null && ObvaDexGlobal.getInstance().preFSVideoAdTypeMap.size() > 0) {
                    ObvaDexGlobal.preFSVideoAdTypeMap.remove(adNative);
                }
                if (FullScreenCache.getInstance().isCached(adNative)) {
                    final FullScreenCache.CacheEntry cacheEntry = FullScreenCache.getInstance().getCache(adNative);
                    ObvaDexLogUtil.d("TT 调用全屏视频预加载接口 onshow方法");
                    // The interaction listener is set on the cached ad before it is shown, so the
                    // onAdShow event is not missed.
                    cacheEntry.ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            ObvaDexLogUtil.d("TT FullScreenVideo onAdShow");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                cacheEntry.listener.onAdShow();
                                dispatch(activity, "exads", adNative.obvaDexAD, cacheEntry.dataBean,"","",cacheEntry.requestId,cacheEntry.dataBean.getExtra_info());
                            } else {
                                ObvaDexLogUtil.d("TT FullScreenVideo onAdShow 当前Activity已经被销毁");
                            }

                        }

                        @Override
                        public void onAdVideoBarClick() {
                            ObvaDexLogUtil.d("TT FullScreenVideo onclick");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                cacheEntry.listener.onAdClick();
                                dispatch(activity,"ckads",adNative.obvaDexAD,cacheEntry.dataBean,"","",cacheEntry.requestId,cacheEntry.dataBean.getExtra_info());
                            } else {
                                ObvaDexLogUtil.d("TT FullScreenVideo onAdShow 当前Activity已经被销毁");
                            }

                        }

                        // Closing is the only show event that ends the cycle: it drops the cache
                        // entry and clears the preload flags, so a new load is needed before the
                        // next show.
                        @Override
                        public void onAdClose() {
                            ObvaDexLogUtil.d("TT FullScreenVideo onAdClose");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                cacheEntry.listener.onAdClose();
                                dispatch(activity, "adclose", adNative.obvaDexAD, cacheEntry.dataBean,"","",cacheEntry.requestId,cacheEntry.dataBean.getExtra_info());
                                FullScreenCache.getInstance().removeCache(adNative);
                                FullScreenVideoAdapter.this.clearPreload(adNative);
                            } else {
                                ObvaDexLogUtil.d("TT FullScreenVideo onAdClose 当前Activity已经被销毁");
                            }

                        }

                        @Override
                        public void onVideoComplete() {
                            ObvaDexLogUtil.d("TT FullScreenVideo onVideoComplete");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                cacheEntry.listener.onVideoComplete();
                                dispatch(activity,"exadvs",adNative.obvaDexAD,cacheEntry.dataBean,"","",cacheEntry.requestId,cacheEntry.dataBean.getExtra_info());
                            } else {
                                ObvaDexLogUtil.d("TT FullScreenVideo onVideoComplete 当前Activity已经被销毁");
                            }
                        }

                        // A skip goes only to the caller's listener and, unlike the other events,
                        // is not dispatched.
                        @Override
                        public void onSkippedVideo() {
                            ObvaDexLogUtil.d("TT FullScreenVideo onSkippedVideo");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                cacheEntry.listener.onSkippedVideo();
                            } else {
                                ObvaDexLogUtil.d("TT FullScreenVideo onSkippedVideo 当前Activity已经被销毁");
                            }

                        }
                    });
                    // Plays the ad in the given activity. The callbacks above then check that same
                    // activity before they forward anything.
                    cacheEntry.ad.showFullScreenVideoAd(activity);
                } else {
                    // Reached when isPreLoadSuccess is true but no entry is cached, for example
                    // after an earlier show was closed and dropped the entry.
                    ObvaDexLogUtil.e("请先预加载全屏视频缓存后再调用show的方法");
                }

            }
        }

    }

    /**
     * 清除预加载的标记
     *
     * @param adNative 标识符
     */
    public void clearPreload(MyObvaDexAdNative adNative) {
        // Clears the same native from all three preload maps: the two static ones and the one in
        // DnGlobal. Removing a key that is absent has no effect.
        FullScreenVideoAdapter.preLoadedFlagMap.remove(adNative);
        ObvaDexGlobal.preFSVideoAdTypeMap.remove(adNative);
        DnGlobal.getInstance().preLoadFSChannelMap.remove(adNative);
    }
}
