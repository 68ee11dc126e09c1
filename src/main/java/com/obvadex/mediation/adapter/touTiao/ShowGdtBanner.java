/*
 * Loads one banner through the qq.e UnifiedBannerView SDK for the entry at a given index of a
 * mediation ad list, and relays its lifecycle to the caller. excute unpacks a positional argument
 * array into fields, builds the banner view with an anonymous listener, sets its refresh and
 * starts the load, then reports a "radac" event. The listener callbacks read those same fields
 * later: on receipt the banner is placed in the ObvaDexAD container, while an SDK load failure or
 * a thrown exception is handed to the transfer interface together with the list and index. The
 * receive, failure, exposure, close and click callbacks all return early once the Activity is
 * destroyed.
 */
package com.obvadex.mediation.adapter.touTiao;

import android.app.Activity;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Every field is written by excute before loadAD and read afterwards by the listener callbacks, so
 * a second excute on the same instance replaces what callbacks from an earlier load will see.
 */
public class ShowGdtBanner extends AdBaseAdapter {
    public UnifiedBannerView bannerView;
    public Activity activity;
    /**
     * Stays null until excute runs; the whole list, not just the chosen entry, is passed back to
     * onErrorBanner on failure.
     */
    public List<NewAdInfo.DataBean> adList = null;
    /**
     * Position of the entry to load in adList; it is reported with adList on every failure path.
     */
    public int index;
    public DonewAdTransferInferface transferInterface;
    public String requestId;
    public ObvaDexAD obvaDexAd;
    public NewAdInfo.DataBean adInfo;
    public ObvaDexAdNative.ObvaDexBannerADListener bannerListener;

    public Object[] args;
    /**
     * Starts empty and is replaced by the chosen entry's extra info; it is the last argument of
     * every dispatchEvent call here.
     */
    public String extraInfo = "";

