/*
 * Loads one banner express ad for the entry chosen by index, shows it in the ObvaDexAD container
 * and reports each stage through dispatchEvent, the banner listener and the transfer interface.
 * excute unpacks the caller's argument array into fields, initializes the SDK through CsjSdkHelper
 * and then calls loadBannerAd. loadBannerAd builds an AdSlot, issues the request and sends
 * "radac". The load callback attaches the interaction and dislike listeners and renders the ad.
 * The callbacks run later and read the fields excute filled, so excute must run first, and every
 * callback first checks that the activity is still alive.
 */
package com.obvadex.mediation.adapter.touTiao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.CsjSdkHelper;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.SdkInfo;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that loads one banner express ad through CsjSdkHelper, puts the rendered view into the
 * ObvaDexAD container and reports each stage as an event.
 */
public class TouTiaoBanner extends AdBaseAdapter {

    public static final String TAG = "ShowTouTiaoBanner";
    public Object[] args;
    public Activity activity;
    public DonewAdTransferInferface transferInterface;
    public int adIndex;
    /**
     * Starts as an empty list, so if the cast in excute fails earlier, the catch block passes an
     * empty list to onErrorBanner instead of null.
     */
    public List<NewAdInfo.DataBean> adDataList = new ArrayList<>();
    public ObvaDexAD obvaDexAd;
    public ObvaDexAdNative.ObvaDexBannerADListener bannerListener;
    /**
     * The entry at adIndex in adDataList; every callback reads its position and union info from
     * it.
     */
    public NewAdInfo.DataBean adData;
    public String adTag;
    /**
     * Defaults to an empty string so that events sent from the catch block before the entry is
     * read carry "" rather than null.
     */
    public String extraInfo = "";
    public String appId;
    public TTAdNative ttAdNative;
    public AdSlot adSlot;
    /**
     * Set by the load callback and destroyed only when the user picks a dislike reason.
     */
    public TTNativeExpressAd expressAd;

