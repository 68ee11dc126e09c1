/*
 * Loads a ZK banner for one mediation slot. excute unpacks the request arguments and selects the
 * ad entry. It builds a ZkAdRequest bound to the ad's container view and express size, then starts
 * the load through a newly created ZKAdNative. The load listener forwards each SDK callback to the
 * caller's banner listener or transferInterface only while the activity is alive, yet dispatches
 * its event in every case. Setup failures use the same error path and add an extra adep event.
 */
package com.obvadex.mediation.adapter.touTiao;

import android.app.Activity;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.managers.ZKAdManagerHolder;
import com.obvadex.zkad.managers.ZKAdNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner adapter for the ZK source. It loads a banner into obvaDexAd's container through ZKAdNative
 * and relays the callbacks to bannerListener, transferInterface and dispatched events.
 */
public class ZkBannerAdapter extends AdBaseAdapter {
    public Activity activity;

    public ObvaDexAD obvaDexAd;
    public ObvaDexAdNative.ObvaDexBannerADListener bannerListener;
    public DonewAdTransferInferface transferInterface;
    /**
     * Index into adInfoList selecting the served entry. It is returned with the list when an error
     * is reported.
     */
    public int position;
    public List<NewAdInfo.DataBean> adInfoList = new ArrayList<>();
    public NewAdInfo.DataBean adInfo;
    public String requestId;
    /**
     * Empty until excute copies the chosen entry's extra info. It travels with every dispatched
     * event.
     */
    public String extraInfo = "";
    public Object[] args;
    public static final String showTag = "ShowObvaDexAdBanner";

    @Override
    public void excute(String tag, Object object) {
        // The args array must hold these, in order: Activity, ObvaDexAD, list of DataBean, banner
        // listener, int index into the list, transfer interface, request id. Any cast or index
        // failure goes to the catch.
        try {
            //获取请求广告传来的相关参数
            args = (Object[]) object;
            activity = (Activity) args[0];
            obvaDexAd = (ObvaDexAD) args[1];
            adInfoList = (List<NewAdInfo.DataBean>) args[2];
            bannerListener = (ObvaDexAdNative.ObvaDexBannerADListener) args[3];
            position = (int) args[4];
            transferInterface = (DonewAdTransferInferface) args[5];
            requestId = (String) args[6];
            // position must be a valid index into adInfoList. For example, 0 picks the first
            // entry, whose union info supplies the position id for the request.
            adInfo = adInfoList.get(position);
            extraInfo = adInfo.getExtra_info();
            //创建广告请求参数构建AdRequest

            ZkAdRequest adRequest = new ZkAdRequest.Builder()
                    .setPositionId(adInfo.getUnionInfo().getPositionId())
                    .setView(obvaDexAd.getView())
                    .setExpressViewWidth(obvaDexAd.getExpressViewWidth())
                    .setExpressViewHeight(obvaDexAd.getExpressViewHeight())
                    .build();
            // A new ZKAdNative is created from the holder's instance on each excute call.
            ZKAdNative zkAdNative = ZKAdManagerHolder.get().createZKAdNative();

            // The request carries the container view and express width and height from obvaDexAd,
            // so this adapter never adds a view itself.
            zkAdNative.loadBannerAd(activity, adRequest, new ZKAdNative.BannerAdListener() {
                @Override
                public void onAdShow() {
                    ObvaDexLogUtil.d("ZK banner onAdShow:");
                    // Every callback follows this pattern. It forwards to the caller only if the
                    // activity is not destroyed and the listener is set, and otherwise just logs.
                    // The event dispatch after it runs in every case.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (bannerListener != null) {
                            bannerListener.showAd();
                        } else {
                            ObvaDexLogUtil.d("直客 Banner onAdShow: bannerADListener is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Banner onAdShow: 当前Activity已经被销毁");
                    }

                    // For this source, rads is tied to the show callback, and exads to onAdExposed
                    // below.
                    dispatchEvent(activity, "rads", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.create("ZK Banner:").append(obvaDexAd.getPositionid()).append(":").append("rads").toString());
                }

                @Override
                public void onAdError(int code, String msg) {
                    ObvaDexLogUtil.d("ZK banner onAdError:" + msg);
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (transferInterface != null) {
                            // The SDK's own code and message are passed through unchanged, while
                            // the setup catch below uses NOAD_EXCEPTION instead.
                            transferInterface.onErrorBanner(adInfoList, position, code, msg, requestId, obvaDexAd.getPositionid());
                        } else {
                            ObvaDexLogUtil.d("直客 Banner onAdError: donewAdTransferInferface is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Banner onAdError: 当前Activity已经被销毁");
                    }

                    // rade here carries an empty code and message. The SDK's code reaches only the
                    // transferInterface call above.
                    dispatchEvent(activity, "rade", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.create("ZK Banner:").append(obvaDexAd.getPositionid()).append(":").append("rade").toString());
                }

                @Override
                public void onAdClosed() {
                    ObvaDexLogUtil.d("ZK banner onAdClosed:");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (bannerListener != null) {
                            bannerListener.onADClosed();
                        } else {
                            ObvaDexLogUtil.d("直客 Banner onAdClosed: bannerADListener is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Banner onAdClosed: 当前Activity已经被销毁");
                    }

                    // Closing dispatches adclose but writes no async log line, unlike the other
                    // callbacks.
                    dispatchEvent(activity, "adclose", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                }

                @Override
                public void onAdClicked() {
                    ObvaDexLogUtil.d("ZK banner onAdClicked:");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (bannerListener != null) {
                            bannerListener.onADClicked();
                        } else {
                            ObvaDexLogUtil.d("直客 Banner onAdClicked: bannerADListener is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Banner onAdClicked: 当前Activity已经被销毁");
                    }

                    dispatchEvent(activity, "ckads", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.create("ZK Banner:").append(obvaDexAd.getPositionid()).append(":").append("ckads").toString());
                }

                @Override
                public void onAdExposed() {
                    ObvaDexLogUtil.d("ZK banner onAdExposed:");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (bannerListener != null) {
                            bannerListener.onADExposure();
                        } else {
                            ObvaDexLogUtil.d("直客 Banner onAdExposed: bannerADListener is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Banner onAdExposed: 当前Activity已经被销毁");
                    }

                    dispatchEvent(activity, "exads", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.create("ZK Banner:").append(obvaDexAd.getPositionid()).append(":").append("exads").toString());
                }
            });
            // radac is dispatched once loadBannerAd returns, independent of which callback fires
            // afterwards.
            dispatchEvent(activity, "radac", obvaDexAd, adInfo, "", "", requestId, extraInfo);
            LogFileUtils.writeLogAsync("ZK Banner:" + obvaDexAd.getPositionid() + ":" + "radac");
        } catch (Throwable e) {
            // When the activity is already destroyed, a setup failure is dropped: nothing is
            // logged, reported or dispatched.
            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                // The full stack trace becomes the message for the warning log, the transfer call
                // and the adep event.
                String errorMsg = StackTraceUtil.getStackTrace(e);
                ObvaDexLogUtil.w(errorMsg);
                if (transferInterface != null) {
                    transferInterface.onErrorBanner(adInfoList, position, CallBackErrorCode.AdErrorCode.NOAD_EXCEPTION, errorMsg, requestId, obvaDexAd.getPositionid());
                }
                dispatchEvent(activity, "rade", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                // adep is sent with a null ad and null entry, code 100032 and the stack trace, in
                // addition to the per-slot rade above.
                dispatchEvent(activity, "adep", null, null, "100032", errorMsg, requestId, extraInfo);
            }
        }
    }

}
