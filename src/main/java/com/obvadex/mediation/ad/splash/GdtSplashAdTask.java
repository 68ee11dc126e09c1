/*
 * Runs one splash-ad request through the SplashAD SDK class for the entry at index in a list of ad
 * configs, showing it in the caller's container view. excute unpacks a seven-slot Object array
 * into public fields, builds the SplashAD with a listener that reads those same fields, starts
 * fetch-and-show, then dispatches "radac". Later SDK callbacks forward to the SplashListener and
 * dispatch events only while isActivityDestroyed reports the activity alive. A no-fill result, or
 * any throwable inside excute, hands the list and index to the DonewAdTransferInferface's
 * onErrorSplash.
 */
package com.obvadex.mediation.ad.splash;

import android.app.Activity;

import com.obvadex.b.DnGlobal;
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
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通开屏广告请求类
 */
public class GdtSplashAdTask extends AdBaseAdapter {

    /**
     * Raw params array kept as received; every other request field below is copied out of its
     * slots.
     */
    public Object[] args;
    public Activity activity;
    public ObvaDexAD newAd;
    public List<NewAdInfo.DataBean> dataList;
    public ObvaDexAdNative.SplashListener splashListener;
    /**
     * Position of the chosen entry in dataList; adData is read from it, and the same index goes
     * back with the list whenever an error is passed to adTransfer.
     */
    public int index;
    public DonewAdTransferInferface adTransfer;
    public String reportTag;
    public NewAdInfo.DataBean adData;
    public static final String actionName = "ShowGDTSplash";
    public SplashAD splashAd;
    public String extraInfo;
    /**
     * Milliseconds left on the splash countdown, overwritten by each onADTick; it holds 100 until
     * the first tick arrives.
     */
    public long tickMillis = 100L;

