/*
 * Uses its constructors as commands, not to build state. The Context, enableLog, publisherID and
 * appKey constructor initializes the SDK: it requests the init config again when needed, clears
 * expired cache files, runs SdkInitializer, shows a float window when openWindow is 1, and
 * dispatches BiCacheUploader. The ad request constructors pack their arguments into an array for
 * AdRequestHandler through ObvaDexDispatcher. The two show constructors look up the channel tag
 * stored for an adNative in ObvaDexGlobal.preAdTypeMap or preFSVideoAdTypeMap and call the
 * matching preloader. They depend on an entry for that same adNative already being present, and
 * the log text asks callers to show only after onADLoad.
 */
package com.obvadex.start;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.b.utils.SdkCacheUtils;
import com.obvadex.floatwindow.manager.FloatWindowManager;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.CacheFileUtils;
import com.obvadex.mediation.util.SdkInitializer;
import com.obvadex.mediation.util.StoragePathUtils;
import com.obvadex.mediation.adload.request.AdRequestHandler;
import com.obvadex.mediation.adload.request.BiCacheUploader;
import com.obvadex.mediation.adload.request.InitServer;
import com.obvadex.mediation.ad.fullscreen.FullScreenVideoAdapter;
import com.obvadex.mediation.ad.fullscreen.KsFullScreenVideoAdapter;
import com.obvadex.mediation.adcache.GdtRewardVideoCache;
import com.obvadex.mediation.adcache.KsRewardVideoCache;
import com.obvadex.mediation.adcache.MtgRewardVideoPreloader;
import com.obvadex.mediation.adcache.OptGdtRewardVideoLoader;
import com.obvadex.mediation.adcache.RewardAdPreloader;
import com.obvadex.mediation.adcache.RewardVideoPreloader;
import com.obvadex.mediation.adcache.TtRewardVideoPreloader;
import com.obvadex.mediation.adcache.SigMobRewardVideoCache;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.io.File;
import java.util.Map;

public class ObvaDexMainSDK {

