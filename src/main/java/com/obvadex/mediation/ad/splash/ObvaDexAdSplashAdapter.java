/*
 * Loads a splash ad through a ZKAdNative from ZKAdManagerHolder and reports its lifecycle to the
 * caller. excute unpacks the positional arguments into fields, builds a ZkAdRequest from adData's
 * view and the chosen entry's position id, and calls loadSplashAd with a listener that reads those
 * fields later. The listener forwards exposure, show, click, skip, dismissal and errors to the
 * SplashListener or transfer interface, null-checking them first, and sends tracking events that
 * carry the entry's extra info string. After the load call returns, excute sends "radac" and calls
 * AdExposureReporter.report. Any Throwable becomes a stack trace string reported as "rade" and
 * "adep" with code 100070.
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
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.managers.ZKAdManagerHolder;
import com.obvadex.zkad.managers.ZKAdNative;

import java.util.List;

/**
 * 自定义开屏广告
 */
public class ObvaDexAdSplashAdapter extends AdBaseAdapter {

    public static final String TAG = "ShowObvaDexAdSplash";

    /**
     * These fields are written by excute and read by the anonymous SplashAdListener, so each
     * excute call replaces what pending callbacks of an earlier call will see.
     */
    public ObvaDexAdNative.SplashListener splashListener;
    public ObvaDexAD adData;
    public List<NewAdInfo.DataBean> dataList;
    public DonewAdTransferInferface transferInterface;
    public Activity activity;
    public int index;
    public Object[] params;
    public NewAdInfo.DataBean dataBean;
    public String requestId;
    public String dataExtra;

