/*
 * Picks an ad network adapter for each ad request and walks a fallback chain over the entries the
 * server returned. excute reads the request array, chooses a branch by the type of the caller's
 * listener, and dispatches the adapter that matches ad_from of entry 0 through ObvaDexDispatcher.
 * Adapters report failures back through the onError* fallback methods, which dispatch the adapter
 * for the next position until the last entry, and only then post the failure to the caller's
 * listener on the global handler. Native feed ads are instead collected by onScuccess and onError
 * in nativeDataList until the success and error counts add up to totalCount. The listeners,
 * adCount, counters and list are fields set by excute and read by the callbacks, so excute must
 * run before any callback, and nothing in this class resets them between requests.
 */
package com.obvadex.mediation.adload.request;

import android.content.Context;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.adapter.touTiao.BaiduBannerAdapter;
import com.obvadex.mediation.adapter.touTiao.ShowGdtBanner;
import com.obvadex.mediation.adapter.touTiao.TouTiaoBanner;
import com.obvadex.mediation.adapter.touTiao.ZkBannerAdapter;
import com.obvadex.mediation.ad.base.BaseServer;
import com.obvadex.mediation.ad.drawfeed.DrawFeedAdLoader;
import com.obvadex.mediation.ad.drawfeed.KsDrawFeedAdapter;
import com.obvadex.mediation.ad.fullscreen.KsFullScreenAd;
import com.obvadex.mediation.ad.fullscreen.TTFullScreenVideoAdapter;
import com.obvadex.mediation.interstitial.GdtInterstitialAd;
import com.obvadex.mediation.interstitial.OptInterstitial;
import com.obvadex.mediation.interstitial.TouTiaoInterstitial;
import com.obvadex.mediation.interstitial.ZkInterstitialLoader;
import com.obvadex.mediation.ad.nativeinfo.KsFeedAd;
import com.obvadex.mediation.ad.nativeinfo.GdtFeedAd;
import com.obvadex.mediation.ad.nativeinfo.ZkFeedAd;
import com.obvadex.mediation.rewardvideo.ObvaDexRewardVideoCache;
import com.obvadex.mediation.rewardvideo.GDTRewardVideoCache;
import com.obvadex.mediation.rewardvideo.GdtRewardVideo;
import com.obvadex.mediation.rewardvideo.OptGdtRewardVideoCacheAction;
import com.obvadex.mediation.rewardvideo.KSRewardVideoCache;
import com.obvadex.mediation.rewardvideo.KsRewardVideoTask;
import com.obvadex.mediation.rewardvideo.MTGRewardVideoCache;
import com.obvadex.mediation.rewardvideo.OptRewardVideo;
import com.obvadex.mediation.rewardvideo.OptTtRewardVideoCacheAction;
import com.obvadex.mediation.rewardvideo.RewardVideoMtgAdapter;
import com.obvadex.mediation.rewardvideo.SigMobRewardVideoCacheAction;
import com.obvadex.mediation.rewardvideo.SigmobRewardVideo;
import com.obvadex.mediation.rewardvideo.TouTiaoRewardVideoAd;
import com.obvadex.mediation.rewardvideo.TtRewardVideoCacheAction;
import com.obvadex.mediation.rewardvideo.ZkRewardVideoAdapter;
import com.obvadex.mediation.ad.splash.BaiduSplashAdapter;
import com.obvadex.mediation.ad.splash.ObvaDexAdSplashAdapter;
import com.obvadex.mediation.ad.splash.GdtSplashAdTask;
import com.obvadex.mediation.ad.splash.KsSplashAdTask;
import com.obvadex.mediation.ad.splash.MintegralSplashAd;
import com.obvadex.mediation.ad.splash.OptSplashAd;
import com.obvadex.mediation.ad.splash.SigMobSplashAdapter;
import com.obvadex.mediation.ad.splash.TTSplashAdapter;
import com.obvadex.mediation.gdt.template.GdtTemplateAd;
import com.obvadex.mediation.gdt.template.KsFeedTemplateAd;
import com.obvadex.mediation.gdt.template.TouTiaoTemplateAd;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the entry point, through excute from BaseServer, and as the callback target of
 * every adapter it starts. Each dispatch passes this instance along, at slot 5 for most ad types
 * and at slot 3 for native and template ads, so the adapter can call back into it.
 */
public class AdTransferServer extends BaseServer implements DonewAdTransferInferface {
    /**
     * Request description taken from args[1]. It is forwarded at slot 1 to every adapter, and in
     * the native branch its getCount() sets totalCount.
     */
    public ObvaDexAD obvaDexAd = null;
    /**
     * excute assigns only the listener whose type matches args[3], and the others stay null for
     * this request. That is why each posted callback checks its listener for null before using it.
     */
    public ObvaDexAdNative.ObvaDexNativesListener nativesListener;
    public ObvaDexAdNative.SplashListener splashListener;
    public ObvaDexAdNative.ObvadexInterstitialADListener interstitialListener;
    public ObvaDexAdNative.ObvaDexBannerADListener bannerListener;
    public ObvaDexAdNative.RewardVideoAdListener rewardVideoListener;
    public ObvaDexAdNative.RewardVideoAdCacheListener rewardVideoCacheListener;
    public ObvaDexAdNative.ObvaDexTemplateListener templateListener;
    public ObvaDexAdNative.DrawFeedAdListener drawFeedListener;
    public ObvaDexAdNative.FullSreenVideoListener fullScreenListener;
    /**
     * The original input array. It stays readable after excute returns, so onErrorBanner can
     * forward this.args[3] and the cache and full screen branches can read this.args[5].
     */
    public Object[] args;
    /**
     * Context from args[0]. It is passed at slot 0 to each adapter and to dispatchEvent when an
     * exception is reported.
     */
    public Context context = null;
    /**
     * Server response for this request. Its getData() list is the waterfall in order, and every
     * fallback method reads ad_from for the next position from this field, even when a list is
     * passed in as a parameter.
     */
    public NewAdInfo adInfo;
    /**
     * Number of native ads asked for, from obvaDexAd.getCount(). Only the native branch sets it,
     * and onError and onScuccess compare against it.
     */
    public int totalCount;
    /**
     * Counts native ads delivered through onScuccess, one per call.
     */
    public int successCount;
    /**
     * onError raises it by the errorCode it receives. Together with successCount it decides when
     * the native request is complete.
     */
    public int errorCount;
    /**
     * Number of entries in adInfo.getData(), set by every branch of excute except the native one.
     * The fallback methods use it as the bound: a failure at position p moves on only while p <
     * adCount - 1, so the last entry tried is at adCount - 1.
     */
    public int adCount;

    /**
     * Native ads gathered by onScuccess. It is created with the instance, this class only appends
     * to it, and this same list object is what nativesListener.Success receives.
     */
    public List<ObvaDexAdNativeData> nativeDataList = new ArrayList<>();
    public static final String TAG = "ObvaDexAdTransferServer";
    /**
     * Tag from args[4]. It is passed at slot 6 on the first dispatch and to dispatchEvent from
     * excute's catch; the fallback methods use the tag the adapter hands back instead.
     */
    public String requestTag;