    /**
     * Entry point: unpacks the arguments, selects the entry and initializes the SDK with that
     * entry's app id before loading. Any Throwable, including a bad cast or index, is turned into
     * error reports.
     */
    @Override
    public void excute(String tag, Object object) {
        try {
            ObvaDexLogUtil.d("excute " + TAG);
            // The argument order is fixed: activity, ObvaDexAD, ad list, banner listener, index,
            // transfer interface and tag. A short array or a wrong type throws here and is
            // reported as 100034 by the catch below.
            this.args = (Object[]) object;
            activity = (Activity) args[0];
            obvaDexAd = (ObvaDexAD) args[1];
            adDataList = (List<NewAdInfo.DataBean>) args[2];
            bannerListener = (ObvaDexAdNative.ObvaDexBannerADListener) args[3];
            // The cast unboxes an Integer, so a null at this position throws and ends up in the
            // catch block.
            adIndex = (int) args[4];
            transferInterface = (DonewAdTransferInferface) args[5];
            adTag = (String) args[6];
            // An index outside the list throws here, which is reported with code 100034.
            adData = adDataList.get(adIndex);
            //初始化额外的信息
            extraInfo = adData.getExtra_info();
            ObvaDexLogUtil.d(true, "TT appid:" + adData.getUnionInfo().getAppId());
            ObvaDexLogUtil.d(true, "TT position:" + adData.getUnionInfo().getPositionId());
            // The app id the SDK is currently running with; it decides only whether a reinit comes
            // first.
            appId = SdkInfo.getAppId();
            ObvaDexLogUtil.d(true, "当前App正在使用穿山甲的的appID:" + appId);
            // Both branches call initSdk with the same arguments and then load. The one difference
            // is the reinit: with a running id "A" and an entry id "B", the SDK is reinitialized,
            // then initialized with "B". An empty entry id skips the reinit.
            if (!TextUtils.isEmpty(appId)) {
                if (!TextUtils.isEmpty(adData.getUnionInfo().getAppId()) && !adData.getUnionInfo().getAppId().equals(appId)) {
                    ObvaDexLogUtil.d(true, "当前的appId和运行中的Appid不一致，所以重新执行以下穿山甲的初始化方法:");
                    SdkInfo.reinitSdk();
                    ObvaDexLogUtil.d(true, "重置当前App的初始化方法");
                }
                // A download_tip of 0 passes false and any other value, such as 2, passes true.
                if (adData.getDownload_tip() == 0) {
                    CsjSdkHelper.initSdk(activity, adData.getUnionInfo().getAppId(), false);
                } else {
                    CsjSdkHelper.initSdk(activity, adData.getUnionInfo().getAppId(), true);
                }
                loadBannerAd();
            } else {
                if (adData.getDownload_tip() == 0) {
                    CsjSdkHelper.initSdk(activity, adData.getUnionInfo().getAppId(), false);
                } else {
                    CsjSdkHelper.initSdk(activity, adData.getUnionInfo().getAppId(), true);
                }
                loadBannerAd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            String stackTrace = StackTraceUtil.getStackTrace(e);
            // Errors are reported only when checkActivity returns false; otherwise the exception
            // is just logged.
            if (!AdLogBuilder.log("TT Banner Exception:", stackTrace).checkActivity(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorBanner(adDataList, adIndex, CallBackErrorCode.AdErrorCode.SDKTTBANEXP, "obtain bannerAD happen exception", adTag, obvaDexAd.getPositionid());
                }
                // Two events go out: "rade" ties the failure to this ad entry, and "adep" carries
                // the full stack trace with no ad objects.
                dispatchEvent(activity, "rade", obvaDexAd, adData, "100034", "obtain bannerAD happen exception", adTag, extraInfo);
                dispatchEvent(activity, "adep", null, null, "100034", stackTrace, adTag, extraInfo);
            }
        }
    }

    /**
     * Requires the fields set in excute and an initialized SDK, because the ad manager comes from
     * CsjSdkHelper.
     */
    private void loadBannerAd() {
        ttAdNative = CsjSdkHelper.getAdManager().createAdNative(activity);
        //创建拉取广告请求对象
        adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(adData.getUnionInfo().getPositionId())
                //是否支持DeepLink
                .setSupportDeepLink(DnGlobal.getInstance().supportDeepLink)
                //图片拉取规格(宽,高)(单位：px)
                .setImageAcceptedSize(640, 320)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(obvaDexAd.getExpressViewWidth(), obvaDexAd.getExpressViewHeight())
                //请求广告数量为1
                .setAdCount(1)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Handles SDK load failures and the empty result from the load callback. The SDK's
                // code and message go to onErrorBanner, and a "rade" event with code 100019 is
                // sent.
                ObvaDexLogUtil.d("TT banner onError: " + message);
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (transferInterface != null) {
                        transferInterface.onErrorBanner(adDataList, adIndex, code, message, adTag, obvaDexAd.getPositionid());
                    }
                    dispatchEvent(activity, "rade", obvaDexAd, adData, "100019", "" + message, adTag, extraInfo);
                    if (obvaDexAd != null) {
                        LogFileUtils.writeLogAsync(AdLogBuilder.start("GDT BannerNoAD:").append(obvaDexAd.getPositionid()).append("_BI代码_").append("radfe").append(" 失败信息：").append(message).append("__").toString());
                    }
                } else {
                    ObvaDexLogUtil.d("TT onError: 当前Activity已经被销毁");
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is used, which matches setAdCount(1). No ad there is a load
                // error, so the next entry is tried.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    // Passing NO_AD through onError gives an empty result the same reporting path
                    // as an SDK failure.
                    onError(CallBackErrorCode.AdErrorCode.NO_AD, "Sdk has not got the advertisement yet !");
                    return;
                }
                expressAd = ads.get(0);
                if (expressAd != null) {
                    // The listener is attached before render() below, so that the render result
                    // callbacks reach it.
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdDismiss() {
                            // A dismiss only notifies the banner listener; no event is sent.
                            ObvaDexLogUtil.d("TT banner onAdClose: ");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (bannerListener != null) {
                                    bannerListener.onADClosed();
                                }
                            } else {
                                ObvaDexLogUtil.d("TT onAdDismiss: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            // A click notifies the listener, then sends "ckads" and writes the
                            // click to the log file.
                            ObvaDexLogUtil.d("TT banner onAdClicked: ");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (bannerListener != null) {
                                    bannerListener.onADClicked();
                                }
                                dispatchEvent(activity, "ckads", obvaDexAd, adData, "", "", adTag, extraInfo);
                                if (obvaDexAd != null) {
                                    LogFileUtils.writeLogAsync(AdLogBuilder.start("TT Banner:").append(obvaDexAd.getPositionid()).append(":").append("ckads").append(" 发生了点击事件__").toString());
                                }
                            } else {
                                ObvaDexLogUtil.d("TT onAdClicked: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            // An exposure calls showAd and then onADExposure on the listener, then
                            // sends "exads".
                            ObvaDexLogUtil.d("TT banner onAdShow: ");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (bannerListener != null) {
                                    bannerListener.showAd();
                                    bannerListener.onADExposure();
                                }
                                dispatchEvent(activity, "exads", obvaDexAd, adData, "", "", adTag, extraInfo);
                                if (obvaDexAd != null) {
                                    LogFileUtils.writeLogAsync(AdLogBuilder.start("TT Banner:").append(obvaDexAd.getPositionid()).append(":").append("exads").append(" 曝光成功_").toString());
                                }
                            } else {
                                ObvaDexLogUtil.d("TT onAdShow: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int errorCode) {
                            // A render failure empties the container so that no stale view stays,
                            // then reports the SDK's error code through onErrorBanner. No "rade"
                            // event is sent here.
                            ObvaDexLogUtil.e("TT banner onRenderFail: s:" + msg);
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (obvaDexAd.getView() != null) {
                                    obvaDexAd.getView().removeAllViews();
                                }
                                if (transferInterface != null) {
                                    transferInterface.onErrorBanner(adDataList, adIndex, errorCode, msg, adTag, obvaDexAd.getPositionid());
                                }
                                if (obvaDexAd != null) {
                                    LogFileUtils.writeLogAsync(AdLogBuilder.start("TT BannerNoAD:").append(obvaDexAd.getPositionid()).append("_BI代码_").append("radfe").append(" 失败信息：").append(msg).append("__").toString());
                                }
                            } else {
                                ObvaDexLogUtil.d("TT onRenderFail: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // The container's old views are replaced with the rendered view. The
                            // "rads" event is sent only when a container view exists; without one
                            // the ad is neither shown nor reported.
                            ObvaDexLogUtil.d("TT banner onRenderSuccess: ");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                // 返回view的宽高 单位 dp
                                if (obvaDexAd.getView() != null) {
                                    obvaDexAd.getView().removeAllViews();
                                    obvaDexAd.getView().addView(view);
                                    dispatchEvent(activity, "rads", obvaDexAd, adData, "", "", adTag, extraInfo);
                                    LogFileUtils.writeLogAsync(AdLogBuilder.start("TT Banner:").append(obvaDexAd.getPositionid()).append(":").append("rads").append(" 请求成功_").toString());
                                }
                            } else {
                                ObvaDexLogUtil.d("TT onRenderSuccess: 当前Activity已经被销毁");
                            }
                        }
                    });
                }
                // Rendering is what later triggers onRenderSuccess or onRenderFail.
                expressAd.render();
                // A chosen dislike reason closes the banner: it notifies the listener, sends
                // "adclose" and destroys the express ad. A cancel does nothing.
                expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        ObvaDexLogUtil.d("TT banner 选择了" + position + " 内容为：" + value);
                        if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            if (bannerListener != null) {
                                bannerListener.onADClosed();
                            }
                            dispatchEvent(activity, "adclose", obvaDexAd, adData, "", "", adTag, extraInfo);

                            if (obvaDexAd != null) {
                                LogFileUtils.writeLogAsync(AdLogBuilder.start("TT Banner:").append(obvaDexAd.getPositionid()).append(":").append("adclose").append(" 关闭_").toString());
                            }
                            if (expressAd != null) {
                                expressAd.destroy();
                            }
                        } else {
                            ObvaDexLogUtil.d("TT onSelected: 当前Activity已经被销毁");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        // "radac" is sent once the request has been passed to loadBannerExpressAd; it marks the
        // start of the fetch, not its result.
        dispatchEvent(activity, "radac", obvaDexAd, adData, "", "", adTag, extraInfo);
        if (obvaDexAd != null) {
            // The start of the fetch is also written to the ad log, keyed by the container's
            // position.
            AdLogBuilder.appendAdLog(obvaDexAd, AdLogBuilder.start("TT Banner:"), ":", "radac", " 开始拉取广告__");
        }
    }
}