    @Override
    public void excute(String tag, Object params) {
        ObvaDexLogUtil.d("excute " + actionName);
        try {
            // params must be an Object[] of at least seven slots in the order activity, ad, list,
            // listener, index, transfer, tag; a wrong type or a short array throws here and lands
            // in the catch block.
            args = (Object[]) params;
            activity = (Activity) args[0];
            newAd = (ObvaDexAD) args[1];
            dataList = (List) args[2];
            splashListener = (ObvaDexAdNative.SplashListener) args[3];
            // Unboxing cast, so a null in slot 4 throws NullPointerException and goes to the catch
            // block.
            index = (int) args[4];
            adTransfer = (DonewAdTransferInferface) args[5];
            reportTag = (String) args[6];
            // An index outside the list throws IndexOutOfBoundsException, and the catch block then
            // dispatches its events with adData still unset.
            adData = dataList.get(index);
            extraInfo = adData.getExtra_info();
            // Only a non-null, non-empty extendExtra reaches the listener, and it does so before
            // the request starts.
            if (newAd.getExtendExtra() != null && !"".equals(newAd.getExtendExtra())) {
                splashListener.extendExtra(newAd.getExtendExtra());
            }

            if (newAd.getSkipView() != null) {
                ObvaDexLogUtil.d(true, "自定义Skip不为null");
            }
            // The skip view may be null; the last argument is the request timeout read from
            // DnGlobal.
            splashAd = new SplashAD(activity,
                    newAd.getSkipView(),
                    adData.getUnionInfo().getAppId(),
                    adData.getUnionInfo().getPositionId(),
                    new SplashADListener() {
                        @Override
                        public void onADDismissed() {
                            ObvaDexLogUtil.d("GDT splash onADDismissed");
                            // Every callback here except onADTick repeats this guard, so events
                            // arriving after the activity is destroyed are only written to the
                            // debug log.
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                AdExposureReporter.report(activity, newAd);
                                if (splashListener != null)
                                    splashListener.onADDismissed();
                            } else {
                                ObvaDexLogUtil.d("GDT Splash onADDismissed: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onNoAD(AdError error) {
                            ObvaDexLogUtil.d("GDT splash  onNoAD: errMsg:" + error.getErrorMsg() + "errcode" + error.getErrorCode());
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (adTransfer != null) {
                                    // On no fill the SDK error code and message go to the transfer
                                    // with the list and index, and are also turned into strings
                                    // for the "rade" event.
                                    adTransfer.onErrorSplash(dataList, index, error.getErrorCode(), error.getErrorMsg(), reportTag, newAd.getPositionid());
                                }
                                dispatchEvent(activity, "rade", newAd, adData, error.getErrorCode() + "", error.getErrorMsg() + "", reportTag, extraInfo);
                                LogFileUtils.writeLogAsync("GDT 开屏NoAD:" + newAd.getPositionid() + "_BI代码_" + "radfe" + " 失败信息：" + error.getErrorMsg() + "__");
                            } else {
                                ObvaDexLogUtil.d("GDT Splash onNoAD: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onADPresent() {
                            ObvaDexLogUtil.d("GDT splash onADShow");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (splashListener != null) {
                                    // The SDK's present callback maps to the listener's onShow,
                                    // while the exposure callback below maps to onPresent.
                                    splashListener.onShow();
                                }
                                LogFileUtils.writeLogAsync("GDT 开屏onShow:" + newAd.getPositionid() + "_BI代码___");
                            } else {
                                ObvaDexLogUtil.d("GDT Splash onADPresent: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onADClicked() {
                            ObvaDexLogUtil.d("GDT splash onClick");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (splashListener != null) {
                                    splashListener.onClicked();
                                }
                                dispatchEvent(activity, "ckads", newAd, adData, "", "", reportTag, extraInfo);
                                LogFileUtils.writeLogAsync("GDT 开屏:" + newAd.getPositionid() + ":" + "ckads" + " 发生了点击事件_");
                            } else {
                                ObvaDexLogUtil.d("GDT Splash onADClicked: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onADExposure() {
                            ObvaDexLogUtil.d("GDT splash onADExposure: ");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (splashListener != null) {
                                    // Exposure is where the listener's onPresent fires and "exads"
                                    // is dispatched; onADPresent only calls onShow.
                                    splashListener.onPresent();
                                }
                                dispatchEvent(activity, "exads", newAd, adData, "", "", reportTag, extraInfo);
                                LogFileUtils.writeLogAsync("GDT 开屏:" + newAd.getPositionid() + ":" + "exads" + " 曝光成功_");
                            } else {
                                ObvaDexLogUtil.d("GDT Splash onADExposure: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onADLoaded(long expireTimestamp) {
                            ObvaDexLogUtil.d("GDT onADLoaded: " + expireTimestamp);
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                dispatchEvent(activity, "rads", newAd, adData, "", "", reportTag, extraInfo);
                                LogFileUtils.writeLogAsync("GDT 开屏:" + newAd.getPositionid() + ":" + "rads" + " 请求成功_");
                            } else {
                                ObvaDexLogUtil.d("GDT Splash onADLoaded: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onADTick(long millisUntilFinished) {
                            // Unguarded, so the countdown is stored even after the activity is
                            // destroyed.
                            tickMillis = millisUntilFinished;
                            ObvaDexLogUtil.d("GDT splash onADTick: " + millisUntilFinished);
                        }
                    },
                    DnGlobal.getInstance().gdtSplashRequestTimeOut);
            // fetchAndShowIn targets the caller's container, and preLoad follows it; both run
            // before "radac" is dispatched below.
            splashAd.fetchAndShowIn(newAd.getView());
            splashAd.preLoad();
            dispatchEvent(activity, "radac", newAd, adData, "", "", reportTag, extraInfo);
            LogFileUtils.writeLogAsync("GDT 开屏:" + newAd.getPositionid() + ":radac 开始拉取广告__");
        } catch (Throwable throwable) {
            // The full stack trace becomes the error message for both the transfer and the two
            // events.
            String errorMessage = StackTraceUtil.getStackTrace(throwable);
            // The transfer fallback runs only when isActivityDestroyed returns false. "rade" and "adep"
            // are dispatched either way.
            if (!AdLogBuilder.create("GDTSplash:", errorMessage).isActivityDestroyed(activity)) {
                if (adTransfer != null) {
                    // SDKGDTSPLASHEXP stands in for an SDK error code, since a thrown exception
                    // carries none.
                    adTransfer.onErrorSplash(dataList, index, CallBackErrorCode.AdErrorCode.SDKGDTSPLASHEXP, errorMessage, reportTag, newAd.getPositionid());
                }
            }
            dispatchEvent(activity, "rade", newAd, adData, "100042", errorMessage, reportTag, extraInfo);
            // "adep" is sent without the ad and its data, carrying only the same code, the stack
            // trace, the tag and the extra info.
            dispatchEvent(activity, "adep", null, null, "100042", errorMessage, reportTag, extraInfo);
        }
    }
}