    /**
     * Initialization constructor. Each step that may fail on its own has its own try, and an outer
     * catch turns anything else into a single warning log.
     */
    public ObvaDexMainSDK(Context context, boolean enableLog, String publisherID, String appKey){
        try {
            // The log flag is passed in negated, so true from the caller reaches initParams as
            // false.
            ObvaDexGlobal.initParams(context, !enableLog);
            Object[] args = new Object[]{context};

            // Request the init config again when there is no cache, the cache is older than 12 hours, or it is empty
            try {
                // A missing key yields -1, which the check below treats as no cache.
                int userCacheValue = SdkCacheUtils.getInstance().getIntValue(DnGlobal.getInstance().useCacheKey, -1);
                ObvaDexLogUtil.d("userCacheValue："+userCacheValue);
                if(userCacheValue <= 0 ){
                    ObvaDexDispatcher.dispatcher(InitServer.class, args);
                }else{
                    int nowSec = (int)(System.currentTimeMillis()/1000);
                    // A missing timestamp reads as 0, so the interval equals the current epoch
                    // seconds and always exceeds the limit, which triggers a request.
                    int cacheSec = SdkCacheUtils.getInstance().getIntValue(DnGlobal.getInstance().useCacheTimeKey, 0);
                    int timeInterVal = nowSec - cacheSec;
                    ObvaDexLogUtil.d("timeInterVal："+timeInterVal);
                    // The limit is 43200 seconds. A config cached at second 1000 is refreshed from
                    // second 44201 onward, while an interval of exactly 43200 still counts as
                    // fresh.
                    if(timeInterVal > 12 * 60 * 60){
                        ObvaDexDispatcher.dispatcher(InitServer.class, args);
                    }else{
                        String result = SdkCacheUtils.getInstance().getValue(DnGlobal.getInstance().initGetValueKey);

                        // The config is fresh by age but the stored result is null or empty, so it
                        // is requested again.
                        if(TextUtils.isEmpty(result)){
                            ObvaDexLogUtil.d( "result is null："  );
                            ObvaDexDispatcher.dispatcher(InitServer.class, args);
                        }
                    }
                }
            }catch (Throwable throwable){
                // A failure in the refresh check is only printed, so expired cache cleanup still
                // runs.
                throwable.printStackTrace();
            }
            try {
                CacheFileUtils.clearExpiredCache(context);
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
            // This call has no try of its own. If it throws, control jumps to the outer catch,
            // which skips the float window and BiCacheUploader.
            SdkInitializer.init(context);

            if(DnGlobal.getInstance().openWindow == 1){
                try{
                    // If building the path throws, LogCachePath keeps whatever value it had
                    // before, and the window setup below still runs with it. A null becomes the
                    // text "null" when concatenated.
                    ObvaDexGlobal.getInstance().LogCachePath  = StoragePathUtils.getStoragePath(context) + File.separator + "obvaDex";
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
                try{
                    FloatWindowManager.getInstance().setPath(ObvaDexGlobal.getInstance().LogCachePath + "/MethodCallStep.txt");
                    FloatWindowManager.getInstance().show(context);
                }catch (Throwable throwable){
                    // Any throwable from setPath or show lands here and logs the same permission
                    // message.
                    ObvaDexLogUtil.d(true,"app not open folat permission");
                }
            }

            // Dispatched last, so it runs only when nothing before it escaped to the outer catch.
            ObvaDexDispatcher.dispatcher(BiCacheUploader.class, args);
        }catch (Throwable throwable){
            // getMessage may be null, and the warning is still logged.
            ObvaDexLogUtil.w(AdLogBuilder.create("init try catch exception:").append(throwable.getMessage()).toString());
        }

    }

    /**
     * The ad request constructors differ only in the listener type. Overload resolution picks one
     * at compile time, and each sends the same three-element array of context, ad and listener to
     * AdRequestHandler.
     */
    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.SplashListener splashListener){
        ObvaDexDispatcher.dispatcher(AdRequestHandler.class, new Object[]{context, obvaDexAD, splashListener});
    }

    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.ObvaDexBannerADListener obvaDexBannerADListener){
        ObvaDexDispatcher.dispatcher(AdRequestHandler.class, new Object[]{context, obvaDexAD, obvaDexBannerADListener});
    }
    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.ObvadexInterstitialADListener obvadexInterstitialADListener){
        ObvaDexDispatcher.dispatcher(AdRequestHandler.class, new Object[]{context, obvaDexAD, obvadexInterstitialADListener});
    }
    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.ObvaDexTemplateListener obvaDexTemplateListener){
        ObvaDexDispatcher.dispatcher(AdRequestHandler.class, new Object[]{context, obvaDexAD, obvaDexTemplateListener});
    }

    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.DrawFeedAdListener drawFeedAdListener){
        ObvaDexDispatcher.dispatcher(AdRequestHandler.class, new Object[]{context, obvaDexAD, drawFeedAdListener});
    }

    /**
     * The reward video and natives requests accept any Context, while the other request
     * constructors require an Activity.
     */
    public ObvaDexMainSDK(Context context, ObvaDexAD obvaDexAD, ObvaDexAdNative.RewardVideoAdListener rewardVideoAdListener){
        ObvaDexDispatcher.dispatcher(AdRequestHandler.class, new Object[]{context, obvaDexAD, rewardVideoAdListener});
    }

    public ObvaDexMainSDK(Context context, ObvaDexAD obvaDexAD, ObvaDexAdNative.ObvaDexNativesListener obvaDexNativesListener){
        ObvaDexDispatcher.dispatcher(AdRequestHandler.class, new Object[]{context, obvaDexAD, obvaDexNativesListener});
    }

    /**
     * 预加载激励视频的接口
     */
    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.RewardVideoAdCacheListener rewardVideoAdCacheListener, MyObvaDexAdNative adNative) {
        ObvaDexLogUtil.d(true,"调用激励视频LoadAd的方法");
        // A null adNative throws here, before anything is dispatched.
        ObvaDexLogUtil.d(true,"ObvaDexMainSDK preLoadRewardAd hashCode值："+adNative.hashCode());
        // The preload form passes a fourth element, adNative. The show constructor later uses that
        // same object as its map key.
        ObvaDexDispatcher.dispatcher(AdRequestHandler.class, new Object[]{context, obvaDexAD, rewardVideoAdCacheListener, adNative});
    }

    
    /**
     * Shows a preloaded reward video using the channel tag that ObvaDexGlobal.preAdTypeMap holds
     * for this adNative. Lookup relies on adNative's equals and hashCode.
     */
    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, MyObvaDexAdNative adNative) {
        ObvaDexLogUtil.d(true,"调用激励视频showAd的方法");

        ObvaDexLogUtil.d(true,"ObvaDexMainSDK show hashCode值："+adNative.hashCode());

        Map<ObvaDexAdNative, String> preAdTypeMap = ObvaDexGlobal.preAdTypeMap;
        // A null or empty map means no ad is ready for any adNative, so only an error is logged
        // and nothing is shown.
        if (preAdTypeMap != null && preAdTypeMap.size() > 0) {
            ObvaDexLogUtil.d(true,"preAdTypeMap不为null");
            // If the map has entries but none for this adNative, the constructor returns silently,
            // with no log or callback.
            if (ObvaDexGlobal.preAdTypeMap.containsKey(adNative)) {
                ObvaDexLogUtil.d(true,"缓存包含当前的广告位：");
                // Switching on a String throws NullPointerException if the stored tag is null.
                switch (ObvaDexGlobal.preAdTypeMap.get(adNative)) {
                    case "TT":
                        ObvaDexLogUtil.d(true,"调用头条的show 方法");
                        TtRewardVideoPreloader.getInstance().showRewardVideo(context, obvaDexAD, adNative);
                        break;
                    case "GDT":
                        ObvaDexLogUtil.d(true,"调用广点通的show 方法");
                        GdtRewardVideoCache.getInstance().showCache(context, obvaDexAD, adNative);
                        break;
                    case "OptGDT":
                        ObvaDexLogUtil.d(true,"调用Opt广点通的show 方法");
                        OptGdtRewardVideoLoader.getInstance().showRewardVideo(context,obvaDexAD,adNative);
                        break;
                    // The tag alone selects the show path. For example, "OptTT" goes to
                    // RewardVideoPreloader rather than TtRewardVideoPreloader, and "OptGDT" goes
                    // to OptGdtRewardVideoLoader rather than GdtRewardVideoCache.
                    case "OptTT":
                        ObvaDexLogUtil.d(true,"调用Opt头条的show 方法");
                        RewardVideoPreloader.getInstance().showRewardVideo(context, obvaDexAD, adNative);
                        break;
                    case "ObvaDex":
                        ObvaDexLogUtil.d(true,"调用Donews的show 方法");
                        RewardAdPreloader.getInstance().showRewardAd(context, obvaDexAD, adNative);
                        break;
                    case "KS":
                        ObvaDexLogUtil.d(true,"调用快手的show 方法");
                        KsRewardVideoCache.getInstance().showCachedAd(context, obvaDexAD, adNative);
                        break;
                    case "SigMob":
                        ObvaDexLogUtil.d(true,"调用SigMob的show 方法");
                        SigMobRewardVideoCache.getInstance().showAd(context, obvaDexAD, adNative);
                        break;
                    case "MTG":
                        ObvaDexLogUtil.d(true,"调用MTG的show 方法");
                        MtgRewardVideoPreloader.getInstance().show(context, obvaDexAD, adNative);
                        break;
                    default:
                        // An unknown tag only logs an error, and its entry stays in the map.
                        ObvaDexLogUtil.e("SDK don't have this channel");
                        break;
                }
            }
        } else {
            ObvaDexLogUtil.e("please invoke showAD method after callback \"onADLoad\" ");
        }
    }

    /**
     * 预加载全屏视频
     */
    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.FullSreenVideoListener fullSreenVideoListener, MyObvaDexAdNative adNative) {
        ObvaDexLogUtil.d("调用全屏视频preloadAd的方法");
        ObvaDexLogUtil.d("ObvaDexMainSDK preLoadFullScreen hashCode值："+adNative.hashCode());

        ObvaDexDispatcher.dispatcher(AdRequestHandler.class, new Object[]{context, obvaDexAD, fullSreenVideoListener, adNative});
    }


    /**
     * Shows a preloaded full-screen video. It works like the reward video show but uses
     * preFSVideoAdTypeMap and passes no ObvaDexAD to the adapters.
     */
    public ObvaDexMainSDK(Activity context, MyObvaDexAdNative adNative) {
        ObvaDexLogUtil.d("调用全屏视频showAd的方法");

        // A null adNative throws here, before the map lookup.
        ObvaDexLogUtil.d("ObvaDexMainSDK show hashCode值："+adNative.hashCode());

        Map<ObvaDexAdNative, String> preFSVideoAdTypeMap = ObvaDexGlobal.preFSVideoAdTypeMap;
        if (preFSVideoAdTypeMap != null && preFSVideoAdTypeMap.size() > 0) {
            ObvaDexLogUtil.d("preFSVideoAdTypeMap不为null");
            // A missing key returns silently, just as it does in the reward video show.
            if (ObvaDexGlobal.preFSVideoAdTypeMap.containsKey(adNative)) {
                ObvaDexLogUtil.d(true,"缓存包含当前的广告位：");
                // Only "TTFullScreen" and "KSFullScreen" have show paths, and a null tag throws
                // NullPointerException from the switch.
                switch (ObvaDexGlobal.preFSVideoAdTypeMap.get(adNative)) {
                    case "TTFullScreen":
                        ObvaDexLogUtil.d(true,"调用头条的show 方法");
                        FullScreenVideoAdapter.getInstance().showFullScreenVideoAd(context,adNative);
                        break;
                    case "KSFullScreen":
                        ObvaDexLogUtil.d(true,"调用快手的show 方法");
                        KsFullScreenVideoAdapter.getInstance().showFullScreenVideo(context,adNative);
                        break;
                    
                    default:
                        // Any other tag only logs an error, and the map entry is left in place.
                        ObvaDexLogUtil.e("SDK don't have this channel");
                        break;
                }
            }
        } else {
            // The same message is logged as for reward video when no full-screen ad is waiting for
            // any adNative.
            ObvaDexLogUtil.e("please invoke showAD method after callback \"onADLoad\" ");
        }
        
        
    }




}
