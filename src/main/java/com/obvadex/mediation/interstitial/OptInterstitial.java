/*
 * Requests an interstitial ad from ADSDK for one entry of a mediation ad list and relays its
 * lifecycle to the caller. excute unpacks an argument array into the fields, starts SDK init if a
 * global flag shows no earlier success, then loads the ad with a request built from adData and the
 * JSON from buildAdInfoArray. The load callbacks forward show, exposure, click and close to the
 * interstitial listener and report events such as "rads", "exads", "ckads", "adclose" and "rade"
 * through dispatchEvent. Setup and SDK errors go to the transfer interface with the list and
 * index. buildAdInfoArray reads activity, adData and requestId, so excute must set them first.
 */
package com.obvadex.mediation.interstitial;

import android.app.Activity;

import com.obvadex.ad.sdk.api.ADSDK;
import com.obvadex.ad.sdk.api.AdError;
import com.obvadex.ad.sdk.api.AdRequest;
import com.obvadex.ad.sdk.api.listener.InterstitialAdListener;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceInfoUtils;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.GlobalDataReporter;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏广告
 */
public class OptInterstitial extends AdBaseAdapter {
    public Activity activity;
    public ObvaDexAdNative.ObvadexInterstitialADListener interstitialListener;
    public ObvaDexAD ad;
    /**
     * Position in adList of the entry this adapter requests; it is also passed back in every
     * onErrorInterstitial call.
     */
    public int adIndex;
    public String requestId;
    /**
     * Starts as an empty list and is replaced by the list in args[2].
     */
    public List<NewAdInfo.DataBean> adList = new ArrayList<>();
    public NewAdInfo.DataBean adData;
    public String extraInfo;

    /**
     * Gets onErrorInterstitial with the list, index, error code, message, request id and position
     * id when loading fails or setup throws.
     */
    public DonewAdTransferInferface transferInterface;
    /**
     * Raw payload kept from the last excute call.
     */
    public Object[] args;

    @Override
    public void excute(String tag, Object object) {
        ObvaDexLogUtil.d("excute:ShowOptInterstital");
        try {
            // The payload must be an Object[] of at least seven items in this order: Activity,
            // ObvaDexAD, list of DataBean, interstitial listener, Integer index, transfer
            // interface, request id String. A wrong type or a short array throws, and the catch
            // below reports code 100040.
            args = (Object[]) object;
            activity = (Activity) args[0];
            ad = (ObvaDexAD) args[1];
            adList = (List<NewAdInfo.DataBean>) args[2];
            interstitialListener = (ObvaDexAdNative.ObvadexInterstitialADListener) args[3];
            // Unboxes an Integer; a null or non-Integer value throws here and ends in the catch
            // block.
            adIndex = (int) args[4];
            ObvaDexLogUtil.d("Opt Interstital:currentAdd " + adIndex);
            transferInterface = (DonewAdTransferInferface) args[5];
            requestId = (String) args[6];

            // An index outside the list throws IndexOutOfBoundsException, which is reported as
            // code 100040 below.
            adData = adList.get(adIndex);
            extraInfo = adData.getExtra_info();

            // The flag is set true only in initSuccess and false in initFailed, so a failed init
            // is tried again on the next excute call.
            if (!DnGlobal.getInstance().initOptSuccess) {
                ADSDK.init(activity, new ADSDK.InitListener() {
                    @Override
                    public void initSuccess() {
                        DnGlobal.getInstance().initOptSuccess = true;
                        GlobalDataReporter.reportGlobalData();

                    }

                    @Override
                    public void initFailed(int errCode, String errMsg) {
                        DnGlobal.getInstance().initOptSuccess = false;
                        // Reports "adep" with the SDK's numeric error code as a string and no ad
                        // or ad data.
                        dispatchEvent(activity, "adep", null, null, errCode + "", errMsg, requestId, extraInfo);

                    }
                });
            }


            AdRequest.Builder builder = new AdRequest.Builder(activity);
            // If buildAdInfoArray returns null, toString throws NullPointerException, which the
            // catch block reports as 100040.
            builder.setAdData(buildAdInfoArray().toString());
            // The code id comes from adData's own positionId, while the JSON "adId" uses the union
            // info's positionId.
            builder.setCodeId(adData.getPositionId());
            AdRequest adRequest = builder.build();
            ADSDK.loadInterstitialAd(adRequest, new InterstitialAdListener() {
                @Override
                public void onAdLoaded() {

                    ObvaDexLogUtil.d("OPT Inter onAdLoaded: ");
                    // Each callback returns without notifying the listener or dispatching events
                    // once the activity is destroyed.
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("Opt 插屏 onAdTimeOver: 当前Activity已经被销毁");
                        return;
                    }

                    //请求成功
                    dispatchEvent(activity, "rads", ad, adData, "", ""
                            , requestId, extraInfo);
                    AdLogBuilder.appendEventLog(ad, AdLogBuilder.newBuilder("OPT 插屏:"), ":", "rads", " 请求成功_");

                }

                @Override
                public void onAdShow() {
                    ObvaDexLogUtil.d("OPT Inter onAdShow: ");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("Opt 插屏 onAdShow: 当前Activity已经被销毁");
                        return;
                    }
                    // With a null listener, onAdShow only logs; no event is dispatched for a show.
                    if (interstitialListener != null) {
                        interstitialListener.showAd();
                        AdLogBuilder.appendSuffixLog(ad, new StringBuilder().append("OPT 插屏:"), ": OnShow展示_");

                    }

                }

                @Override
                public void onAdExposure() {
                    ObvaDexLogUtil.d("OPT Inter onAdExposure: ");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("Opt 插屏 onAdExposure: 当前Activity已经被销毁");
                        return;
                    }
                    // Exposure is still reported through dispatchEvent when the listener is null.
                    if (interstitialListener != null) {
                        interstitialListener.onADExposure();
                    }

                    dispatchEvent(activity, "exads", ad, adData, "", ""
                            , requestId, extraInfo);
                    AdLogBuilder.appendEventLog(ad, AdLogBuilder.newBuilder("OPT 插屏:"), ":", "exads", " 曝光成功_");

                }

                @Override
                public void onAdClicked() {
                    ObvaDexLogUtil.d("OPT Inter onAdClicked:");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("opt 插屏 onClick: 当前Activity已经被销毁");
                        return;
                    }
                    if (interstitialListener != null) {
                        interstitialListener.onADClicked();
                    }
                    dispatchEvent(activity, "ckads", ad, adData, "", ""
                            , requestId, extraInfo);
                    AdLogBuilder.appendEventLog(ad, AdLogBuilder.newBuilder("GDT 插屏:"), ":", "ckads", " 发生了点击事件_");
                }