    /**
     * Same seven-argument layout as the other splash adapters. Any Throwable, including a bad cast
     * or index, ends in the catch with code 100070.
     */
    @Override
    public void excute(String tag, Object params) {
        try {
            this.params = (Object[]) params;
            this.activity = (Activity) this.params[0];
            this.adData = (ObvaDexAD) this.params[1];
            this.dataList = (List<NewAdInfo.DataBean>) this.params[2];
            this.splashListener = (ObvaDexAdNative.SplashListener) this.params[3];
            this.index = (int) this.params[4];
            this.transferInterface = (DonewAdTransferInferface) this.params[5];
            this.requestId = (String) this.params[6];
            dataBean = dataList.get(index);

            if (adData.getExtendExtra() != null && !"".equals(adData.getExtendExtra())) {
                splashListener.extendExtra(adData.getExtendExtra());
            }

            // dataExtra is read before loading so every event, the catch path included, carries
            // it; if excute throws before this line, the catch sends whatever the field already
            // holds, null on a fresh instance.
            dataExtra = dataBean.getExtra_info();
            // The request carries only the container view and the entry's position id.
            ZkAdRequest zkAdRequest = new ZkAdRequest.Builder().setView(adData.getView()).setPositionId(dataBean.getUnionInfo().getPositionId())
                    .build();

            ZKAdNative zkAdNative = ZKAdManagerHolder.get().createZKAdNative();
            zkAdNative.loadSplashAd(activity, zkAdRequest, new ZKAdNative.SplashAdListener() {

                //注意：开屏广告被关闭有回调 onAdDismissed，onSkip 两个方法，2个方法都需要处理
                @Override
                public void onAdExposed() {
                    ObvaDexLogUtil.d(" ZK Splash onPresent!");
                    // Inside the alive check, "exads" is dispatched even when splashListener is
                    // null; only the listener call is skipped.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            splashListener.onPresent();
                        } else {
                            ObvaDexLogUtil.d("直客 Splash onAdExposed: splashListener is null");
                        }

                        dispatchEvent(activity, "exads", adData, dataBean, "", "", requestId, dataExtra);

                        LogFileUtils.writeLogAsync(AdLogBuilder.create("ZK Splash:").append(adData.getPositionid()).append(":").append("exads").toString());


                    } else {
                        ObvaDexLogUtil.d("直客 Splash onAdExposed: 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onSkip() {
                    ObvaDexLogUtil.d("直客 Splash onSkip:");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            // Skip reaches the caller as onADDismissed, and "adskip" is dispatched
                            // only when the listener is present.
                            splashListener.onADDismissed();

                            dispatchEvent(activity, "adskip", adData, dataBean, "", "", requestId, dataExtra);

                            LogFileUtils.writeLogAsync(AdLogBuilder.create("ZK Splash:").append(adData.getPositionid()).append(":").append("rads").toString());

                        } else {
                            ObvaDexLogUtil.d("直客 Splash onSkip: splashListener is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Splash onSkip: 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onAdDismissed() {
                    ObvaDexLogUtil.d("直客 Splash onAdDismissed:");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            // Dismissal calls onADDismissed but dispatches no tracking event, only
                            // a log line.
                            splashListener.onADDismissed();

                            LogFileUtils.writeLogAsync("ZK Splash:" + adData.getPositionid() + ":rads");

                        } else {
                            ObvaDexLogUtil.d("直客 Splash onAdDismissed: splashListener is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Splash onSkip: 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onAdClicked() {
                    ObvaDexLogUtil.d(" ZK Splash cilck event!");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            splashListener.onClicked();
                        } else {
                            ObvaDexLogUtil.d("直客 Splash onAdClicked: splashListener is null");
                        }

                        dispatchEvent(activity, "ckads", adData, dataBean, "", "", requestId, dataExtra);

                        LogFileUtils.writeLogAsync(AdLogBuilder.create("ZK Splash:").append(adData.getPositionid()).append(":").append("ckads").toString());


                    } else {
                        ObvaDexLogUtil.d("直客 Splash onAdClicked: 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onAdShow() {
                    ObvaDexLogUtil.d(" ZK Splash onShow!");
                    // Only the onShow call is guarded here; "rads" is dispatched and logged below
                    // even when the Activity is already destroyed.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            splashListener.onShow();
                        } else {
                            ObvaDexLogUtil.d("直客 Splash onAdShow: splashListener is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Splash onAdShow: 当前Activity已经被销毁");
                    }
                    dispatchEvent(activity, "rads", adData, dataBean, "", "", requestId, dataExtra);

                    LogFileUtils.writeLogAsync(AdLogBuilder.create("ZK Splash:").append(adData.getPositionid()).append(":").append("rads").toString());

                }

                @Override
                public void onAdError(int code, String message) {
                    ObvaDexLogUtil.d("直客 Splash onAdError:" + message);
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (transferInterface != null) {
                            // The SDK's own error code and message are passed straight through,
                            // and the transfer call is skipped when transferInterface is null
                            // while the "rade" event still goes out.
                            transferInterface.onErrorSplash(dataList, index, code, message, requestId, adData.getPositionid());
                        }
                        // code + "" turns the int into text, so a code of 5 is sent as "5".
                        dispatchEvent(activity, "rade", adData, dataBean, code + "", message, requestId, dataExtra);

                        LogFileUtils.writeLogAsync(AdLogBuilder.create("ZK Splash:").append(adData.getPositionid()).append(":").append("rade").append("_info:").append(message).toString());

                    } else {
                        ObvaDexLogUtil.d("直客 Splash onAdError: 当前Activity已经被销毁");
                    }
                }
            });

            // "radac" follows the loadSplashAd call at once, before any callback, so it is
            // recorded whether the ad later shows or fails.
            dispatchEvent(activity, "radac", adData, dataBean, "", "", requestId, dataExtra);

            LogFileUtils.writeLogAsync("ZK Splash:" + adData.getPositionid() + ":radac");

            // report runs each time the load call returns without throwing, whatever the SDK
            // reports later.
            AdExposureReporter.report(activity, adData);
        } catch (Throwable e) {
            // The full stack trace is used as the error message for the transfer interface and
            // both events.
            String errorMessage = StackTraceUtil.getStackTraceString(e);
            // The transfer interface hears of the failure only when the check on the activity
            // returns false and transferInterface is set; "rade" and "adep" below are dispatched
            // either way.
            if (!AdLogBuilder.forError("ZKSplash:", errorMessage).check(activity) && null != transferInterface) {
                transferInterface.onErrorSplash(dataList, index, CallBackErrorCode.AdErrorCode.SDKZKSPLASHEXP, errorMessage, requestId, adData.getPositionid());
            }
            dispatchEvent(activity, "rade", adData, dataBean, "100070", errorMessage, requestId, dataExtra);
            // adep is sent without ad data or entry, so it carries only the code, stack trace,
            // request id and extra info strings.
            dispatchEvent(activity, "adep", null, null, "100070", errorMessage, requestId, dataExtra);
        }
    }
}
