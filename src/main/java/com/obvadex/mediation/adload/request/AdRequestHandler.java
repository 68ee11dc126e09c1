/*
 * Sends one ad request for a placement and handles its HTTP result, falling back to cached ad data
 * when the server answers with an error status. excute unpacks the argument array, picks the ad
 * type and render mode from the listener's class, checks the Activity and works out a pixel size,
 * then posts startRequest to the global handler. startRequest builds the request body and tag and
 * sends it with this object as the IhttpCallBack, so onSuccess or onError runs next. Both
 * callbacks read the context, adData and myAdNative that excute stored, so excute must run first.
 * Ads, whether fresh or rebuilt from the SharedHelper cache, are passed on to AdTransferServer
 * through ObvaDexDispatcher.
 */
package com.obvadex.mediation.adload.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.mediation.ad.base.BaseServer;
import com.obvadex.mediation.ad.base.EventBase;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.AdHttpRequester;
import com.obvadex.mediation.util.AdInfoParser;
import com.obvadex.mediation.util.AdInfoSaver;
import com.obvadex.mediation.util.AdParamFormatter;
import com.obvadex.mediation.util.AdTagBuilder;
import com.obvadex.mediation.util.ByteEncoder;
import com.obvadex.mediation.util.DeviceInfoUtils;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.obvadex.sdkutils.SharedHelper;

/**
 * 发送广告请求，处理请求成功和失败的回调
 */
public class AdRequestHandler extends BaseServer implements IhttpCallBack {
    /**
     * Tag passed to ObvaDexLogUtil in the two callbacks.
     */
    public static final String logTag = "GetAdInfoServer";
    /**
     * Request body built by startRequest, and empty until it runs.
     */
    public String requestParams = "";
    /**
     * Set by excute. The callbacks and startRequest use it for SharedHelper reads, events and
     * network checks.
     */
    public Context context;
    /**
     * Placement data from args[1]. Its position id gates the request in startRequest and appears
     * in every log-file line.
     */
    public ObvaDexAD adData;
    /**
     * The whole argument array is kept so startRequest can hand it to AdHttpRequester, which
     * returns it to the callbacks as params. That is why args[2] and params[2] hold the same
     * listener.
     */
    public Object[] args;
    /**
     * Assigned in startRequest. The callbacks receive their own requestTag parameter, which hides
     * this field; only the catch block in onError reads the field through this.
     */
    public String requestTag;
    /**
     * The typed listener fields are set only in their matching branch of excute, and only for the
     * early destroyed-Activity errors. Later errors go through notifyError with args[2] or
     * params[2] instead.
     */
    public ObvaDexAdNative.SplashListener splashListener;
    public ObvaDexAdNative.ObvadexInterstitialADListener interstitialListener;
    public ObvaDexAdNative.ObvaDexBannerADListener bannerListener;
    public ObvaDexAdNative.ObvaDexTemplateListener templateListener;
    public ObvaDexAdNative.RewardVideoAdListener rewardVideoListener;
    public ObvaDexAdNative.RewardVideoAdCacheListener rewardCacheListener;
    /**
     * Set only for reward-cache and full-screen requests, from args[3]. It stays null otherwise
     * and is passed through to AdTransferServer either way.
     */
    public MyObvaDexAdNative myAdNative;

    /**
     * Pairs set by excute as (adType, displayMode): splash (1,2), self-rendered native (2,1),
     * template (2,2), banner (3,2), interstitial (4,2), reward and reward cache (11,2), draw
     * (12,2), full-screen (13,2). startRequest passes them to buildBidRequest as placeAttribute
     * and renderType.
     */
    public int adType;
    public int displayMode;
    /**
     * Pixel size sent in the bid request. Only the splash and banner branches set it, so every
     * other type sends 0 by 0.
     */
    public int height = 0;
    public int width = 0;


