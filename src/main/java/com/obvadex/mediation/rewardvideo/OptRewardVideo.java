/*
 * Loads a reward video for one entry of an ad list through ADSDK. excute unpacks its Object[]
 * argument into fields, fills in reward defaults, and starts SDK initialisation when a global flag
 * says it has not succeeded. It then builds an AdRequest with JSON from buildAdJson and loads the
 * ad. The load listener turns each SDK callback into calls on the caller's reward listener plus
 * event dispatches and log lines, all skipped once the Activity is destroyed. The public fields
 * carry state from excute into those callbacks, and the reported flag decides where a later error
 * is sent.
 */
package com.obvadex.mediation.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.obvadex.ad.sdk.api.ADSDK;
import com.obvadex.ad.sdk.api.AdError;
import com.obvadex.ad.sdk.api.AdRequest;
import com.obvadex.ad.sdk.api.listener.RewardVideoAdListener;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceInfoUtils;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.GlobalDataReporter;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptRewardVideo extends AdBaseAdapter {
    public static final String ACTION_NAME = "ShowOptRewardVideo";

    public Activity activity;
    public ObvaDexAD adData;
    /**
     * Raw argument array from excute; the fields below are read out of it by fixed position.
     */
    public Object[] params;
    public List<NewAdInfo.DataBean> adList;
    public NewAdInfo.DataBean adInfo;
    public ObvaDexAdNative.RewardVideoAdListener rewardListener;
    public DonewAdTransferInferface transferCallback;
    public AdRequest adRequest;
    public String requestId;
    /**
     * Starts as "" and is reset to "" on each call when adData has no name, so the request builder
     * never gets a null name from this field.
     */
    public String rewardName = "";
    /**
     * Amount passed to the request. excute sets it from adData and maps 0 to 1.
     */
    public int rewardAmount;
    public int defaultRewardAmount = 1;
    public String userId; // 奖励用户id
    public String appId;
    public String positionId;
    public String extendExtra = "";
    /**
     * Position of adInfo within adList. It is handed back with adList to the transfer callback
     * when loading fails.
     */
    public int adIndex = 0;
    public String extraInfo;
    /**
     * Set by any show, exposure, reward, completion, close or click callback. onAdError reads it
     * to send the error to rewardListener rather than to transferCallback, then clears it.
     */
    public boolean reported = false; // 广告是否响应过上报.

    @Override
    public void excute(String tag, Object extra) {

        // The base class runs first, so its handling of tag and extra happens before any field
        // here is set.
        super.excute(tag, extra);
        ObvaDexLogUtil.d("excute: ShowOptRewardVideo ");
        try {
            // The argument must be an Object[] with at least seven entries: 0 Activity, 1
            // ObvaDexAD, 2 ad list, 3 reward listener, 4 index (Integer), 5 transfer callback, 6
            // request id. A wrong type, a short array or an index outside the list throws, and the
            // catch block below handles it.
            params = (Object[]) extra;
            activity = (Activity) params[0];
            adData = (ObvaDexAD) params[1];
            adList = (List) params[2];
            // Casting to int unboxes an Integer, so a null or non-Integer entry at index 4 throws
            // and is handled by the catch block.
            adIndex = (int) params[4];
            adInfo = adList.get(adIndex);
            rewardListener = (ObvaDexAdNative.RewardVideoAdListener) params[3];
            transferCallback = (DonewAdTransferInferface) params[5];
            requestId = (String) params[6];
            // extraInfo is read before any SDK call, so every dispatchEvent below, the catch
            // block's included, can pass it along.
            extraInfo = adInfo.getExtra_info();

            if (!TextUtils.isEmpty(adData.getRewardName())) {
                rewardName = adData.getRewardName();
            } else {
                rewardName = "";
            }
            // A zero amount becomes 1, so adData amount 0 gives 1 and 5 gives 5. Any other value,
            // negatives included, passes through unchanged.
            if (adData.getRewardAmount() == 0) {
                rewardAmount = 1;
            } else {
                rewardAmount = adData.getRewardAmount();
            }
            // An empty user id leaves userId as it was: null on the first call, or the value from
            // an earlier call on the same instance.
            if (!TextUtils.isEmpty(adData.getUserID())) {
                userId = adData.getUserID();
            }
            appId = adInfo.getUnionInfo().getAppId();
            positionId = adInfo.getPositionId();

            // extendExtra is likewise kept from its "" default or an earlier call when adData has
            // none.
            if (!TextUtils.isEmpty(adData.getExtendExtra())) {
                extendExtra = adData.getExtendExtra();
            }

            // The flag is only set to true inside initSuccess. Until that fires, every call starts
            // init again, and after one success later calls skip it.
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
                        // An init failure is dispatched as "adep" with the SDK's own code and
                        // message, and with no ad data or ad info.
                        dispatchEvent(activity, "adep", null, null,
                                errCode + "", errMsg, requestId, extraInfo);
                    }
                });
            }


            // Code id comes from adInfo's own position id. The ad JSON instead carries the union
            // info's position id as "adId".
            adRequest = new AdRequest
                    .Builder(activity)
                    .setAdData(buildAdJson().toString())
                    .setCodeId(positionId)
                    .setRewardAmount(rewardAmount)
                    .setRewardName(rewardName)
                    .setRewardUserID(userId)
                    .setRewardExtra(extendExtra)
                    .setRewardOrientation(adData.getOrientation())
                    .build();

            // Each callback except onAdStatus and onAdExposure first checks that the Activity is
            // still alive. A destroyed Activity only gets a debug log, with no listener call and
            // no dispatch.
            ADSDK.loadRewardVideoAd(adRequest, new RewardVideoAdListener() {
                @Override
                public void onAdLoaded() {
                    ObvaDexLogUtil.d("OPT onAdLoaded！");

                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {

                        // "rads" is dispatched on load but rewardListener is not called, so the
                        // caller learns of a successful load only through the dispatched event.
                        dispatchEvent(activity, "rads", adData, adInfo,
                                "", "", requestId, extraInfo);
                        StringBuilder builder = AdLogBuilder.createLog("OPT 激励视频:");
                        AdLogBuilder.logEvent(adData, builder, ":", "rads", " 请求成功_");
                    } else {
                        ObvaDexLogUtil.d("OPT RewardVideo onAdLoaded Activity 已销毁");
                    }
                }

                @Override
                public void onAdStatus(int code, Object obj) {
                    ObvaDexLogUtil.d("Opt onAdStatus：code:" + code);
                }

                @Override
                public void onAdShow() {
                    ObvaDexLogUtil.d("OPT onAdShow ");

                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // A shown ad marks the adapter as reported. Any later error then goes to
                        // rewardListener instead of starting the transfer callback's handling of
                        // the list.
                        reported = true;

                        if (rewardListener != null) {
                            rewardListener.onAdShow();
                        }
                        dispatchEvent(activity, "exads", adData, adInfo,
                                "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.createLog("OPT 激励视频:")
                                .append(adData.getPositionid())
                                .append(":")
                                .append("exads")
                                .append(" 曝光成功__")
                                .toString());
                        StringBuilder builder = new StringBuilder().append("OPT 激励视频:");
                        AdLogBuilder.logStatus(adData, builder, ": 展示成功__");

                    } else {
                        ObvaDexLogUtil.d("OPT RewardVideo onAdShow Activity 已销毁");
                    }
                }

                @Override
                public void onAdExposure() {
                    ObvaDexLogUtil.d("OPT onAdExposure");
                    // Unlike the other callbacks, this sets the flag without checking whether the
                    // Activity is destroyed.
                    reported = true;
                }

                @Override
                public void onAdReward() {
                    ObvaDexLogUtil.d("OPT onAdReward");

                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        reported = true;
                        if (rewardListener != null) {
                            // Always reports a verified reward. The SDK callback carries no result
                            // to pass on.
                            rewardListener.onRewardVerify(true);
                        }
                    } else {
                        ObvaDexLogUtil.d("OPT RewardVideo onAdReward Activity 已销毁");
                    }
                }

                @Override
                public void onAdVideoCompleted() {

                    ObvaDexLogUtil.d("OPT onAdVideoCompleted");

                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        reported = true;
                        if (rewardListener != null) {
                            rewardListener.onVideoComplete();
                        }

                        dispatchEvent(activity, "exadvs", adData, adInfo,
                                "", "", requestId, extraInfo);
                        StringBuilder builder = AdLogBuilder.createLog("OPT 激励视频:");
                        AdLogBuilder.logEvent(adData, builder, ":", "exadvs", " 播放完成_");
                    } else {
                        ObvaDexLogUtil.d("OPT RewardVideo onAdVideoCompleted Activity 已销毁");
                    }
                }

                @Override
                public void onAdDismissed() {
                    ObvaDexLogUtil.d("OPT onAdDismissed");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        reported = true;
                        if (rewardListener != null) {
                            rewardListener.onAdClose();
                        }
                        dispatchEvent(activity, "adclose", adData, adInfo,
                                "", "", requestId, extraInfo);

                        StringBuilder builder = AdLogBuilder.createLog("OPT 激励视频:");
                        AdLogBuilder.logEvent(adData, builder, ":", "adclose", " 关闭_");
                    } else {
                        ObvaDexLogUtil.d("OPT RewardVideo onAdDismissed Activity 已销毁");
                    }
                }

                @Override
                public void onAdClicked() {
                    ObvaDexLogUtil.d("OPT onAdClicked");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        reported = true;

                        if (rewardListener != null) {
                            rewardListener.onAdVideoBarClick();
                        }
                        dispatchEvent(activity, "ckads", adData, adInfo,
                                "", "", requestId, extraInfo);
                        StringBuilder builder = AdLogBuilder.createLog("OPT 激励视频:");
                        AdLogBuilder.logEvent(adData, builder, ":", "ckads", " 发生了点击__");
                    } else {
                        ObvaDexLogUtil.d("OPT RewardVideo onAdClicked Activity 已销毁");
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {

                        // Before any ad event, an error goes to transferCallback with adList and
                        // adIndex. After one, it goes to rewardListener and the flag is cleared,
                        // so a second error would take the transfer path.
                        if (reported) {
                            if (rewardListener != null) {
                                // Appending "" turns a null message into the string "null" rather
                                // than passing null.
                                rewardListener.onError(adError.getErrorCode(), adError.getErrorMessage() + "");
                            }
                            reported = false;
                        } else {
                            transferCallback.onErrorRewardVideo(adList, adIndex,
                                    adError.getErrorCode(), adError.getErrorMessage(), requestId, adData.getPositionid());
                        }

                        String log = AdLogBuilder.createLog("OPT video 广告出错了：errcode:")
                                .append(adError.getErrorCode())
                                .append("  errMsg:")
                                .append(adError.getErrorMessage())
                                .toString();
                        ObvaDexLogUtil.e(log);

                        // The dispatched "rade" always uses the fixed code "100014". The SDK's own
                        // error code only reaches the listener, the transfer callback and the log
                        // text.
                        dispatchEvent(activity, "rade", adData, adInfo,
                                "100014", adError.getErrorMessage() + "", requestId, extraInfo);

                        LogFileUtils.writeLogAsync(AdLogBuilder.createLog("OPT 激励视频返回错误:")
                                .append(adData.getPositionid())
                                .append("_BI代码_")
                                .append("radfe")
                                .append(" 失败信息：")
                                .append(adError.getErrorMessage())
                                .append(" 三方信息：")
                                .append(adError.getExtMessage())
                                .append("__").toString());
                    } else {
                        ObvaDexLogUtil.d("OPT RewardVideo onAdError Activity 已销毁");
                    }
                }
            });

            // "radac" is dispatched once loadRewardVideoAd returns, after the request and listener
            // have been handed to the SDK.
            dispatchEvent(activity, "radac", adData, adInfo, "", "", requestId, extraInfo);

            LogFileUtils.writeLogAsync("OPT 激励视频:" + adData.getPositionid() + ":"
                    + "radac" + " 开始拉取广告" + "__");

        } catch (Throwable e) {
            String stackTrace = StackTraceUtil.getStackTrace(e);
            // transferCallback is called only when record returns false, and only if excute got
            // far enough to set the callback.
            if (!AdLogBuilder.createLogMessage("OptRewardVideo:", stackTrace).record(activity)) {
                if (transferCallback != null) {
                    transferCallback.onErrorRewardVideo(adList, adIndex,
                            AdErrorCode.SDKOPTREWARDEXP, stackTrace, requestId, adData.getPositionid());
                }
            }

            // Both events carry the fixed code "100053" and the stack trace as message, whether or
            // not the transfer callback ran.
            dispatchEvent(activity, "rade", adData, adInfo,
                    "100053", stackTrace, requestId, extraInfo);
            dispatchEvent(activity, "adep", null, null,
                    "100053", stackTrace, requestId, extraInfo);
        }
    }

    /**
     * Builds a JSON array holding one object with the union app id and position id, the ad source,
     * the app package name and the request id. Its text, e.g. [{"appid":…,"adId":…,…}], becomes
     * the request's ad data.
     */
    private Object buildAdJson() {
        JSONArray adArray = new JSONArray();
        JSONObject adObject = new JSONObject();
        try {
            adObject.put("appid", adInfo.getUnionInfo().getAppId());
            adObject.put("adId", adInfo.getUnionInfo().getPositionId());
            adObject.put("adPlatform", adInfo.getAd_from());
            adObject.put("pkgName", DeviceInfoUtils.getPackageName(activity));
            adObject.put("requestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ObvaDexLogUtil.d(true, adObject.toString());
        // The array always holds exactly one object, one per call.
        adArray.put(adObject);
        return adArray;
    }
}