    /**
     * All setup runs inside one try, so any failure before or during loadAD is reported through
     * the catch rather than thrown to the caller.
     */
    @Override
    public void excute(String tag, Object obj) {
        try {
            ObvaDexLogUtil.d("excute ShowGDTBanner");
            // args is positional: Activity, ObvaDexAD, list of DataBean, banner listener, int
            // index, transfer interface, request id string. A wrong type, short array or null list
            // throws here and ends in the catch below as code 100033.
            args = (Object[]) obj;
            activity = (Activity) args[0];
            obvaDexAd = (ObvaDexAD) args[1];
            adList = (List) args[2];
            bannerListener = (ObvaDexAdNative.ObvaDexBannerADListener) args[3];
            index = (int) args[4];
            transferInterface = (DonewAdTransferInferface) args[5];
            requestId = (String) args[6];
            // An index outside the list throws here, so no view is built and the catch reports the
            // failure with that same index.
            adInfo = adList.get(index);
            extraInfo = adInfo.getExtra_info();

            // create AdveriseView
            bannerView = new UnifiedBannerView(activity,
                    adInfo.getUnionInfo().getAppId(),
                    adInfo.getUnionInfo().getPositionId(),
                    new UnifiedBannerADListener() {
                        @Override
                        public void onADReceive() {
                            ObvaDexLogUtil.d("GDT banner onADReceive: ");
                            //判断Activity是否被销毁
                            if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                ObvaDexLogUtil.d("GDT 横幅  onADReceive: 当前Activity已经被销毁");
                                return;
                            }
                            // The banner is only shown when a listener exists; without one,
                            // nothing is attached or counted and only an error is logged.
                            if (bannerListener != null) {
                                // With no ObvaDexAD nothing is shown or counted. With no container
                                // view, showAd and the "rads" event still fire, but the banner is
                                // never attached.
                                if (obvaDexAd != null) {
                                    // Clearing the container first leaves the new banner as its
                                    // only child, replacing any banner added by an earlier load.
                                    if (obvaDexAd.getView() != null) {
                                        obvaDexAd.getView().removeAllViews();
                                        obvaDexAd.getView().addView(bannerView);
                                    }
                                    bannerListener.showAd();
                                    dispatchEvent(activity, "rads", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                                    LogFileUtils.writeLogAsync("GDT Banner:" + obvaDexAd.getPositionid() + ":" + "rads" + " 请求成功_");

                                }
                            } else {
                                ObvaDexLogUtil.e("GDT 横幅  onADReceive: bannerADListener is null");
                            }
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            ObvaDexLogUtil.d("GDT banner  onNoAD: " + adError.getErrorMsg());
                            if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                ObvaDexLogUtil.d("GDT 横幅 NOAD: 当前Activity已经被销毁");
                                return;
                            }
                            // The failed view is destroyed before the failure is passed on, so it
                            // is not left alive while another entry is tried.
                            if (bannerView != null) {
                                bannerView.destroy();
                            }
                            //失败回调
                            if (transferInterface != null) {
                                // The SDK's own error code and message are forwarded here, while
                                // the "rade" event below always uses code "100017" with the SDK
                                // message.
                                transferInterface.onErrorBanner(adList, index, adError.getErrorCode(), adError.getErrorMsg(), requestId, obvaDexAd.getPositionid());
                            }
                            // 统计
                            dispatchEvent(activity, "rade", obvaDexAd, adInfo, "100017", "" + adError.getErrorMsg(), requestId, extraInfo);
                            // Only the log line depends on obvaDexAd here; the event above is
                            // dispatched regardless.
                            if (obvaDexAd != null) {
                                LogFileUtils.writeLogAsync("GDT BannerNoAD:" + obvaDexAd.getPositionid() + "_BI代码_" + "radfe" + " 失败信息："
                                        + adError.getErrorMsg() + "__");
                            }
                        }

                        /**
                         * 横幅展示后回调
                         */
                        @Override
                        public void onADExposure() {
                            ObvaDexLogUtil.d("GDT banner onADExposure: ");
                            if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                ObvaDexLogUtil.d("GDT 横幅  onADExposure: 当前Activity已经被销毁");
                                return;
                            }
                            //回调曝光接口
                            if (bannerListener != null) {
                                // Unlike close and click, the "exads" event is dispatched only
                                // when a listener exists, so exposures without a listener go
                                // uncounted.
                                bannerListener.onADExposure();
                                dispatchEvent(activity, "exads", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                                // 统计
                                if (obvaDexAd != null) {
                                    LogFileUtils.writeLogAsync("GDT Banner:" + obvaDexAd.getPositionid() + ":" + "exads" + " 曝光成功_");
                                }
                            } else {
                                ObvaDexLogUtil.d("GDT 横幅  onADExposure: bannerADListener is null");
                            }
                        }

                        @Override
                        public void onADClosed() {
                            ObvaDexLogUtil.d("GDT banner onADClosed: ");
                            //判断Activity是否被销毁
                            if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                ObvaDexLogUtil.d("GDT 横幅  onADClosed: 当前Activity已经被销毁");
                                return;
                            }
                            //点击关闭的时候移除所有的View
                            if (bannerView != null) {
                                bannerView.destroy();
                            }
                            // Closing destroys the view first and then notifies the listener if
                            // there is one.
                            if (bannerListener != null) {
                                bannerListener.onADClosed();
                            }
                            // The "adclose" event is sent whether or not a listener is set.
                            dispatchEvent(activity, "adclose", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                            if (obvaDexAd != null) {
                                LogFileUtils.writeLogAsync("GDT Banner:" + obvaDexAd.getPositionid() + ":" + "adclose" + " 关闭_");

                            }
                        }

                        @Override
                        public void onADClicked() {
                            ObvaDexLogUtil.d("GDT banner onADClicked: ");
                            if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                ObvaDexLogUtil.d("GDT 横幅  onADClicked: 当前Activity已经被销毁");
                                return;
                            }
                            // A click is counted with "ckads" even when no listener receives it.
                            if (bannerListener != null) {
                                bannerListener.onADClicked();
                            }
                            dispatchEvent(activity, "ckads", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                            if (obvaDexAd != null) {
                                LogFileUtils.writeLogAsync("GDT Banner:" + obvaDexAd.getPositionid() + ":" + "ckads" + " 发生了点击事件__");

                            }
                        }

                        // This and the two overlay callbacks only log: they skip the
                        // destroyed-Activity check and send no events.
                        @Override
                        public void onADLeftApplication() {
                            ObvaDexLogUtil.d("GDT banner onADLeftApplication: ");
                        }

                        @Override
                        public void onADOpenOverlay() {
                            ObvaDexLogUtil.d("GDT banner onADOpenOverlay: ");
                        }

                        @Override
                        public void onADCloseOverlay() {
                            ObvaDexLogUtil.d("GDT banner onADCloseOverlay: ");
                        }
                    });


            // An interval of 0 is set before loadAD so the banner does not rotate on its own and
            // each banner shown comes from this single load.
            bannerView.setRefresh(0);
            // 请求广告
            bannerView.loadAD();

            // Sent right after loadAD is called, so "radac" marks that the request was made, not
            // that an ad arrived; the outcome comes later as "rads" or "rade".
            dispatchEvent(activity, "radac", obvaDexAd, adInfo, "", "", requestId, extraInfo);
            if (obvaDexAd != null) {
                LogFileUtils.writeLogAsync("GDT Banner:" + obvaDexAd.getPositionid() + ":" + "radac" + " 开始拉取广告__");
            }

        } catch (Throwable e) {
            // Every Throwable from setup lands here, including bad arguments and errors thrown by
            // the SDK constructor or loadAD.
            e.printStackTrace();
            String err = StackTraceUtil.getStackTraceString(e);
            ObvaDexLogUtil.d("GDTBanner Exception: " + err);
            // With the Activity gone the exception is logged but no error callback or event is
            // sent.
            if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                return;
            }
            if (transferInterface != null) {
                // The full stack trace text is passed as the message, and the fixed code
                // SDKGDTBANEXP marks this as an exception rather than an SDK no-ad result.
                transferInterface.onErrorBanner(adList, index, CallBackErrorCode.AdErrorCode.SDKGDTBANEXP, err, requestId, obvaDexAd.getPositionid());
            }
            // Two events follow: "rade" with the ad context, and "adep" with no ObvaDexAD or
            // entry, both carrying the same code and stack trace.
            dispatchEvent(activity, "rade", obvaDexAd, adInfo, "" + CallBackErrorCode.AdErrorCode.SDKGDTBANEXP, err, requestId, extraInfo);
            dispatchEvent(activity, "adep", null, null, "" + CallBackErrorCode.AdErrorCode.SDKGDTBANEXP, err, requestId, extraInfo);
        }
    }
}