    /**
     * Routes one request. The instanceof tests on args[3] run in order, so a listener implementing
     * more than one of these interfaces takes the first matching branch. A listener of none of
     * these types leaves the method after the common fields are read, with no callback at all. Any
     * exception in the routing, such as a bad cast or get(0) on an empty data list, ends in the
     * catch at the end.
     */
    @Override
    public void excute(final String tag, final Object params) {
        super.excute(tag, params);
        try {
            // The input must be an Object[] laid out as [0] Context, [1] ObvaDexAD, [2] NewAdInfo,
            // [3] the caller's listener and [4] the request tag String. Reward video cache and
            // full screen video also need [5], a MyObvaDexAdNative. A wrong type or a shorter array
            // throws here and ends in the catch at the bottom.
            args = (Object[]) params;
            context = (Context) args[0];
            obvaDexAd = (ObvaDexAD) args[1];
            adInfo = (NewAdInfo) args[2];
            // The listener at args[3] is not stored here; the matching branch below casts it into
            // its own field.
            requestTag = (String) args[4];
            // Splash: only entry 0 is tried here. Later entries are reached one at a time through
            // onErrorSplash, each time an adapter reports a failure.
            if (args[3] instanceof ObvaDexAdNative.SplashListener) {//开屏广告
                splashListener = (ObvaDexAdNative.SplashListener) args[3];
                //广告个数
                adCount = adInfo.getData().size();
                ObvaDexLogUtil.d("Splash" + "excute: adCount:" + adCount);
                // This local array shadows the field args, which is why later branches read the
                // original input as this.args. The adapters and the onError* methods below pass
                // back the layout {context, obvaDexAd, list, listener, position, this, requestTag}.
                // Position 0 starts with the first entry.
                Object[] args = new Object[]{context, obvaDexAd, adInfo.getData(), splashListener, 0, this, requestTag};
                // With an empty data list this get(0) throws IndexOutOfBoundsException. That is
                // caught at the end of excute rather than reported as a missing channel.
                if (adInfo.getData().get(0).getAd_from() == 0) {//优选
                    ObvaDexLogUtil.d("excute: ZK Splash");
                    ObvaDexDispatcher.dispatcher(ObvaDexAdSplashAdapter.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 5) {//腾讯优量汇
                    ObvaDexLogUtil.d("excute: GDT Splash");
                    ObvaDexDispatcher.dispatcher(GdtSplashAdTask.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 1) {//百度
                    ObvaDexLogUtil.d("excute: BD Splash");
                    ObvaDexDispatcher.dispatcher(BaiduSplashAdapter.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("excute: TT Splash");
                    ObvaDexDispatcher.dispatcher(TTSplashAdapter.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 11) {//广点通
                    // ad_from 11 and 12 both dispatch OptSplashAd with identical args, so any
                    // difference between the two depends on that adapter reading the entry at
                    // position 0.
                    ObvaDexLogUtil.d("excute: OPT 广点通Splash");
                    ObvaDexDispatcher.dispatcher(OptSplashAd.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 12) {//优选头条
                    ObvaDexLogUtil.d("excute: OPT 头条Splash");
                    ObvaDexDispatcher.dispatcher(OptSplashAd.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 16) {//KS 快手
                    ObvaDexLogUtil.d("excute: KS Splash");
                    ObvaDexDispatcher.dispatcher(KsSplashAdTask.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 18) {//sigMob
                    ObvaDexLogUtil.d("excute: sigmob Splash");
                    ObvaDexDispatcher.dispatcher(SigMobSplashAdapter.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 19) {//MTG
                    ObvaDexLogUtil.d("excute: MTG Splash");
                    ObvaDexDispatcher.dispatcher(MintegralSplashAd.class, args);
                } else {
                    // An ad_from on entry 0 that is not listed above ends the request at once with
                    // onNoAD. The remaining entries are not tried, because the fallback only
                    // starts from an adapter's failure callback.
                    ObvaDexLogUtil.d("Splash No Channel AD");
                    //sdk还没集成此渠道
                    try {
                        // The callback is posted to the global handler, so the listener runs later
                        // through that handler instead of inside excute. The inner try keeps a
                        // failure of the post itself from reaching the outer catch.
                        ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (splashListener != null)
                                    splashListener.onNoAD("Sdk has not this channel yet");
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else if (args[3] instanceof ObvaDexAdNative.ObvaDexNativesListener) {//信息流
                // Native feed works differently from the other branches. Adapters get a single
                // entry at slot 2 and, except ZkFeedAd, a count at slot 7. The counting in
                // onScuccess and onError is what completes the request, not a fallback method.
                nativesListener = (ObvaDexAdNative.ObvaDexNativesListener) args[3];
                //组装信息流数据
                totalCount = obvaDexAd.getCount();
                ObvaDexLogUtil.d("excute:InFromation" + " return adCount:" + adInfo.getData().size());
                // An empty list fails right away with OnFailed, called directly on the current
                // thread rather than posted like the other branches' errors.
                if (adInfo.getData().size() > 0) {
                    //优选信息流数据封装
                    if (adInfo.getData().get(0).getAd_from() == 0) {
                        // Entry 0 with ad_from 0 is asked for a single ad, since no count is
                        // passed. The rest of the requested count goes to entry 1. Example:
                        // totalCount 3 gives one ad from ZkFeedAd and a request for 2 from entry
                        // 1.
                        ObvaDexDispatcher.dispatcher(ZkFeedAd.class, new Object[]{context, obvaDexAd, adInfo.getData().get(0), this, 0, nativesListener, requestTag});
                        //其余条数交给第二个渠道请求
                        if (totalCount > 1) {
                            // With totalCount above 1 the list must have a second entry. get(1) on
                            // a one-entry list throws and lands in the catch after ZkFeedAd was
                            // already dispatched. Entry 1 with ad_from 5 gets GdtFeedAd, and any
                            // other value gets KsFeedAd.
                            if (adInfo.getData().get(1).getAd_from() == 5) {
                                ObvaDexDispatcher.dispatcher(GdtFeedAd.class, new Object[]{context, obvaDexAd, adInfo.getData().get(1), this, 0, nativesListener, requestTag, totalCount - 1});
                            } else {
                                ObvaDexDispatcher.dispatcher(KsFeedAd.class, new Object[]{context, obvaDexAd, adInfo.getData().get(1), this, 0, nativesListener, requestTag, totalCount - 1});
                            }
                        }
                    } else if (adInfo.getData().get(0).getAd_from() == 5) {
                        // Entry 0 with ad_from 5 is asked for the whole totalCount in one request,
                        // and entry 1 is not used.
                        ObvaDexDispatcher.dispatcher(GdtFeedAd.class, new Object[]{context, obvaDexAd, adInfo.getData().get(0), this, 0, nativesListener, requestTag, totalCount});
                        //广点通信息流数据封装
                    } else {
                        // Any ad_from other than 0 or 5 goes to KsFeedAd with the full count; this
                        // branch has no missing-channel error.
                        ObvaDexDispatcher.dispatcher(KsFeedAd.class, new Object[]{context, obvaDexAd, adInfo.getData().get(0), this, 0, nativesListener, requestTag, totalCount});
                    }
                } else {
                    // With a null listener the empty result is dropped without any callback.
                    if (nativesListener != null)
                        nativesListener.OnFailed("Sdk has not got the advertisement yet !");
                }

            } else if (args[3] instanceof ObvaDexAdNative.ObvadexInterstitialADListener) {//插屏广告
                // Interstitial handles ad_from 0, 5, 3, 11 and 12, and 11 and 12 share
                // OptInterstitial with identical args. Any other value, including 1, gets
                // onAdError without trying later entries.
                interstitialListener = (ObvaDexAdNative.ObvadexInterstitialADListener) args[3];
                //广告个数
                adCount = adInfo.getData().size();
                ObvaDexLogUtil.d("excute:Interstital" + " adCount:" + adCount);
                //广告轮询
                Object[] args = new Object[]{context, obvaDexAd, adInfo.getData(), interstitialListener, 0, this, requestTag};
                if (adInfo.getData().get(0).getAd_from() == 0) {//优选
                    ObvaDexLogUtil.d("excute:ZK Interstital");
                    ObvaDexDispatcher.dispatcher(ZkInterstitialLoader.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 5) {//腾讯优量汇
                    ObvaDexLogUtil.d("excute:GDT Interstital");
                    ObvaDexDispatcher.dispatcher(GdtInterstitialAd.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("excute:TT Interstital");
                    ObvaDexDispatcher.dispatcher(TouTiaoInterstitial.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 11) {//广点通
                    ObvaDexLogUtil.d("excute:OPT广点通 Interstital");
                    ObvaDexDispatcher.dispatcher(OptInterstitial.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 12) {//优选头条
                    ObvaDexLogUtil.d("excute:OPT插屏 Interstital");
                    ObvaDexDispatcher.dispatcher(OptInterstitial.class, args);
                } else {
                    ObvaDexLogUtil.d("excute:Interstital: " + " No Channel AD");
                    //sdk还没集成此渠道
                    try {
                        ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (interstitialListener != null)
                                    interstitialListener.onAdError("Sdk has not this channel yet");
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else if (args[3] instanceof ObvaDexAdNative.ObvaDexBannerADListener) {//Banner广告
                // Banner handles ad_from 0, 5, 3 and 1. Any other value on entry 0 gets onAdError
                // and ends the request.
                ObvaDexLogUtil.d("excute: " + " banner");
                bannerListener = (ObvaDexAdNative.ObvaDexBannerADListener) args[3];
                //广告个数
                adCount = adInfo.getData().size();
                ObvaDexLogUtil.d("adCount :" + adCount);
                //广告轮询
                Object[] args = new Object[]{context, obvaDexAd, adInfo.getData(), bannerListener, 0, this, requestTag};
                if (adInfo.getData().get(0).getAd_from() == 0) {//优选
                    ObvaDexLogUtil.d("excute: ZKbanner");
                    ObvaDexDispatcher.dispatcher(ZkBannerAdapter.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 5) {//腾讯优量汇
                    ObvaDexLogUtil.d("excute: GDTbanner");
                    ObvaDexDispatcher.dispatcher(ShowGdtBanner.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("excute: TTbanner");
                    ObvaDexDispatcher.dispatcher(TouTiaoBanner.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 1) {//百度
                    ObvaDexLogUtil.d("excute: BDbanner");
                    ObvaDexDispatcher.dispatcher(BaiduBannerAdapter.class, args);
                } else {
                    ObvaDexLogUtil.d("Banner" + " The Channel is no exist");
                    try {
                        ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bannerListener != null)
                                    bannerListener.onAdError("Sdk has not this channel yet");
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else if (args[3] instanceof ObvaDexAdNative.ObvaDexTemplateListener) {//模板广告
                // Template swaps slots 3 and 5 compared to the other branches, with this at slot 3
                // and templateListener at slot 5, matching what onErrorTemplate builds. ad_from 0
                // has no template adapter and ends in the final else.
                templateListener = (ObvaDexAdNative.ObvaDexTemplateListener) args[3];
                //广告个数
                adCount = adInfo.getData().size();
                ObvaDexLogUtil.d("excute: adCount:" + adCount);
                //广告轮询
                Object[] args = new Object[]{context, obvaDexAd, adInfo.getData(), this, 0, templateListener, requestTag};
                //服务器返回此广告单元广告数据-判断渠道
                if (adInfo.getData().get(0).getAd_from() == 5) {//腾讯广点通
                    ObvaDexLogUtil.d("excute:GDT Template");
                    ObvaDexDispatcher.dispatcher(GdtTemplateAd.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("excute:TT Template");
                    ObvaDexDispatcher.dispatcher(TouTiaoTemplateAd.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 1) {
                    // ad_from 1 has its own branch with the same outcome as the final else. Its
                    // post is not wrapped in an inner try, so a failure to post reaches the outer
                    // catch.
                    ObvaDexLogUtil.d("Sdk don't have BaiDu channel yet");
                    //sdk还没集成此渠道
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (templateListener != null)
                                templateListener.onAdError("Sdk has not this channel yet");
                        }
                    });
                } else if (adInfo.getData().get(0).getAd_from() == 16) {
                    ObvaDexLogUtil.d("excute:KS Template");
                    ObvaDexDispatcher.dispatcher(KsFeedTemplateAd.class, args);
                } else {
                    ObvaDexLogUtil.d("Sdk has not this channel yet");
                    //sdk还没集成此渠道
                    try {
                        ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (templateListener != null)
                                    templateListener.onAdError("Sdk has not this channel yet");
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                //激励视频
            } else if (args[3] instanceof ObvaDexAdNative.RewardVideoAdListener) {
                ObvaDexLogUtil.d("excute: " + "激励视频");
                rewardVideoListener = (ObvaDexAdNative.RewardVideoAdListener) args[3];
                //广告个数
                adCount = adInfo.getData().size();
                ObvaDexLogUtil.d("video" + " adCount:" + adCount);

                //广告轮询
                Object[] args = new Object[]{context, obvaDexAd, adInfo.getData(), rewardVideoListener, 0, this, requestTag};
                //服务器返回此广告单元广告数据-判断渠道
                if (adInfo.getData().get(0).getAd_from() == 0) {//优选
                    ObvaDexLogUtil.d("ZK RewardVideo:");
                    ObvaDexDispatcher.dispatcher(ZkRewardVideoAdapter.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("TT RewardVideo:");
                    ObvaDexDispatcher.dispatcher(TouTiaoRewardVideoAd.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 5) {//腾讯广点通
                    ObvaDexLogUtil.d("GDT RewardVideo:");
                    ObvaDexDispatcher.dispatcher(GdtRewardVideo.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 11) {//广点通
                    ObvaDexLogUtil.d("OPT 广点通RewardVideo:");
                    ObvaDexDispatcher.dispatcher(OptRewardVideo.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 12) {//优选头条
                    ObvaDexLogUtil.d("OPT 头条RewardVideo:");
                    ObvaDexDispatcher.dispatcher(OptRewardVideo.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 16) {
                    ObvaDexLogUtil.d("KS RewardVideo:");
                    ObvaDexDispatcher.dispatcher(KsRewardVideoTask.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 18) {
                    ObvaDexLogUtil.d("Sigmob RewardVideo:");
                    ObvaDexDispatcher.dispatcher(SigmobRewardVideo.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 19) {
                    ObvaDexLogUtil.d("MTG RewardVideo:");
                    ObvaDexDispatcher.dispatcher(RewardVideoMtgAdapter.class, args);
                } else {
                    //sdk还没集成此渠道
                    ObvaDexLogUtil.d(true, "数据参数有误：excute: RewardVideo The Channel no exist!");
                    // The missing-channel report carries the NO_CHANNEL code, whereas the splash,
                    // interstitial and banner branches report a message alone.
                    try {
                        ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rewardVideoListener != null)
                                    rewardVideoListener.onError(CallBackErrorCode.AdErrorCode.NO_CHANNEL, "Sdk has not this channel yet");
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                //缓存激励视频
            } else if (args[3] instanceof ObvaDexAdNative.RewardVideoAdCacheListener) {
                ObvaDexLogUtil.d("excute: " + "缓存激励视频");
                rewardVideoCacheListener = (ObvaDexAdNative.RewardVideoAdCacheListener) args[3];
                //广告个数
                adCount = adInfo.getData().size();
                ObvaDexLogUtil.d("video Cache" + " adCount:" + adCount);

                //广告轮询
                Object[] args = new Object[]{context, obvaDexAd, adInfo.getData(), rewardVideoCacheListener, 0, this, requestTag, this.args[5]};
                //服务器返回此广告单元广告数据-判断渠道
                if (adInfo.getData().get(0).getAd_from() == 0) {//优选
                    ObvaDexLogUtil.d("ZK Cache RewardVideo:");
                    ObvaDexDispatcher.dispatcher(ObvaDexRewardVideoCache.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("TT Cache RewardVideo:");
                    ObvaDexDispatcher.dispatcher(TtRewardVideoCacheAction.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 5) {//腾讯广点通
                    ObvaDexLogUtil.d("GDT Cache RewardVideo:");
                    ObvaDexDispatcher.dispatcher(GDTRewardVideoCache.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 11) {//广点通
                    ObvaDexLogUtil.d("OPT GDT Cache RewardVideo:");
                    ObvaDexDispatcher.dispatcher(OptGdtRewardVideoCacheAction.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 12) {//优选头条
                    ObvaDexLogUtil.d("OPT TT Cache RewardVideo:");
                    ObvaDexDispatcher.dispatcher(OptTtRewardVideoCacheAction.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 16) {
                    ObvaDexLogUtil.d("KS Cache RewardVideo:");
                    ObvaDexDispatcher.dispatcher(KSRewardVideoCache.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 18) {
                    ObvaDexLogUtil.d("SigMob Cache RewardVideo:");
                    ObvaDexDispatcher.dispatcher(SigMobRewardVideoCacheAction.class, args);
                }else if (adInfo.getData().get(0).getAd_from() == 19) {
                    ObvaDexLogUtil.d("MTG Cache RewardVideo:");
                    ObvaDexDispatcher.dispatcher(MTGRewardVideoCache.class, args);
                }else {
                    //sdk还没集成此渠道
                    ObvaDexLogUtil.d(true, "数据参数有误：excute: RewardVideo The Channel no exist!");
                    try {
                        ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rewardVideoCacheListener != null)
                                    rewardVideoCacheListener.onError(CallBackErrorCode.AdErrorCode.NO_CHANNEL, "Sdk has not this channel yet");
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else if (args[3] instanceof ObvaDexAdNative.DrawFeedAdListener) {// Draw流广告
                ObvaDexLogUtil.d("excute: draw流广告");
                drawFeedListener = (ObvaDexAdNative.DrawFeedAdListener) args[3];
                //广告个数
                adCount = adInfo.getData().size();
                ObvaDexLogUtil.d("draw 流" + " adCount:" + adCount);

                //广告轮询
                Object[] args = new Object[]{context, obvaDexAd, adInfo.getData(), drawFeedListener, 0, this, requestTag};
                //服务器返回此广告单元广告数据-判断渠道
                if (adInfo.getData().get(0).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("TT DrawFeed:");
                    ObvaDexDispatcher.dispatcher(DrawFeedAdLoader.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 16) {
                    ObvaDexLogUtil.d("KS DrawFeed:");
                    ObvaDexDispatcher.dispatcher(KsDrawFeedAdapter.class, args);
                } else {
                    //sdk还没集成此渠道
                    ObvaDexLogUtil.d("DrawFeed 数据参数有误");
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (drawFeedListener != null)
                                drawFeedListener.onError(CallBackErrorCode.AdErrorCode.NO_CHANNEL, "Sdk has not this channel yet");
                        }
                    });
                }


            } else if (args[3] instanceof ObvaDexAdNative.FullSreenVideoListener) {// 全屏视频广告
                ObvaDexLogUtil.d("excute: 全屏视频广告");
                fullScreenListener = (ObvaDexAdNative.FullSreenVideoListener) args[3];
                //广告个数
                adCount = adInfo.getData().size();
                ObvaDexLogUtil.d("全屏视频" + " adCount:" + adCount);

                //广告轮询
                Object[] args = new Object[]{context, obvaDexAd, adInfo.getData(), fullScreenListener, 0, this, requestTag, this.args[5]};
                //服务器返回此广告单元广告数据-判断渠道
                if (adInfo.getData().get(0).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("TT DrawFeed:");
                    ObvaDexDispatcher.dispatcher(TTFullScreenVideoAdapter.class, args);
                } else if (adInfo.getData().get(0).getAd_from() == 16) {
                    ObvaDexLogUtil.d("KS DrawFeed:");
                    ObvaDexDispatcher.dispatcher(KsFullScreenAd.class, args);
                } else {
                    //sdk还没集成此渠道
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fullScreenListener != null)
                                fullScreenListener.onError(CallBackErrorCode.AdErrorCode.NO_CHANNEL, "Sdk has not this channel yet");
                        }
                    });
                }
            }
        } catch (Throwable e) {
            // In this catch args is the field, so notifyError gets the caller's original listener.
            // The error and the adep event with the stack trace are both sent from the global
            // handler.
            e.printStackTrace();
            final String stackTrace = StackTraceUtil.getStackTrace(e);
            ObvaDexLogUtil.d(true, "SDK judge lister exception:" + stackTrace);
            try {
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyError(args[3] ,"Sdk has not got the advertisement yet !");
                        // The event carries requestTag, since at this point no adapter has handed
                        // back a tag of its own.
                        dispatchEvent(context, "adep", null, null, "100069", stackTrace, requestTag, "");
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

    /**
     * Banner fallback after the adapter at position failed. Example with adCount 3: a failure at 0
     * dispatches entry 1, and a failure at 1 dispatches entry 2. A failure at 2 fails the check 2
     * < 2 and sends errMsg to bannerListener. Only the message reaches the listener.
     */
    @Override
    public void onErrorBanner(List<NewAdInfo.DataBean> dataBeans, int position, final int errorCode, final String errMsg, String tag, String positionId) {
        ObvaDexLogUtil.d(true, "onErrorBanner errmsg:" + errMsg + " position: " + position);
        // The failure is written to the log file before the next step is chosen, so each failed
        // position leaves one line.
        LogFileUtils.writeLogAsync("Banner轮询失败信息 positionId:" + positionId + " postion值：" + position + " 失败信息为:__" + errMsg + "__");
        try {
            if (position < adCount - 1) {
                int nextPosition = position + 1;
                // The next adapter gets the listener from the original input (this.args[3]) and
                // tag in the request tag slot. From here on the rest of the waterfall
                // reports under tag rather than requestTag.
                Object[] args = new Object[]{context, obvaDexAd, dataBeans, this.args[3], nextPosition, this, tag};
                //服务器返回此广告单元广告数据-判断渠道
                if (adInfo.getData().get(nextPosition).getAd_from() == 0) {//优选
                    ObvaDexLogUtil.d("excute: onErrorBanner ZK Banner");
                    ObvaDexDispatcher.dispatcher(ZkBannerAdapter.class, args);
                } else if (adInfo.getData().get(nextPosition).getAd_from() == 5) {//腾讯优量汇
                    ObvaDexLogUtil.d("excute: onErrorBanner GDT Banner");
                    ObvaDexDispatcher.dispatcher(ShowGdtBanner.class, args);
                } else if (adInfo.getData().get(nextPosition).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("excute: onErrorBanner TT Banner");
                    ObvaDexDispatcher.dispatcher(TouTiaoBanner.class, args);
                } else if (adInfo.getData().get(nextPosition).getAd_from() == 1) {//百度
                    ObvaDexLogUtil.d("excute: onErrorBanner BD Banner");
                    ObvaDexDispatcher.dispatcher(BaiduBannerAdapter.class, args);
                } else {
                    // An unsupported ad_from at the next position stops the waterfall here.
                    // Entries after it are not tried, and the listener gets the previous adapter's
                    // errMsg.
                    ObvaDexLogUtil.d("excute: onErrorBanner Fail");
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerListener != null)
                                bannerListener.onAdError(errMsg);
                        }
                    });
                }
            } else {//所有数据轮询完毕
                // The last entry has failed, so the listener receives the final adapter's message.
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bannerListener != null)
                            bannerListener.onAdError(errMsg);
                    }
                });
            }
        } catch (Throwable throwable) {
            // Any throwable during the fallback ends the request with a generic message and an
            // adep event carrying the stack trace and the tag handed in.
            throwable.printStackTrace();
            ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (bannerListener != null) {
                        bannerListener.onAdError("Sdk has not got the advertisement yet !");
                    }
                    dispatchEvent(context, "adep", null, null, "100027", StackTraceUtil.getStackTrace(throwable), tag, "");
                }
            });
        }
    }

    /**
     * Draw feed fallback. The listener comes in as a parameter and shadows the field, so the
     * adapter's listener is both the one forwarded and the one reported to. The list forwarded is
     * this.adInfo.getData(), not dataBeans. Final failures pass on the adapter's errorCode and
     * errMsg.
     */
    @Override
    public void onErrorDrawFeed(List<NewAdInfo.DataBean> dataBeans, int point, final int errorCode, final String errMsg, String tag, String positionId, ObvaDexAdNative.DrawFeedAdListener drawFeedListener) {
        ObvaDexLogUtil.d(true, "onErrorDrawFeed errmsg:" + errMsg + " position: " + point);
        try {
            // Example with adCount 2: a failure at point 0 tries entry 1, and a failure at point 1
            // fails 1 < 1 and reports to the listener.
            if (point < adCount - 1) {
                int nextPoint = point + 1;
                Object[] args = new Object[]{context, obvaDexAd, adInfo.getData(), drawFeedListener, nextPoint, this, tag};
                //服务器返回此广告单元广告数据-判断渠道
                if (adInfo.getData().get(nextPoint).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("onErrorDrawFeed TT DrawFeed:");
                    ObvaDexDispatcher.dispatcher(DrawFeedAdLoader.class, args);
                } else if (adInfo.getData().get(nextPoint).getAd_from() == 16) {
                    ObvaDexLogUtil.d("onErrorDrawFeed KS DrawFeed:");
                    ObvaDexDispatcher.dispatcher(KsDrawFeedAdapter.class, args);
                } else {
                    //sdk还没集成此渠道
                    ObvaDexLogUtil.d("onErrorDrawFeed 数据参数有误：excute: Fail");
                    // A next entry that is not ad_from 3 or 16 ends the chain with the incoming
                    // errorCode and errMsg.
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (drawFeedListener != null) {
                                drawFeedListener.onError(errorCode, errMsg);
                            }
                        }
                    });

                }
            } else {
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawFeedListener != null) {
                            drawFeedListener.onError(errorCode, errMsg);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            // On an exception the caller gets NO_AD with a generic message. The stack trace is
            // captured once, before posting, and reused for the adep event.
            e.printStackTrace();
            final String stackTrace = StackTraceUtil.getStackTrace(e);
            ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (drawFeedListener != null) {
                        drawFeedListener.onError(CallBackErrorCode.AdErrorCode.NO_AD, "Sdk has not got the advertisement yet !");
                    }
                    dispatchEvent(context, "adep", null, null, "100023", stackTrace, tag, "");
                }
            });

            // Unlike banner and splash, draw feed writes the log file only here, when an exception
            // occurs, not for each failed position.
            LogFileUtils.writeLogAsync("draw流轮询发生异常 positionId:" + positionId + " postion值：" + point + " 异常信息为:__" + StackTraceUtil.getStackTrace(e) + "__");
        }
    }

    /**
     * Full screen counterpart of onErrorDrawFeed. The MyObvaDexAdNative received here is forwarded
     * as slot 7, so each adapter in the chain gets the same one.
     */
    @Override
    public void onErrorFullScreen(List<NewAdInfo.DataBean> dataBeans, int point, final int errorCode, final String errMsg, String tag, String positionId, ObvaDexAdNative.FullSreenVideoListener fullScreenVideoListener, MyObvaDexAdNative myObvaDexAdNative) {
        ObvaDexLogUtil.d(true, "onErrorFullScreen errmsg:" + errMsg + " position: " + point);
        try {
            // Example with adCount 3: failures at points 0 and 1 move on, and a failure at point 2
            // reports to fullScreenVideoListener.
            if (point < adCount - 1) {
                int nextPoint = point + 1;
                Object[] args = new Object[]{context, obvaDexAd, adInfo.getData(), fullScreenVideoListener, nextPoint, this, tag, myObvaDexAdNative};
                //服务器返回此广告单元广告数据-判断渠道
                if (adInfo.getData().get(nextPoint).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("onErrorFullScreen TT DrawFeed:");
                    ObvaDexDispatcher.dispatcher(TTFullScreenVideoAdapter.class, args);
                } else if (adInfo.getData().get(nextPoint).getAd_from() == 16) {
                    ObvaDexLogUtil.d("onErrorFullScreen KS DrawFeed:");
                    ObvaDexDispatcher.dispatcher(KsFullScreenAd.class, args);
                } else {
                    //sdk还没集成此渠道
                    ObvaDexLogUtil.d("onErrorFullScreen 数据参数有误：excute: Fail");
                    // Only ad_from 3 and 16 continue; any other next entry reports the incoming
                    // errorCode and errMsg.
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fullScreenVideoListener != null) {
                                fullScreenVideoListener.onError(errorCode, errMsg);
                            }
                        }
                    });

                }
            } else {
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fullScreenVideoListener != null) {
                            fullScreenVideoListener.onError(errorCode, errMsg);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            // On an exception the listener gets error code 100023 with a generic message, and this
            // method writes no log file entry.
            e.printStackTrace();
            final String stackTrace = StackTraceUtil.getStackTrace(e);
            ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (fullScreenVideoListener != null) {
                        fullScreenVideoListener.onError(100023, "Sdk has not got the advertisement yet !");
                    }
                    dispatchEvent(context, "adep", null, null, "100023", stackTrace, tag, "");
                }
            });


        }
    }

    /**
     * Native feed failure callback. It runs on whatever thread calls it, since nothing here posts
     * to the global handler. errorCode is added to errorCount, and once successCount + errorCount
     * equals totalCount the request completes. Example: totalCount 3, two ads delivered and
     * onError(1, msg) give 2 + 1 = 3, so Success receives the two ads.
     */
    @Override
    public void onError(int errorCode, String errMsg) {
        ObvaDexLogUtil.e(" 信息流自渲染 onError: errMsg:" + errMsg);
        errorCount += errorCode;
        if (totalCount == successCount + errorCount) {
            if (nativesListener != null) {
                // A partial result wins over the error: a single delivered ad is enough for
                // Success, and OnFailed with this errMsg comes only when the list is empty.
                if (nativeDataList.size() != 0) {
                    ObvaDexLogUtil.d(true, "onError: count success");
                    nativesListener.Success(nativeDataList);
                } else {
                    nativesListener.OnFailed(errMsg);
                }
            }
        } else {
            // Until the sum reaches totalCount the call only logs and waits for further callbacks.
            ObvaDexLogUtil.d(true, "onScuccess:  count is not  waitting...");
        }
    }

    /**
     * Native feed success callback, one ad per call. Example with totalCount 2 and no errors: the
     * first call gives 1 + 0 and waits, and the second gives 2 + 0 and hands both ads to Success.
     */
    @Override
    public void onScuccess(ObvaDexAdNativeData nativeData) {
        successCount++;
        nativeDataList.add(nativeData);
        if (totalCount == successCount + errorCount) {
            // The listener receives nativeDataList itself, not a copy made here.
            if (nativesListener != null)
                nativesListener.Success(nativeDataList);
            ObvaDexLogUtil.d(true, "onScuccess: count success");
        } else {
            ObvaDexLogUtil.d(true, "onScuccess:  count is not  waitting...");
        }
    }

    /**
     * Template success wraps each loaded view in a new one-element list and passes it straight to
     * templateListener. Nothing is counted or posted, so every adapter success becomes its own
     * onADLoaded call.
     */
    @Override
    public void onScuccessTemplate(ObvaDexAdView obvaDexAdView) {
        List<ObvaDexAdView> ads = new ArrayList<>();
        ads.add(obvaDexAdView);
        if (templateListener != null)
            templateListener.onADLoaded(ads);
    }

    /**
     * The parameter adInfo shadows the field. The channel is read from this.adInfo, while the
     * passed list goes on to the next adapter. During fallback ad_from 5, 3 and 16 are tried, and
     * any other entry stops the waterfall with the last message.
     */
    @Override
    public void onErrorTemplate(List<NewAdInfo.DataBean> adInfo, int position, final String messgae, String tag, String positionid) {
        ObvaDexLogUtil.d(true, "onErrorTemplate errmsg:" + messgae + " position: " + position);
        LogFileUtils.writeLogAsync("信息流模板轮询失败信息 positionId:" + positionid + " postion值：" + position + " 失败信息为:__" + messgae + "__");
        try {
            // Example with adCount 2: a failure at position 0 tries entry 1, and a failure at
            // position 1 reports messgae to templateListener.
            if (position < adCount - 1) {
                int nextPosition = position + 1;
                // Same layout as excute's template branch, with this at slot 3 and
                // templateListener at slot 5.
                Object[] args = new Object[]{context, obvaDexAd, adInfo, this, nextPosition, templateListener, tag};
                //服务器返回此广告单元广告数据-判断渠道
                if (this.adInfo.getData().get(nextPosition).getAd_from() == 5) {//腾讯广点通
                    ObvaDexLogUtil.d("excute: onErrorTemplate GDT");
                    ObvaDexDispatcher.dispatcher(GdtTemplateAd.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("excute: onErrorTemplate TT");
                    ObvaDexDispatcher.dispatcher(TouTiaoTemplateAd.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 16) {
                    ObvaDexLogUtil.d("excute: onErrorTemplate KS");
                    ObvaDexDispatcher.dispatcher(KsFeedTemplateAd.class, args);
                } else {
                    // An ad_from of 0, 1 or any value other than 5, 3 and 16 at the next position
                    // ends the chain with the last message.
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (templateListener != null) {
                                templateListener.onAdError(messgae);
                            }
                        }
                    });
                }
            } else {
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (templateListener != null) {
                            templateListener.onAdError(messgae);
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            // Exceptions log the message, report a generic error and an adep event, then write the
            // stack trace to the log file.
            throwable.printStackTrace();
            ObvaDexLogUtil.e("template:" + throwable.getMessage());
            ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (templateListener != null) {
                        templateListener.onAdError("Sdk has not got the advertisement yet !");
                    }
                    dispatchEvent(context, "adep", null, null, "100025", StackTraceUtil.getStackTrace(throwable), tag, "");
                }
            });

            LogFileUtils.writeLogAsync("信息流模板轮询发生异常 positionId:" + positionid + " postion值：" + position + " 异常信息为:__" + StackTraceUtil.getStackTrace(throwable) + "__");
        }

    }

    /**
     * Interstitial fallback over ad_from 0, 5, 3, 11 and 12, the same set excute tries on entry 0.
     * The list forwarded is the one passed in, while the channel comes from this.adInfo.
     */
    @Override
    public void onErrorInterstitial(List<NewAdInfo.DataBean> adInfo, int position, final int errorCode, final String errMsg, String tag, String positionId) {
        ObvaDexLogUtil.d(true, "onErrorInterstitial errmsg:" + errMsg + " position: " + position);
        LogFileUtils.writeLogAsync("插屏轮询失败信息 positionId:" + positionId + " postion值：" + position + " 失败信息为:__" + errMsg + "__");
        try {
            if (position < adCount - 1) {
                int nextPosition = position + 1;
                // interstitialListener is the field set in excute. The adapter's tag replaces
                // requestTag for the rest of the chain.
                Object[] args = new Object[]{context, obvaDexAd, adInfo, interstitialListener, nextPosition, this, tag};
                //服务器返回此广告单元广告数据-判断渠道
                if (this.adInfo.getData().get(nextPosition).getAd_from() == 0) {//优选
                    ObvaDexDispatcher.dispatcher(ZkInterstitialLoader.class, args);
                    ObvaDexLogUtil.d("excute onErrorInterstitial ZK");
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 5) {//腾讯广点通
                    ObvaDexLogUtil.d("excute onErrorInterstitial GDT");
                    ObvaDexDispatcher.dispatcher(GdtInterstitialAd.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("excute onErrorInterstitial TT");
                    ObvaDexDispatcher.dispatcher(TouTiaoInterstitial.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 11 || this.adInfo.getData().get(nextPosition).getAd_from() == 12) {//优选
                    ObvaDexLogUtil.d("excute onErrorInterstitial Opt：" + this.adInfo.getData().get(nextPosition).getAd_from());
                    ObvaDexDispatcher.dispatcher(OptInterstitial.class, args);
                } else {
                    // An unsupported next entry stops the chain and reports the previous adapter's
                    // errMsg.
                    ObvaDexLogUtil.e("Sdk has not this channel yet");
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialListener != null) {
                                interstitialListener.onAdError(errMsg);
                            }
                        }
                    });
                }
            } else {//所有数据轮询完毕
                // All entries have failed, so the listener gets the last adapter's message.
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialListener != null) {
                            interstitialListener.onAdError(errMsg);
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            // Exceptions end the request with a generic message, an adep event and a log file
            // entry holding the stack trace.
            throwable.printStackTrace();
            ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (interstitialListener != null) {
                        interstitialListener.onAdError("Sdk has not got the advertisement yet !");
                    }
                    dispatchEvent(context, "adep", null, null, "100026", StackTraceUtil.getStackTrace(throwable), tag, "");
                }
            });
            LogFileUtils.writeLogAsync("插屏轮询发生异常 positionId:" + positionId + " postion值：" + position + " 异常信息为:__" + StackTraceUtil.getStackTrace(throwable) + "__");
        }
    }

    /**
     * Reward video fallback over the same ad_from values excute uses. Running out of entries
     * passes on the last adapter's errorCode and errMsg, while an unsupported next entry reports
     * NO_CHANNEL instead.
     */
    @Override
    public void onErrorRewardVideo(List<NewAdInfo.DataBean> adInfo, int position, final int errorCode, final String errMsg, String tag, String positionId) {
        ObvaDexLogUtil.d(true, "onErrorRewardVideo errmsg:" + errMsg + " position: " + position);
        LogFileUtils.writeLogAsync("激励视频轮询失败信息 positionId:" + positionId + " postion值：" + position + " 失败信息为:__" + errMsg + "__");
        try {
            if (position < adCount - 1) {
                int nextPosition = position + 1;
                // rewardVideoListener is the field from excute. The list passed in goes on at slot
                // 2, while the channel is read from this.adInfo.
                Object[] args = new Object[]{context, obvaDexAd, adInfo, rewardVideoListener, nextPosition, this, tag};
                //服务器返回此广告单元广告数据-判断渠道
                if (this.adInfo.getData().get(nextPosition).getAd_from() == 0) {//优选
                    ObvaDexLogUtil.d("onErrorRewardVideo TT");
                    ObvaDexDispatcher.dispatcher(ZkRewardVideoAdapter.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("onErrorRewardVideo TT");
                    ObvaDexDispatcher.dispatcher(TouTiaoRewardVideoAd.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 5) {//腾讯广点通
                    ObvaDexLogUtil.d("onErrorRewardVideo GDT");
                    ObvaDexDispatcher.dispatcher(GdtRewardVideo.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 11) {//广点通
                    ObvaDexLogUtil.d("onErrorRewardVideo OPT GDT");
                    ObvaDexDispatcher.dispatcher(OptRewardVideo.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 12) {//优选头条
                    ObvaDexLogUtil.d("onErrorRewardVideo OPT TT");
                    ObvaDexDispatcher.dispatcher(OptRewardVideo.class, args);
                }else if (this.adInfo.getData().get(nextPosition).getAd_from() == 16) {
                    ObvaDexLogUtil.d("onErrorRewardVideo KS:");
                    ObvaDexDispatcher.dispatcher(KsRewardVideoTask.class, args);
                }else if (this.adInfo.getData().get(nextPosition).getAd_from() == 18) {
                    ObvaDexLogUtil.d("onErrorRewardVideo Sigmob:");
                    ObvaDexDispatcher.dispatcher(SigmobRewardVideo.class, args);
                }else if (this.adInfo.getData().get(nextPosition).getAd_from() == 19) {
                    ObvaDexLogUtil.d("onErrorRewardVideo MTG:");
                    ObvaDexDispatcher.dispatcher(RewardVideoMtgAdapter.class, args);
                }else {
                    //sdk还没集成此渠道
                    ObvaDexLogUtil.d("Rewoard Video数据参数有误：excute: Fail");
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rewardVideoListener != null)
                                rewardVideoListener.onError(CallBackErrorCode.AdErrorCode.NO_CHANNEL, "Sdk has not this channel yet");
                        }
                    });
                }
            } else {
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardVideoListener != null)
                            rewardVideoListener.onError(errorCode, errMsg);
                    }
                });

            }
        } catch (Throwable throwable) {
            // Exceptions report NO_AD with a generic message, send an adep event and write the
            // stack trace to the log file.
            throwable.printStackTrace();
            ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onError(CallBackErrorCode.AdErrorCode.NO_AD, "Sdk has not got the advertisement yet !");
                    }
                    dispatchEvent(context, "adep", null, null, "100024", StackTraceUtil.getStackTrace(throwable), tag, "");
                }
            });

            LogFileUtils.writeLogAsync("激励视频轮询发生异常 positionId:" + positionId + " postion值：" + position + " 异常信息为:__" + StackTraceUtil.getStackTrace(throwable) + "__");
        }

    }

    /**
     * The cache listener and MyObvaDexAdNative arrive as parameters and are forwarded as slots 3
     * and 7.
     */
    @Override
    public void onErrorRewardVideoCache(List<NewAdInfo.DataBean> adInfo, int position, final int errorCode, final String errMsg,String tag, String positionId, ObvaDexAdNative.RewardVideoAdCacheListener cacheListener, MyObvaDexAdNative myObvaDexAdNative) {
        ObvaDexLogUtil.d(true, "onErrorRewardVideoCache errmsg:" + errMsg + " position: " + position);
        try {
            // Example with adCount 2: a failure at 0 tries entry 1 with the same cache listener
            // and MyObvaDexAdNative, and a failure at 1 ends the chain.
            if (position < adCount - 1) {
                int nextPosition = position + 1;
                Object[] args = new Object[]{context, obvaDexAd, adInfo, cacheListener, nextPosition, this, tag, myObvaDexAdNative};
                //服务器返回此广告单元广告数据-判断渠道
                if (this.adInfo.getData().get(nextPosition).getAd_from() == 0) {//优选
                    ObvaDexLogUtil.d("onErrorRewardVideoCache TT");
                    ObvaDexDispatcher.dispatcher(ObvaDexRewardVideoCache.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("onErrorRewardVideoCache TT");
                    ObvaDexDispatcher.dispatcher(TtRewardVideoCacheAction.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 5) {//腾讯广点通
                    ObvaDexLogUtil.d("onErrorRewardVideoCache GDT");
                    ObvaDexDispatcher.dispatcher(GDTRewardVideoCache.class, args);
                }  else if (this.adInfo.getData().get(nextPosition).getAd_from() == 11) {//广点通
                    ObvaDexLogUtil.d("onErrorRewardVideoCache OPT GDT");
                    ObvaDexDispatcher.dispatcher(OptGdtRewardVideoCacheAction.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 12) {//优选头条
                    ObvaDexLogUtil.d("onErrorRewardVideoCache OPT TT");
                    ObvaDexDispatcher.dispatcher(OptTtRewardVideoCacheAction.class, args);
                }else if (this.adInfo.getData().get(nextPosition).getAd_from() == 16) {
                    ObvaDexLogUtil.d("onErrorRewardVideoCache KS");
                    ObvaDexDispatcher.dispatcher(KSRewardVideoCache.class, args);
                }else if (this.adInfo.getData().get(nextPosition).getAd_from() == 18) {
                    ObvaDexLogUtil.d("onErrorRewardVideoCacje Sigmob:");
                    ObvaDexDispatcher.dispatcher(SigMobRewardVideoCacheAction.class, args);
                }else if (this.adInfo.getData().get(nextPosition).getAd_from() == 19) {
                    ObvaDexLogUtil.d("onErrorRewardVideoCache MTG:");
                    ObvaDexDispatcher.dispatcher(MTGRewardVideoCache.class, args);
                }else {
                    //sdk还没集成此渠道
                    ObvaDexLogUtil.d("Rewoard cache Video数据参数有误：excute: Fail");
                    // Unlike onErrorRewardVideo, an unsupported next entry here reports the
                    // incoming errorCode and errMsg, not NO_CHANNEL.
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cacheListener != null)
                                cacheListener.onError(errorCode, errMsg);
                        }
                    });
                }
            } else {
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cacheListener != null)
                            cacheListener.onError(errorCode, errMsg);
                    }
                });

            }
        } catch (Throwable throwable) {
            // Exceptions report NO_AD to the cache listener, then send an adep event and write a
            // log file entry with the stack trace.
            throwable.printStackTrace();
            ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cacheListener != null) {
                        cacheListener.onError(CallBackErrorCode.AdErrorCode.NO_AD, "Sdk has not got the advertisement yet !");
                    }
                    dispatchEvent(context, "adep", null, null, "100023", StackTraceUtil.getStackTrace(throwable), tag, "");
                }
            });

            LogFileUtils.writeLogAsync("激励视频缓存轮询发生异常 positionId:" + positionId + " postion值：" + position + " 异常信息为:__" + StackTraceUtil.getStackTrace(throwable) + "__");
        }

    }


    /**
     * Splash fallback over ad_from 0, 5, 1, 3, 11, 12, 16, 18 and 19, the same set excute tries on
     * entry 0. Every outcome reaches splashListener as onNoAD, which takes a message only.
     */
    @Override
    public void onErrorSplash(List<NewAdInfo.DataBean> adInfo, int position, final int errorCode, final String messgae, String tag, String positionId) {
        ObvaDexLogUtil.d(true, "onErrorSplash errmsg:" + messgae + " position: " + position);
        LogFileUtils.writeLogAsync("开屏轮询失败信息 positionId:" + positionId + " postion值：" + position + " 失败信息为:__" + messgae + "__");
        try {
            // With adCount 1 there is no next entry: position 0 fails 0 < 0, and the listener gets
            // onNoAD with the adapter's message straight away.
            if (position < adCount - 1) {
                int nextPosition = position + 1;
                // splashListener is the field from excute. The list passed in is forwarded, while
                // the channel comes from this.adInfo.
                Object[] args = new Object[]{context, obvaDexAd, adInfo, splashListener, nextPosition, this, tag};
                //服务器返回此广告单元广告数据-判断渠道
                if (this.adInfo.getData().get(nextPosition).getAd_from() == 0) {//优选
                    ObvaDexLogUtil.d("excute: onErrorSplash ZK Splash");
                    ObvaDexDispatcher.dispatcher(ObvaDexAdSplashAdapter.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 5) {//腾讯优量汇
                    ObvaDexLogUtil.d("excute: onErrorSplash GDT Splash");
                    ObvaDexDispatcher.dispatcher(GdtSplashAdTask.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 1) {//百度
                    ObvaDexLogUtil.d("excute: onErrorSplash BD Splash");
                    ObvaDexDispatcher.dispatcher(BaiduSplashAdapter.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 3) {//头条
                    ObvaDexLogUtil.d("excute: onErrorSplash TT Splash");
                    ObvaDexDispatcher.dispatcher(TTSplashAdapter.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 11) {//广点通
                    ObvaDexLogUtil.d("excute: onErrorSplash OPT GDT Splash");
                    ObvaDexDispatcher.dispatcher(OptSplashAd.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 12) {//优选头条
                    ObvaDexLogUtil.d("excute: onErrorSplash OPT TT Splash");
                    ObvaDexDispatcher.dispatcher(OptSplashAd.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 16) {//KS 快手
                    ObvaDexLogUtil.d("excute: onErrorSplash KS Splash");
                    ObvaDexDispatcher.dispatcher(KsSplashAdTask.class, args);
                } else if (this.adInfo.getData().get(nextPosition).getAd_from() == 18) {//sigMob
                    ObvaDexLogUtil.d("excute: sigmob Splash");
                    ObvaDexDispatcher.dispatcher(SigMobSplashAdapter.class, args);
                }else if (this.adInfo.getData().get(nextPosition).getAd_from() == 19) {//MTG
                    ObvaDexLogUtil.d("excute: MTG Splash");
                    ObvaDexDispatcher.dispatcher(MintegralSplashAd.class, args);
                } else {
                    // An unsupported next entry stops the chain with a fixed message rather than
                    // the previous adapter's.
                    ObvaDexLogUtil.d(true, "excute onErrorSplash: " + this.adInfo.getData().get(0).toString());
                    ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (splashListener != null)
                                splashListener.onNoAD("This channel will be supported later");
                        }
                    });
                }
            } else {
                // Every entry has failed. A log file line records it before the listener gets the
                // last adapter's message.
                LogFileUtils.writeLogAsync("ErrorSplash: All postion NO AD ");
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (splashListener != null) {
                            splashListener.onNoAD(messgae);
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            // The post is wrapped in its own try, so a failure while reporting the exception is
            // only printed and does not leave this method.
            throwable.printStackTrace();
            try {
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (splashListener != null)
                            splashListener.onNoAD("Sdk has not got the advertisement yet !");
                        dispatchEvent(context, "adep", null, null, "100028", StackTraceUtil.getStackTrace(throwable), tag, "");
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }
}
