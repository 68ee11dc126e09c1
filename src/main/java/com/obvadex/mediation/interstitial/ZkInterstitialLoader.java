/*
 * Loads one interstitial ad from the ZK network for a mediation slot and relays its lifecycle to
 * the app listener and to event tracking. excute unpacks the argument array and picks the entry at
 * index from the ad list. It builds a request from that entry's position id, starts the load and
 * then records a "radac" event. The anonymous listener forwards exposure, click, close and show to
 * the app listener, and sends errors, with the list and index, to the transfer interface. Each
 * callback forwards only while the Activity is alive, but dispatches its tracking event either
 * way. Any Throwable raised during setup is reported through the same transfer interface.
 */
package com.obvadex.mediation.interstitial;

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

public class ZkInterstitialLoader extends AdBaseAdapter {
    /**
     * App-facing callbacks; when null, each lifecycle callback only logs and still dispatches its
     * tracking event.
     */
    public ObvaDexAdNative.ObvadexInterstitialADListener listener;
    public static final String TAG = "ShowZKInterstitial";
    public List<NewAdInfo.DataBean> adList = new ArrayList<>();
    public Object[] args;
    public Activity activity;
    /**
     * Position of the chosen entry in adList; it is handed back unchanged in every error report.
     */
    public int index;
    public String requestId;
    /**
     * Taken from the chosen entry and attached to every dispatched event.
     */
    public String extraInfo;
    public ObvaDexAD ad;
    public NewAdInfo.DataBean adInfo;
    public DonewAdTransferInferface transferInterface;