    /**
     * Runs on the caller's thread and only prepares the request; the network call happens later on
     * the global handler. Any exception thrown while unpacking or checking, such as a bad cast or
     * a missing array slot, is caught below and reported as event adep with code 100029, and no
     * request is posted.
     */
    @Override
    public void excute(String tag, Object params) {
        try {
            // params must be an Object[]; anything else throws ClassCastException, which lands in
            // the catch below.
            this.args = (Object[]) params;
            this.context = (Context) args[0];
            adData = (ObvaDexAD) args[1];
            // args layout: [0] Context, [1] ObvaDexAD, [2] listener, [3] MyObvaDexAdNative for the
            // reward cache and full-screen types. The listener's type picks adType and
            // displayMode, and the first matching branch wins. An unmatched listener leaves both
            // at their current values (0 on a new instance), and the request is still posted.
            if (args[2] instanceof ObvaDexAdNative.SplashListener) {
                /**
                 * 开屏
                 */
                splashListener = (ObvaDexAdNative.SplashListener) args[2];
                // Early returns in these branches skip the post at the end, so the listener's
                // error callback is the only outcome.
                if (adData.getView() == null) {
                    splashListener.onNoAD("开屏广告传入的View为null");
                    return;
                }

                // The context is cast to Activity here and in the other destroyed checks; a
                // non-Activity context throws ClassCastException and is reported as adep 100029.
                if (DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                    splashListener.onNoAD("当前Activity已经被销毁，请稍后重试");
                    return;
                }
                ObvaDexLogUtil.d("Splash 广告");
                // A view that has not been laid out yet measures 0, so each zero side falls back
                // to the screen size. For example, an unmeasured view on a 1080 by 2340 screen
                // gives width 1080 and height 2340.
                height = adData.getView().getMeasuredHeight();
                width = adData.getView().getMeasuredWidth();
                if (height == 0) {
                    height = context.getResources().getDisplayMetrics().heightPixels;
                }
                if (width == 0) {
                    width = context.getResources().getDisplayMetrics().widthPixels;
                }
                // The listener receives the final size as "width*height", for example "1080*2340".
                splashListener.extendExtra(width + "*" + height);
                adType = 1;
                displayMode = 2;
                ObvaDexLogUtil.d(true, "splahs ad width and height:" + width + "*" + height);
            } else if (args[2] instanceof ObvaDexAdNative.ObvaDexNativesListener) {
                /**
                 * 信息流自渲染广告
                 */
                ObvaDexLogUtil.d("信息流自渲染广告");
                adType = 2;
                displayMode = 1;
            } else if (args[2] instanceof ObvaDexAdNative.ObvadexInterstitialADListener) {
                /**
                 * 插屏
                 */
                ObvaDexLogUtil.d("插屏广告");
                interstitialListener = (ObvaDexAdNative.ObvadexInterstitialADListener) args[2];
                if (DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                    interstitialListener.onAdError("当前Activity已经被销毁，请稍后重试");
                    return;
                }
                adType = 4;
                displayMode = 2;
            } else if (args[2] instanceof ObvaDexAdNative.ObvaDexBannerADListener) {
                /**
                 * banner广告
                 */

                bannerListener = (ObvaDexAdNative.ObvaDexBannerADListener) args[2];
                if (DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                    bannerListener.onAdError("当前Activity已经被销毁，请稍后重试");
                    return;
                }

                //高度为0时按宽度计算默认高度
                width = EventBase.dpToPx(context, adData.getExpressViewWidth());
                // The zero test uses the raw height truncated to int, so a height such as 0.5 also
                // becomes 0 and takes the ratio path instead of dpToPx.
                height = (int) (adData.getExpressViewHeight());
                if (height == 0) {
                    height = (int) (width / 1.78);
                } else {
                    height = EventBase.dpToPx(context, adData.getExpressViewHeight());
                }
                adType = 3;
                displayMode = 2;
                ObvaDexLogUtil.d(true, "banner width: " + width);
                ObvaDexLogUtil.d(true, "banner height:" + height);
                ObvaDexLogUtil.d("banner广告");
            } else if (args[2] instanceof ObvaDexAdNative.ObvaDexTemplateListener) {
                /**
                 * 信息流模板广告
                 */
                ObvaDexLogUtil.d("信息流模板广告");
                templateListener = (ObvaDexAdNative.ObvaDexTemplateListener) args[2];
                if (DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                    templateListener.onAdError("当前Activity已经被销毁，请稍后重试");
                    return;
                }
                adType = 2;
                displayMode = 2;
            } else if (args[2] instanceof ObvaDexAdNative.RewardVideoAdListener) {
                /**
                 * 激励视频
                 */

                ObvaDexLogUtil.d("激励视频广告");
                rewardVideoListener = (ObvaDexAdNative.RewardVideoAdListener) args[2];
                if (DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                    rewardVideoListener.onError(CallBackErrorCode.AdErrorCode.ERROR_VIDEO, "当前Activity已经被销毁，请稍后重试");
                    return;
                }
                adType = 11;
                displayMode = 2;
            } else if (args[2] instanceof ObvaDexAdNative.RewardVideoAdCacheListener) {
                /**
                 * 激励缓存视频
                 */
                ObvaDexLogUtil.d("激励缓存视频广告");
                rewardCacheListener = (ObvaDexAdNative.RewardVideoAdCacheListener) args[2];
                if (DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                    rewardCacheListener.onError(CallBackErrorCode.AdErrorCode.ERROR_VIDEO, "当前Activity已经被销毁，请稍后重试");
                    return;
                }
                adType = 11;
                displayMode = 2;
                // Reward-cache requests need a fourth argument. A shorter array throws
                // ArrayIndexOutOfBoundsException here, which is caught below, and nothing is
                // posted.
                myAdNative = (MyObvaDexAdNative) args[3];
            } else if (args[2] instanceof ObvaDexAdNative.DrawFeedAdListener) {
                ObvaDexLogUtil.d("draw流广告");
                adType = 12;
                displayMode = 2;
            } else if (args[2] instanceof ObvaDexAdNative.FullSreenVideoListener) {
                ObvaDexLogUtil.d("全屏视频广告");
                adType = 13;
                displayMode = 2;
                myAdNative = (MyObvaDexAdNative) args[3];
            }
            // startRequest runs later on the handler's thread, so excute returns before any
            // request is sent. Exceptions thrown inside startRequest are not caught by this try
            // block.
            ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                @Override
                public void run() {
                    startRequest(adType, displayMode);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            // context may still be null here if the failure came from the first casts.
            dispatchEvent(this.context, "adep", null, null, "100029", StackTraceUtil.getStackTrace(e), requestTag, "");
            ObvaDexLogUtil.e(AdLogBuilder.create("Call Method happen error:").append(StackTraceUtil.getStackTrace(e)).toString());
        }
    }

    /**
     * 请求错误后的处理
     * @param msg     错误信息
     * @param code    请求返回的code
     * @param responseCode   请求返回的状态码
     * @param params  请求参数，其中第三项为监听器
     * @param requestTag  请求标识
     */
    @Override
    public void onError(String msg, int code, int responseCode, Object[] params, String requestTag) {
        super.onError(msg, code, responseCode, params, requestTag);
        try {
            // Kept in its own try block so a logging failure, including a null adData, cannot stop
            // the fallback logic below.
            LogFileUtils.writeLogAsync("引擎:" + adData.getPositionid() + "_BI代码_radfe 请求失败：" + msg + "__");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //是否只有一组直客数据
            boolean isSingleData = false;
            NewAdInfo newInfo = null;
            ObvaDexAD obvaDexAD = null;

            // Only status codes of 400 or more try the cache. Any lower responseCode, including 0,
            // reports failure straight to the listener and sends event radfe.
            if (responseCode >= 400) {
                /**
                 * 使用缓存的广告数据兜底，判断数据是否有两组
                 */
                if (params[2] instanceof ObvaDexAdNative.SplashListener) {
                    // SharedHelper returns "" when nothing is stored for the key. Only a stored
                    // value is parsed, and only then is the replacement ObvaDexAD rebuilt.
                    if (!"".equals(SharedHelper.get(context, "splashListenerNewAdInfo", ""))) {
                        newInfo = AdInfoParser.parse(SharedHelper.get(context, "splashListenerNewAdInfo", ""));
                        if ((newInfo.getData() != null) && (newInfo.getData().size() > 0)) {
                            // In the splash cache the first entry is replaced only when its
                            // ad_from is 0. [ad_from 0, ad_from 2] becomes [second, second]; a
                            // lone ad_from 0 entry sets isSingleData; a first entry with any other
                            // ad_from is kept and dispatched unchanged.
                            if (newInfo.getData().get(0).getAd_from() == 0) {
                                if (newInfo.getData().size() > 1) {
                                    newInfo.getData().set(0, newInfo.getData().get(1));
                                } else {
                                    isSingleData = true;
                                }
                            }
                        }
                        // Ids and extra data come from the cache, but the view comes from the
                        // current adData because a View cannot be stored in SharedHelper.
                        obvaDexAD = new ObvaDexAD.Builder()
                                .setPositionid(SharedHelper.get(context, "splashListenerObvaDexADPositionId", ""))
                                .setAppid(SharedHelper.get(context, "splashListenerObvaDexADAppId", ""))
                                .setView(adData.getView())
                                .setExtendExtra(SharedHelper.get(context, "splashListenerObvaDexExtraData", ""))
                                .build();
                    }
                } else if (params[2] instanceof ObvaDexAdNative.ObvaDexNativesListener) {
                    if (!"".equals(SharedHelper.get(context, "obvaDexNativesListenerNewAdInfo", ""))) {
                        newInfo = AdInfoParser.parse(SharedHelper.get(context, "obvaDexNativesListenerNewAdInfo", ""));
                        if ((newInfo.getData() != null) && (newInfo.getData().size() > 0) && newInfo.getData().get(0) != null) {
                            if (newInfo.getData().size() > 0) {
                                if (newInfo.getData().size() > 1) {
                                    // Unlike the splash branch, this promotion ignores ad_from.
                                    // With two or more cached entries the first is always
                                    // overwritten by the second, and a lone entry sets
                                    // isSingleData. The interstitial, banner, template and both
                                    // reward branches behave the same way.
                                    newInfo.getData().set(0, newInfo.getData().get(1));
                                } else {
                                    isSingleData = true;
                                }
                            }
                        }
                        // The ad count defaults to 1 when no count was cached.
                        obvaDexAD = new ObvaDexAD.Builder()
                                .setPositionid(SharedHelper.get(context, "obvaDexNativesListenerPositionId", ""))
                                .setAdCount(SharedHelper.get(context, "obvaDexNativesListenerCount", 1))
                                .setAppid(SharedHelper.get(context, "obvaDexNativesListenerAppId", ""))
                                .setExtendExtra(SharedHelper.get(context, "obvaDexNativesListenerExtraData", ""))
                                .build();
                    }
                } else if (params[2] instanceof ObvaDexAdNative.ObvadexInterstitialADListener) {
                    if (!"".equals(SharedHelper.get(context, "obvadexInterstitialNewAdInfo", ""))) {
                        newInfo = AdInfoParser.parse(SharedHelper.get(context, "obvadexInterstitialNewAdInfo", ""));
                        if ((newInfo.getData() != null) && (newInfo.getData().size() > 0) && newInfo.getData().get(0) != null) {
                            if (newInfo.getData().size() > 0) {
                                if (newInfo.getData().size() > 1) {
                                    newInfo.getData().set(0, newInfo.getData().get(1));
                                } else {
                                    isSingleData = true;
                                }
                            }
                        }
                        // The interstitial is rebuilt with no view. Its size defaults to width 640
                        // and height 0, the height being the case the banner code in excute turns
                        // into a ratio.
                        obvaDexAD = new ObvaDexAD.Builder()
                                .setPositionid(SharedHelper.get(context, "obvadexInterstitialPositionId", ""))
                                .setAppid(SharedHelper.get(context, "obvadexInterstitialAppId", ""))
                                .setExpressViewHeight(SharedHelper.get(context, "ObvaDexInterstitialHeight", 0.f))
                                .setExpressViewWidth(SharedHelper.get(context, "ObvaDexInterstitialWidth", 640.f))
                                .setExtendExtra(SharedHelper.get(context, "obvadexInterstitialExtraData", ""))
                                .build();
                    }
                } else if (params[2] instanceof ObvaDexAdNative.ObvaDexBannerADListener) {
                    if (!"".equals(SharedHelper.get(context, "obvaDexBannerNewAdInfo", ""))) {
                        newInfo = AdInfoParser.parse(SharedHelper.get(context, "obvaDexBannerNewAdInfo", ""));
                        if ((newInfo.getData() != null) && (newInfo.getData().size() > 0) && newInfo.getData().get(0) != null) {
                            if (newInfo.getData().size() > 0) {
                                if (newInfo.getData().size() > 1) {
                                    newInfo.getData().set(0, newInfo.getData().get(1));
                                } else {
                                    isSingleData = true;
                                }
                            }
                        }
                        // The banner, like splash, reuses the current request's view alongside the
                        // cached size, which also defaults to width 640 and height 0.
                        obvaDexAD = new ObvaDexAD.Builder()
                                .setPositionid(SharedHelper.get(context, "obvaDexBannerPositionId", ""))
                                .setAppid(SharedHelper.get(context, "obvaDexBannerAppId", ""))
                                .setView(adData.getView())
                                .setExpressViewHeight(SharedHelper.get(context, "ObvaDexBannerHeight", 0.f))
                                .setExpressViewWidth(SharedHelper.get(context, "ObvaDexBannerWidth", 640.f))
                                .setExtendExtra(SharedHelper.get(context, "obvaDexBannerExtraData", ""))
                                .build();
                    }
                } else if (params[2] instanceof ObvaDexAdNative.ObvaDexTemplateListener) {
                    if (!"".equals(SharedHelper.get(context, "obvaDexTemplateNewAdInfo", ""))) {
                        newInfo = AdInfoParser.parse(SharedHelper.get(context, "obvaDexTemplateNewAdInfo", ""));
                        if ((newInfo.getData() != null) && (newInfo.getData().size() > 0) && newInfo.getData().get(0) != null) {
                            if (newInfo.getData().size() > 0) {
                                if (newInfo.getData().size() > 1) {
                                    newInfo.getData().set(0, newInfo.getData().get(1));
                                } else {
                                    isSingleData = true;
                                }
                            }
                        }
                        // Unlike the interstitial and banner branches, the template width defaults
                        // to 0.
                        obvaDexAD = new ObvaDexAD.Builder()
                                .setPositionid(SharedHelper.get(context, "obvaDexTemplatePositionId", ""))
                                .setAppid(SharedHelper.get(context, "obvaDexTemplateAppId", ""))
                                .setAdCount(SharedHelper.get(context, "obvaDexTemplateAccount", 1))
                                .setExpressViewHeight(SharedHelper.get(context, "ObvaDexTemplateHeight", 0.f))
                                .setExpressViewWidth(SharedHelper.get(context, "ObvaDexTemplateWidth", 0.f))
                                .setExtendExtra(SharedHelper.get(context, "obvaDexTemplateExtraData", ""))
                                .build();
                    }
                } else if (params[2] instanceof ObvaDexAdNative.RewardVideoAdListener) {
                    if (!"".equals(SharedHelper.get(context, "rewardVideoNewAdInfo", ""))) {
                        newInfo = AdInfoParser.parse(SharedHelper.get(context, "rewardVideoNewAdInfo", ""));
                        if ((newInfo.getData() != null) && (newInfo.getData().size() > 0) && newInfo.getData().get(0) != null) {
                            if (newInfo.getData().size() > 0) {
                                if (newInfo.getData().size() > 1) {
                                    newInfo.getData().set(0, newInfo.getData().get(1));
                                } else {
                                    isSingleData = true;
                                }
                            }
                        }
                        // Reward rebuilds carry orientation, user id and reward fields instead of
                        // a size. Orientation and reward amount default to 1 when they were not
                        // cached.
                        obvaDexAD = new ObvaDexAD.Builder()
                                .setPositionid(SharedHelper.get(context, "rewardVideoPositionId", ""))
                                .setOrientation(SharedHelper.get(context, "rewardVideoOrientation", 1))
                                .setUserID(SharedHelper.get(context, "rewardVideoUserId", ""))
                                .setRewardAmount(SharedHelper.get(context, "rewardVideoRewardCount", 1))
                                .setRewardName(SharedHelper.get(context, "rewardVideoRewardName", ""))
                                .setExtendExtra(SharedHelper.get(context, "RewardVideoExtraData", ""))
                                .build();
                    }
                } else if (params[2] instanceof ObvaDexAdNative.RewardVideoAdCacheListener) {
                    if (!"".equals(SharedHelper.get(context, "RewardVideoCacheNewAdInfo", ""))) {
                        newInfo = AdInfoParser.parse(SharedHelper.get(context, "RewardVideoCacheNewAdInfo", ""));
                        if ((newInfo.getData() != null) && (newInfo.getData().size() > 0) && newInfo.getData().get(0) != null) {
                            if (newInfo.getData().size() > 0) {
                                if (newInfo.getData().size() > 1) {
                                    newInfo.getData().set(0, newInfo.getData().get(1));
                                } else {
                                    isSingleData = true;
                                }
                            }
                        }
                        obvaDexAD = new ObvaDexAD.Builder()
                                .setPositionid(SharedHelper.get(context, "RewardVideoCachePositionId", ""))
                                .setOrientation(SharedHelper.get(context, "RewardVideoCacheOrientation", 1))
                                .setUserID(SharedHelper.get(context, "RewardVideoCacheUserId", ""))
                                .setRewardAmount(SharedHelper.get(context, "RewardVideoCacheRewardCount", 1))
                                .setRewardName(SharedHelper.get(context, "RewardVideoCacheRewardName", ""))
                                .setExtendExtra(SharedHelper.get(context, "RewardVideoCacheExtraData", ""))
                                .build();
                    }

                } else if (params[2] instanceof ObvaDexAdNative.DrawFeedAdListener) {
                    // The draw and full-screen branches neither promote an entry nor set
                    // isSingleData, so whatever list was cached is dispatched as parsed. They also
                    // set no app id or extra data.
                    if (!"".equals(SharedHelper.get(context, "ObvaDexDrawNewAdInfo", ""))) {
                        newInfo = AdInfoParser.parse(SharedHelper.get(context, "ObvaDexDrawNewAdInfo", ""));
                        obvaDexAD = new ObvaDexAD.Builder()
                                .setPositionid(SharedHelper.get(context, "ObvaDexDrawPositionId", ""))
                                .setAdCount(SharedHelper.get(context, "ObvaDexDrawCount", 1))
                                .setExpressViewWidth(SharedHelper.get(context, "ObvaDexDrawWidth", 0.f))
                                .setExpressViewHeight(SharedHelper.get(context, "ObvaDexDrawHeight", 0.f))
                                .build();
                    }
                } else if (params[2] instanceof ObvaDexAdNative.FullSreenVideoListener) {
                    if (!"".equals(SharedHelper.get(context, "FSVideoNewAdInfo", ""))) {
                        newInfo = AdInfoParser.parse(SharedHelper.get(context, "FSVideoNewAdInfo", ""));
                        obvaDexAD = new ObvaDexAD.Builder()
                                .setPositionid(SharedHelper.get(context, "FSVideoPositionId", ""))
                                .setOrientation(SharedHelper.get(context, "FSVideoOrientation", 1))
                                .setExpressViewWidth(SharedHelper.get(context, "FSVideoWidth", 0.f))
                                .setExpressViewHeight(SharedHelper.get(context, "FSVideoHeight", 0.f))
                                .build();
                    }
                }
              /*只有一组直客数据时直接回调失败*/
                if (isSingleData) {
                    // Failure is reported against the original adData, not the rebuilt one.
                    ObvaDexLogUtil.d(logTag, "第一组是直客，没有第二个数据");
                    notifyError(params[2], msg);
                    dispatchEvent(context, "radfe", adData, null, "", msg, requestTag, "");
                } else {
                    /**
                     * 分发兜底广告数据
                     */
                    ObvaDexDispatcher.dispatcher(AdTransferServer.class, new Object[]{context, obvaDexAD, newInfo, params[2], requestTag, myAdNative});
                    // The success event carries the rebuilt obvaDexAD, while the log line below
                    // uses the current request's position id.
                    dispatchEvent(context, "radfs", obvaDexAD, null, "", "", requestTag, "");

                    LogFileUtils.writeLogAsync("引擎兜底:" + adData.getPositionid() + "_BI代码_radfs 兜底成功__");
                }
            } else {
                // Below 400: no cache lookup, direct failure.
                ObvaDexLogUtil.e("失败信息: " + msg);
                notifyError(params[2], msg);
                dispatchEvent(context, "radfe", adData, null, "", msg, requestTag, "");
            }
        } catch (Throwable e) {
            // Any exception during the fallback, for example from parsing a malformed cached
            // string, reaches the listener as the stack trace and is also sent as event adep with
            // code 100031.
            e.printStackTrace();
            // The stack-trace text serves both as the listener's message and as the event detail.
            String yuanYin = StackTraceUtil.getStackTrace(e);
            notifyError(params[2], yuanYin);
            dispatchEvent(context, "adep", null, null, "100031", yuanYin, this.requestTag, "");
        }
    }


    /**
     * 请求成功的回调
     * @param body    请求返回的数据
     * @param code   请求返回的code
     * @param params 请求参数，其中第三项为监听器
     * @param requestTag 请求标识
     */
    @Override
    public void onSuccess(String body, int code, Object[] params, String requestTag) {
        // The base class handles the response first; the parsing below runs after it returns.
        super.onSuccess(body, code, params, requestTag);

        try {
            // Only logs which thread delivered the callback; the flow below is the same on either
            // thread.
            if (DeviceUtils.isMainThread()) {
                ObvaDexLogUtil.d(true, "引擎回调在主线程!");
            } else {
                ObvaDexLogUtil.d(true, "引擎回调不在主线程中！");
            }
            // The body is parsed by hand with AdInfoParser; an unparsable body throws and is
            // handled by the catch below.
            NewAdInfo newInfo = AdInfoParser.parse(body);
            ObvaDexLogUtil.d(true, "手动解析的信息：" + newInfo.toString());
            if (newInfo.getData() != null && newInfo.getData().size() > 0) {
                ObvaDexLogUtil.d(true, "newInfo getData不为null");
                // A non-empty data list is dispatched first, then reported as radfs, and only then
                // is the raw body saved through AdInfoSaver under the listener's type. An
                // exception while saving therefore comes after the ad has already been dispatched.
                ObvaDexDispatcher.dispatcher(AdTransferServer.class, new Object[]{this.context, adData, newInfo, params[2], requestTag, myAdNative});
                dispatchEvent(this.context, "radfs", adData, null, "", "", requestTag, "");
                AdInfoSaver.saveAdInfo(this.context, params[2], adData, body);
                LogFileUtils.writeLogAsync("引擎:" + adData.getPositionid() + "_BI代码_radfs 请求广告成功__");
            } else {
                // An empty or missing data list is a failure. The listener gets the raw body as
                // its message, while the event gets the body's bytes in the platform default
                // charset, encoded by ByteEncoder.
                notifyError(params[2], body);
                dispatchEvent(this.context, "radfe", adData, null, "", ByteEncoder.encode(body.getBytes()), requestTag, "");
                LogFileUtils.writeLogAsync("引擎:" + adData.getPositionid() + "_BI代码_radfe data为null__");
            }

        } catch (Throwable e) {
            // Parsing and dispatch errors produce two events with code 100030: radfe tied to
            // adData and the callback's tag, and adep with no ad data and the field tag.
            e.printStackTrace();
            String yuanyin = StackTraceUtil.getStackTrace(e);
            ObvaDexLogUtil.e(logTag, "parse content current exception:" + yuanyin);
            notifyError(params[2], yuanyin);
            dispatchEvent(this.context, "radfe", adData, null, "100030", yuanyin, requestTag, "");
            dispatchEvent(this.context, "adep", null, null, "100030", yuanyin, this.requestTag, "");
            LogFileUtils.writeLogAsync(AdLogBuilder.create("引擎:")
                    .append(adData.getPositionid()).append("_BI代码_").append("radfe")
                    .append(" 发生异常：").append(yuanyin).append("__").toString());
        }
    }


    /**
     * Called only from the runnable posted by excute, so width, height, adData and args already
     * hold this request's values.
     */
    public void startRequest(int placeAttribute, int renderType) {
        //组装请求参数
        requestParams = buildBidRequest(context, width, height, adData, placeAttribute, renderType);
        ObvaDexLogUtil.d(true, AdLogBuilder.create("Clicent request params：").append(AdParamFormatter.format(requestParams)).toString());
        //请求标识
        requestTag = AdTagBuilder.build(DeviceInfoUtils.getPackageName(context)) + System.currentTimeMillis();
        // An empty or null position id fails with "positionId is null" and sends no radfac event,
        // only a log-file line.
        if (!TextUtils.isEmpty(adData.getPositionid())) {
            if (DeviceUtils.isNetworkAvailable(context)) {
                // The endpoint is BaseUrl and getAdURL joined directly. This object is the
                // callback, and args travels with the request so the callbacks can read the
                // listener at index 2.
                AdHttpRequester.request(ObvaDexGlobal.getInstance().BaseUrl + ObvaDexGlobal.getInstance().getAdURL, requestParams, "", this, args, requestTag);
                // radfac is sent once the request call returns, not after the response arrives.
                dispatchEvent(context, "radfac", adData, null, "", "", requestTag, "");
                AdLogBuilder.appendAdLog(adData, AdLogBuilder.create("引擎:"), "_BI代码_", "radfac", " 开始请求广告__");
            } else {
                // With no network the listener fails at once and no HTTP request or radfac event
                // is made.
                notifyError(args[2], "network connect fail");
                // The log uses a plain StringBuilder rather than AdLogBuilder.create, unlike the
                // success path above.
                AdLogBuilder.appendAdLog(adData, new StringBuilder().append("引擎:"), "_BI代码_", "radfac", " 无网络请求失败__");
            }
        } else {
            notifyError(args[2], "positionId is null");
            LogFileUtils.writeLogAsync("引擎:广告位id为null" + "_BI代码_" + "radfac" + "__");
        }
    }

}
