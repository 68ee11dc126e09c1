/*
 * Runs one splash-ad request through KsAdSDK for the entry at index in a list of ad configs and
 * places the returned ad view in the caller's container. excute unpacks a seven-slot Object array
 * into public fields, initialises KsAdSDK with the entry's app id, builds a KsScene from its
 * numeric position id and asks the load manager for a splash ad. On load the view is attached with
 * a listener from interactionListener, which reads the same fields to report click, end and skip.
 * Load errors and throwables inside excute go to the DonewAdTransferInferface with the list and
 * index.
 */
package com.obvadex.mediation.ad.splash;

import android.app.Activity;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.AdExposureReporter;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;

import java.util.List;

/**
 * 快手开屏广告请求类
 */
public class KsSplashAdTask extends AdBaseAdapter {

    public Object[] args;
    public Activity activity;
    public ObvaDexAD newAd;
    public List<NewAdInfo.DataBean> dataList;
    public ObvaDexAdNative.SplashListener splashListener;
    public int index;
    public DonewAdTransferInferface adTransfer;
    public String reportTag;
    public NewAdInfo.DataBean adData;
    public static final String actionName = "ShowKSSplash";
    public String extraInfo;

    @Override
    public void excute(String tag, Object params) {
        ObvaDexLogUtil.d("excute " + actionName);
        try {
            // params must be an Object[] of at least seven slots in the order activity, ad, list,
            // listener, index, transfer, tag; a wrong type or a short array throws and is handled
            // in the catch block.
            args = (Object[]) params;
            activity = (Activity) args[0];
            newAd = (ObvaDexAD) args[1];
            dataList = (List) args[2];
            splashListener = (ObvaDexAdNative.SplashListener) args[3];
            // Unboxing cast, so a null in slot 4 throws NullPointerException.
            index = (int) args[4];
            adTransfer = (DonewAdTransferInferface) args[5];
            reportTag = (String) args[6];
            // An index outside the list throws IndexOutOfBoundsException, and the catch block then
            // runs with adData unset.
            adData = dataList.get(index);
            extraInfo = adData.getExtra_info();
            if (newAd.getExtendExtra() != null && !"".equals(newAd.getExtendExtra())) {
                splashListener.extendExtra(newAd.getExtendExtra());
            }
            // init runs on every call, each time with the app id of the entry being requested.
            KsAdSDK.init(activity, new SdkConfig
                    .Builder()
                    .appId(adData.getUnionInfo().getAppId())
                    .showNotification(true)
                    .debug(true)
                    .build());

            // Long.parseLong throws NumberFormatException for a non-numeric position id, which the
            // catch turns into an SDKKSSPLASHEXP error.
            KsScene scene = new KsScene.Builder(Long.parseLong(adData.getUnionInfo().getPositionId())).build();
            // With no load manager no request is made and no load callback follows; only a debug
            // log line records it.
            if (KsAdSDK.getLoadManager() != null) {
                KsAdSDK.getLoadManager().loadSplashScreenAd(scene,
                        new KsLoadManager.SplashScreenAdListener() {
                            @Override
                            public void onError(int errCode, String errMsg) {
                                ObvaDexLogUtil.d("KS splash  onError: errMsg:" + errMsg + "errcode" + errCode);
                                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                    // The SDK's errCode and errMsg go to the transfer with the
                                    // list and index, then into the "rade" event as strings.
                                    adTransfer.onErrorSplash(dataList, index, errCode, errMsg, reportTag, newAd.getPositionid());
                                    dispatchEvent(activity, "rade", newAd, adData, errCode + "", errMsg + "", reportTag, extraInfo);
                                    LogFileUtils.writeLogAsync("KS 开屏onError:" + newAd.getPositionid() + "_BI代码_" + "radfe" + " 失败信息：" + errMsg + "__");
                                } else {
                                    ObvaDexLogUtil.d("KS Splash onError: 当前Activity已经被销毁");
                                }
                            }

                            @Override
                            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                                // Unlike onError, a load that arrives after the activity is
                                // destroyed is dropped without any log line.
                                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                    // Earlier children of the container are removed so only this
                                    // ad view remains in it.
                                    newAd.getView().removeAllViews();
                                    newAd.getView().addView(ksSplashScreenAd.getView(activity, interactionListener()));
                                    // No separate exposure callback is used: a successful load
                                    // sends onShow, onPresent, "rads", "exads" and the exposure
                                    // report together.
                                    splashListener.onShow();
                                    splashListener.onPresent();
                                    dispatchEvent(activity, "rads", newAd, adData, "", "", reportTag, extraInfo);
                                    dispatchEvent(activity, "exads", newAd, adData, "", "", reportTag, extraInfo);
                                    AdExposureReporter.reportExposure(activity, newAd);
                                }
                            }
                        });
            } else {
                ObvaDexLogUtil.d(true, "SDK初始化没有完成或者mAdRequestManager为null");
            }
            // Dispatched once the request step finishes, whether or not a load manager existed.
            dispatchEvent(activity, "radac", newAd, adData, "", "", reportTag, extraInfo);
            LogFileUtils.writeLogAsync("KS 开屏:" + newAd.getPositionid() + ":radac 开始拉取广告__");
        } catch (Throwable throwable) {
            // The full stack trace becomes the error message for both the transfer and the two
            // events.
            String errorMessage = StackTraceUtil.getStackTrace(throwable);
            // The transfer fallback runs only when isActivityDestroyed returns false. "rade" and "adep"
            // are dispatched either way.
            if (!AdLogBuilder.create("KSSplash:", errorMessage).isActivityDestroyed(activity)) {
                if (adTransfer != null) {
                    // SDKKSSPLASHEXP stands in for an SDK error code, since a thrown exception
                    // carries none.
                    adTransfer.onErrorSplash(dataList, index, CallBackErrorCode.AdErrorCode.SDKKSSPLASHEXP, errorMessage, reportTag, newAd.getPositionid());
                }
            }
            dispatchEvent(activity, "rade", newAd, adData, "100043", errorMessage + "", reportTag, extraInfo);
            // "adep" is sent without the ad and its data, carrying only the same code, the stack
            // trace, the tag and the extra info.
            dispatchEvent(activity, "adep", null, null, "100043", errorMessage, reportTag, extraInfo);
        }
    }

    /** Tells the app of the shown ad's click, end and skip, while the activity is alive. */
    private KsSplashScreenAd.SplashScreenAdInteractionListener interactionListener() {
        // A new listener per call; it holds no state of its own and reads the task's fields when
        // each event fires.
        return new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                ObvaDexLogUtil.d("KS Splash onAdClicked");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (splashListener != null) {
                        splashListener.onClicked();
                    }
                    // Dispatch and log failures are caught here, after the listener has been told,
                    // so they are not thrown back into the SDK callback.
                    try {
                        dispatchEvent(activity, "ckads", newAd, adData, "", "", reportTag, extraInfo);
                        LogFileUtils.writeLogAsync("KS 开屏:" + newAd.getPositionid() + ":ckads 发生了点击事件_");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ObvaDexLogUtil.d("KS Splash onAdClicked: 当前Activity已经被销毁");
                }
            }

            @Override
            public void onAdShowError(int code, String extra) {
                // Show errors are only logged; neither the listener nor the transfer hears of
                // them.
                ObvaDexLogUtil.d("KS Splash onAdShowError: code:" + code + " extra:" + extra);
            }

            @Override
            public void onAdShowEnd() {
                ObvaDexLogUtil.d("KS Splash onAdShowEnd");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (splashListener != null) {
                        // The dismiss log line is written only when a listener is set.
                        splashListener.onADDismissed();
                        LogFileUtils.writeLogAsync("KS 开屏:" + newAd.getPositionid() + ":adclose dimiss回调_");
                    }
                } else {
                    ObvaDexLogUtil.d("KS Splash onAdShowEnd: 当前Activity已经被销毁");
                }
            }

            @Override
            public void onAdShowStart() {
                // Show start is only logged, because onShow was already sent when the ad loaded.
                ObvaDexLogUtil.d("KS Splash onAdShowStart");
            }

            @Override
            public void onSkippedAd() {
                ObvaDexLogUtil.d("KS Splash onSkippedAd");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    if (splashListener != null) {
                        // Skip and end both end in onADDismissed. Only a skip dispatches "adskip".
                        splashListener.onADDismissed();
                    }
                    try {
                        // A failure while dispatching or logging the skip is caught and printed,
                        // so it is not thrown back into the SDK callback.
                        dispatchEvent(activity, "adskip", newAd, adData, "", "", reportTag, extraInfo);
                        LogFileUtils.writeLogAsync("KS 开屏:" + newAd.getPositionid() + ":adskip 点击跳过_");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    ObvaDexLogUtil.d("KS Splash onSkippedAd: 当前Activity已经被销毁");
                }
            }
        };
    }
}