                @Override
                public void onAdDismissed() {
                    ObvaDexLogUtil.d("OPT Inter onAdDismiss: ");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("Opt 插屏 onAdDimissed: 当前Activity已经被销毁");
                        return;
                    }
                    if (interstitialListener != null) {
                        interstitialListener.onADClosed();
                    }

                    dispatchEvent(activity, "adclose", ad, adData, "", ""
                            , requestId, extraInfo);
                    AdLogBuilder.appendEventLog(ad, AdLogBuilder.newBuilder("OPT 插屏关闭:"), "_BI代码_", "adclose", " 关闭__");
                }

                @Override
                public void onAdError(AdError adError) {
                    ObvaDexLogUtil.e(AdLogBuilder.newBuilder("OPT  Inter adError: errorMsg:").append(adError.getErrorMessage())
                            .append(" errorCode: ").append(adError.getErrorCode()).append(" errExt: ").append(adError.getExtMessage()).toString());
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("Opt 插屏 onAdTimeOver: 当前Activity已经被销毁");
                        return;
                    }
                    if (transferInterface != null) {
                        // Every SDK error maps to NO_AD whatever adError's own code is; the SDK
                        // message and extra message reach only the log.
                        transferInterface.onErrorInterstitial(adList, adIndex, CallBackErrorCode.AdErrorCode.NO_AD, adError.getErrorMessage() + "", requestId, ad.getPositionid());
                    }

                    // "rade" carries the fixed code 100017 for SDK load errors, unlike 100040 used
                    // for exceptions in the catch block.
                    dispatchEvent(activity, "rade", ad, adData, "100017", adError.getErrorMessage() + "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("OPT 插屏返回错误:").append(ad.getPositionid()).append("_BI代码_").append("radfe")
                            .append(" 失败信息：")
                            .append(adError.getErrorMessage()).append("  三方信息：")
                            .append(adError.getExtMessage()).append("__")
                            .toString()
                    );
                }

                @Override
                public void onAdStatus(int statusCode, Object message) {
                    ObvaDexLogUtil.d("OPT Inter onAdStatus: " + "Code：" + statusCode + " object:" + message.toString());

                }
            });

            //广告开始拉取广告
            dispatchEvent(activity, "radac", ad, adData, "", "", requestId, extraInfo);
            // Written right after loadInterstitialAd returns, so it can come before or after the
            // load callbacks.
            LogFileUtils.writeLogAsync("OPT 开屏:" + ad.getPositionid() + ":" + "radac" + " 开始拉取广告" + "__");
        } catch (Throwable e) {
            String errMsg = StackTraceUtil.getStackTrace(e);
            // logError records the stack trace and returns an object whose isActivityDestroyed
            // check decides whether anything is reported.
            if (!AdLogBuilder.logError("OPTInterstital:", errMsg).isActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    // Setup failures use SDKOPTINSTEXP, so the caller can tell them from NO_AD
                    // load failures.
                    transferInterface.onErrorInterstitial(adList, adIndex, CallBackErrorCode.AdErrorCode.SDKOPTINSTEXP, errMsg, requestId, ad.getPositionid());
                }
                // Two events are sent: "rade" tied to this ad and adData, then "adep" with no ad
                // data, both with code 100040.
                dispatchEvent(activity, "rade", ad, adData, "100040", errMsg, requestId, extraInfo);
                dispatchEvent(activity, "adep", null, null, "100040", errMsg, requestId, extraInfo);
            }

        }

    }


    /**
     * 构建请求所需的广告信息，出错时返回 null
     */
    public JSONArray buildAdInfoArray() {
        // Builds a one-element array holding a single object; the inner catch keeps a partly
        // filled object on JSONException, while any other exception returns null.
        JSONArray array = null;
        try {
            array = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                // A null union info throws NullPointerException, which is not a JSONException, so
                // the outer catch returns null.
                obj.put("appid", adData.getUnionInfo().getAppId());
                obj.put("adId", adData.getUnionInfo().getPositionId());
                obj.put("adPlatform", adData.getAd_from());
                obj.put("pkgName", DeviceInfoUtils.getPackageName(activity));
                // Uses the requestId field, so it must be set before this call, as excute does.
                obj.put("requestId", requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null discards the array, so callers see null rather than an empty
            // array.
            array = null;
        }
        return array;
    }
}