    @Override
    public void excute(String tag, Object extra) {
        super.excute(tag, extra);
        ObvaDexLogUtil.d(  "excute: " + TAG);
        try {
            // The argument layout is: 0 Activity, 1 ObvaDexAD, 2 ad list, 3 listener, 4 Integer
            // index, 5 transfer interface, 6 request id string. A wrong type or a short array
            // throws into the catch below.
            args = (Object[]) extra;
            activity = (Activity) args[0];
            ad = (ObvaDexAD) args[1];
            adList = (List<NewAdInfo.DataBean>) args[2];
            listener = (ObvaDexAdNative.ObvadexInterstitialADListener) args[3];
            // Unboxes args[4]; a null or non-Integer element throws and goes to the catch.
            index = (int) args[4];
            transferInterface = (DonewAdTransferInferface) args[5];
            requestId = (String) args[6];
            // An index outside 0..size-1 throws IndexOutOfBoundsException, which goes to the
            // catch.
            adInfo = adList.get(index);
            extraInfo = adInfo.getExtra_info();
            // The request carries only the position id from the entry's union info.
            ZkAdRequest adRequest = new ZkAdRequest.Builder()
                    .setPositionId(adInfo.getUnionInfo().getPositionId())
                    .build();
            // The callbacks below read this loader's fields when they fire, so calling excute
            // again on the same loader changes what callbacks from an earlier load report.
            ZKAdManagerHolder.get().createZKAdNative().loadInterstitiaAd(activity, adRequest, new ZKAdNative.InterstitiaAdListener() {
                @Override
                public void onAdError(int code, String message) {
                    ObvaDexLogUtil.d("ZK Interstital onAdError:" + message);
                    // The error is forwarded only while the Activity is alive; the tracking event
                    // and the log line below are written in both cases.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (transferInterface != null) {
                            // Passes the list, the index, and the ZK code and message upward,
                            // along with the request id and position id.
                            transferInterface.onErrorInterstitial(adList, index, code, message, requestId, ad.getPositionid());
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Intestital onAdError: 当前Activity已经被销毁");
                    }
                    // "rade" marks a failed load. Here the code and message fields are left empty,
                    // while the setup-failure path in the catch fills them with 100038 and the
                    // stack trace.
                    dispatchEvent(activity, "rade", ad, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.newLogBuilder("ZK Intestital:")
                                                    .append(ad.getPositionid()).append(":")
                                                    .append("rade")
                                                    .toString());
                }

                @Override
                public void onAdExposed() {
                    ObvaDexLogUtil.d("ZK Interstital onAdExposed");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (listener!= null) {
                            listener.onADExposure();
                        } else {
                            ObvaDexLogUtil.d("直客 Intestital onAdExposed: interstitialADListener is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Intestital onAdExposed: 当前Activity已经被销毁");
                    }
                    // "exads" records the exposure whether or not a listener was notified.
                    dispatchEvent(activity, "exads", ad, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.newLogBuilder("ZK onAdExposed:")
                                                    .append(ad.getPositionid()).append(":")
                                                    .append("exads")
                                                    .toString());
                }

                @Override
                public void onAdClicked() {
                    ObvaDexLogUtil.d("ZK Interstital onAdClicked");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (listener != null) {
                            listener.onADClicked();
                        } else {
                            ObvaDexLogUtil.d("直客 Intestital onAdClicked: interstitialADListener is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Intestital onAdClicked: 当前Activity已经被销毁");
                    }
                    // "ckads" records the click.
                    dispatchEvent(activity, "ckads", ad, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.newLogBuilder("ZK onAdClicked:")
                                                    .append(ad.getPositionid()).append(":")
                                                    .append("ckads")
                                                    .toString());
                }

                @Override
                public void onAdClosed() {
                    ObvaDexLogUtil.d("ZK Interstital onAdClosed:");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (listener != null) {
                            listener.onADClosed();
                        } else {
                            ObvaDexLogUtil.d("直客 Intestital onAdClosed: interstitialADListener is null");
                        }

                    } else {

                        ObvaDexLogUtil.d("直客 Intestital onAdClosed: 当前Activity已经被销毁");
                    }
                    // Unlike the other callbacks, close sends only the tracking event and writes
                    // no log-file line.
                    dispatchEvent(activity, "adclose", ad, adInfo, "", "", requestId, extraInfo);
                }

                @Override
                public void onAdShow() {
                    ObvaDexLogUtil.d("ZK Interstital onAdShow");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (listener!= null) {
                            // The ZK show callback is mapped to the listener's showAd.
                            listener.showAd();
                        } else {
                            ObvaDexLogUtil.d("直客 Intestital onAdShow: interstitialADListener is null");
                        }
                    } else {
                        ObvaDexLogUtil.d("直客 Intestital onAdShow: 当前Activity已经被销毁");
                    }
                    dispatchEvent(activity, "rads", ad, adInfo, "", "", requestId, extraInfo);

                    LogFileUtils.writeLogAsync(AdLogBuilder.newLogBuilder("ZK onAdShow:")
                                                    .append(ad.getPositionid()).append(":")
                                                    .append("开始显示")
                                                    .toString());
                }
            });
            // Sent once loadInterstitiaAd returns, so it marks the request being made, not its
            // outcome.
            dispatchEvent(activity, "radac", ad, adInfo, "", "", requestId, extraInfo);

            LogFileUtils.writeLogAsync("ZK 插屏:"+ad.getPositionid()+":"+ "radac 开始拉取广告"+"__");
        } catch (Throwable e) {
            String message = StackTraceUtil.getStackTrace(e);
            // The failure is reported only when checkActivity returns false for the Activity.
            if (!AdLogBuilder.newLogBuilder("ZKInterstital:",message).checkActivity(activity)){
                if (transferInterface != null) {
                    // SDKZKINSTEXP tags an exception thrown locally, as opposed to a code reported
                    // by ZK in onAdError.
                    transferInterface.onErrorInterstitial(adList, index, CallBackErrorCode.AdErrorCode.SDKZKINSTEXP, message, requestId, ad.getPositionid());
                }
                // Two events carry 100038 and the stack trace: "rade" is tied to this ad and
                // entry, and "adep" has neither.
                dispatchEvent(activity, "rade", ad, adInfo, "100038", message, requestId, extraInfo);
                dispatchEvent(activity, "adep", null, null, "100038", message, requestId, extraInfo);
            }
        }
    }
}
