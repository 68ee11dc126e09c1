/*
 * Runs one entry of a mediation list through the ADSDK splash ad SDK and relays its results.
 * `excute` unpacks a positional argument array, starts SDK initialisation if the process-wide flag
 * says it has not succeeded, builds a JSON description of every entry with `buildAdJson`, then
 * loads the splash ad into the container view from `obvaDexAd`. SDK callbacks are forwarded to the
 * `SplashListener`, reported through `dispatchEvent` and the log file, and errors are handed back
 * with the list and index through `onErrorSplash`. The `finished` field is shared between those
 * callbacks, the catch block and a delayed check used only below API 21.
 */
package com.obvadex.mediation.ad.splash;

import android.app.Activity;
import android.os.Build;

import com.obvadex.ad.sdk.api.ADSDK;
import com.obvadex.ad.sdk.api.AdError;
import com.obvadex.ad.sdk.api.AdRequest;
import com.obvadex.ad.sdk.api.listener.SplashAdListener;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.AdExposureReporter;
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

public class OptSplashAd extends AdBaseAdapter {

    public static final String TAG = "ShowOPTAdSplash";

    public ObvaDexAdNative.SplashListener splashListener;
    /**
     * Positional arguments from `excute`: slot 0 activity, 1 ad config, 2 entry list, 3 listener,
     * 4 index, 5 transfer interface, 6 request id.
     */
    public Object[] params;
    public Activity activity;
    public ObvaDexAD obvaDexAd;
    public List<NewAdInfo.DataBean> dataList;
    public DonewAdTransferInferface transferInterface;
    /**
     * Position of this adapter's entry in `dataList`; it is passed back unchanged, together with
     * the list, on every error report.
     */
    public int index;
    public String requestId;
    public NewAdInfo.DataBean dataBean;
    public String extraInfo;
    /**
     * Set by an error, an exposure, a show with a listener present, or a thrown exception; the
     * pre-Lollipop delayed check reads it to decide whether to report a failure.
     */
    public boolean finished = false;

    @Override
    public void excute(String className, Object object) {
        super.excute(className, object);
        ObvaDexLogUtil.d(" excute OPT Splash: ");
        try {
            // A wrong array shape or type throws here and lands in the catch below; because slot 5
            // is read after slots 0 to 4 and 6, an early failure leaves `transferInterface` null,
            // which is why the catch checks it.
            params = (Object[]) object;
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            dataList = (List<NewAdInfo.DataBean>) params[2];
            splashListener = (ObvaDexAdNative.SplashListener) params[3];
            // The cast unboxes an `Integer`, so a null slot throws `NullPointerException`, also
            // handled by the catch.
            index = (int) params[4];
            requestId = (String) params[6];
            transferInterface = (DonewAdTransferInferface) params[5];
            // An index outside the list throws here, before any SDK call is made.
            dataBean = dataList.get(index);
            extraInfo = dataBean.getExtra_info();
            // Forwarded only to a listener, and only when the extra is neither null nor empty.
            if (splashListener != null && obvaDexAd.getExtendExtra() != null) {
                if (!"".equals(obvaDexAd.getExtendExtra())) {
                    splashListener.extendExtra(obvaDexAd.getExtendExtra());
                }
            }
            // The flag lives on the `DnGlobal` singleton and is set true only in `initSuccess`, so
            // after a failed init the next `excute` tries again; the load below is issued without
            // waiting for either init callback.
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
                        // Init failure is reported with no ad or entry attached and with the SDK
                        // error code turned into a string.
                        dispatchEvent(activity, "adep", null, null, errCode + "", errMsg, requestId, extraInfo);

                    }
                });
            }
            // The array describes every entry in `dataList`, while the request's code id comes
            // only from the current entry.
            JSONArray jsonArray = buildAdJson();
            //构造广告请求参数AdRequest
            AdRequest request = new AdRequest.Builder(activity)
                    .setCodeId(dataBean.getPositionId())
                    .setAdData(jsonArray.toString())
                    .setAdContainer(obvaDexAd.getView())
                    .build();
            //加载开屏广告
            ADSDK.loadSplashAd(request, new SplashAdListener() {
                //广告展示错误
                @Override
                public void onAdError(AdError error) {
                    ObvaDexLogUtil.e("OPT Splash onNoAD: errcode:" + error.getErrorCode() + "  errCode:" + error.getErrorMessage());
                    // Every callback checks the activity first; when it is destroyed nothing is
                    // reported and `finished` stays unchanged, so the pre-Lollipop timeout can
                    // still report a failure.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Set before reporting so the delayed check does not report this error a
                        // second time.
                        finished = true;
                        transferInterface.onErrorSplash(dataList, index, error.getErrorCode(), error.getErrorMessage(), requestId, obvaDexAd.getPositionid());
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, error.getErrorCode() + "", error.getErrorMessage() + "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync("OPT 开屏返回错误:" + obvaDexAd.getPositionid() + "_BI代码_" + "radfe" + " 失败信息：" + error.getErrorMessage() + "  三方信息：" + error.getExtMessage() + "__");
                    } else {
                        ObvaDexLogUtil.d("OPT Splash onAdShow: 当前Activity已经被销毁");
                    }
                }

                //广告曝光
                @Override
                public void onAdExposure() {
                    ObvaDexLogUtil.d("OPT  Splash onAdExposure: ");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            splashListener.onPresent();
                        }
                        // Unlike `onAdShow`, exposure marks the attempt finished even when there
                        // is no listener.
                        finished = true;
                        dispatchEvent(activity, "exads", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync("OPT 开屏:" + obvaDexAd.getPositionid() + ":" + "exads" + " 曝光成功_");
                        AdExposureReporter.reportExposure(activity, obvaDexAd);
                    } else {
                        ObvaDexLogUtil.d("OPT Splash onAdExposure: 当前Activity已经被销毁");
                    }

                }

                //广告展示
                @Override
                public void onAdShow() {
                    ObvaDexLogUtil.d("OPT  Splash onAdShow: ");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            splashListener.onShow();
                            // Here `finished` is set only when a listener exists.
                            finished = true;
                        }
                    } else {
                        ObvaDexLogUtil.d("OPT Splash onAdShow: 当前Activity已经被销毁");
                    }

                }

                //广告消失
                @Override
                public void onAdDismissed() {
                    ObvaDexLogUtil.d("OPT  Splash onAdDismissed: ");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            splashListener.onADDismissed();
                            LogFileUtils.writeLogAsync("OPT 开屏:" + obvaDexAd.getPositionid() + " 开屏消失回调成功_");
                        }
                    } else {
                        ObvaDexLogUtil.d("OPT Splash onAdShow: 当前Activity已经被销毁");
                    }
                }

                //广告点击
                @Override
                public void onAdClicked() {
                    ObvaDexLogUtil.d("OPT  Splash onAdClicked: ");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            splashListener.onClicked();
                        }
                        dispatchEvent(activity, "ckads", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync("OPT 开屏:" + obvaDexAd.getPositionid() + ":" + "ckads" + " 发生了点击事件_");
                    } else {
                        ObvaDexLogUtil.d("OPT Splash onAdClicked: 当前Activity已经被销毁");
                    }
                }

                //广告状态变更
                @Override
                public void onAdStatus(int statusCode, Object message) {
                    // Status changes are logged and otherwise ignored.
                    ObvaDexLogUtil.d("OPT Splash onAdStatus");

                }

                //广告素材加载完成
                @Override
                public void onAdLoaded() {
                    ObvaDexLogUtil.d(" OPT Splash onAdLoaded");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Loading only reports an event and does not set `finished`; below API 21,
                        // an ad that loads but is never exposed within 5 seconds is still reported
                        // as failed.
                        dispatchEvent(activity, "rads", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync("OPT 开屏:" + obvaDexAd.getPositionid() + ":" + "rads" + " 请求成功_");
                    } else {
                        ObvaDexLogUtil.d("OPT Splash onAdShow: 当前Activity已经被销毁");
                    }


                }
            });
            // Reached only if unpacking, request building and the load call all returned without
            // throwing.
            dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "", requestId, extraInfo);
            LogFileUtils.writeLogAsync("OPT 开屏:" + obvaDexAd.getPositionid() + ":radac 开始拉取广告__");
        } catch (Throwable e) {
            // Marks the attempt finished so the delayed check does not add a second failure
            // report.
            finished = true;
            String errMsg = StackTraceUtil.getStackTraceString(e);
            // The error report is skipped when the value returned by `logError` says the activity
            // is destroyed.
            if (!AdLogBuilder.logError("OPTSplash:", errMsg).isActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorSplash(dataList, index, CallBackErrorCode.AdErrorCode.SDKOPTSPLASHEXP, errMsg, requestId, obvaDexAd.getPositionid());
                }
            }
            // Both events use the fixed code `"100045"` with the stack trace as the message;
            // `obvaDexAd` and `dataBean` may still be null if the throw happened while unpacking.
            dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100045", errMsg, requestId, extraInfo);
            dispatchEvent(activity, "adep", null, null, "100045", errMsg, requestId, extraInfo);
        }
        // Runs after the try/catch whatever its outcome, but only on API levels below 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ObvaDexLogUtil.d(TAG, "系统版本小于21");
            //低版本系统下，5秒内无结果则按失败处理
            ObvaDexGlobal.getInstance().globalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For example, if only `onAdLoaded` fired within 5000 ms, `finished` is still
                    // false, so `NOAD_EXCEPTION` is reported along with event code `"100017"`;
                    // this runnable does not set `finished` itself.
                    if (!finished) {
                        ObvaDexLogUtil.d(true, "Opt 系统版本小于21，fail");
                        transferInterface.onErrorSplash(dataList, index, CallBackErrorCode.AdErrorCode.NOAD_EXCEPTION, "NO AD Exception", requestId, obvaDexAd.getPositionid());
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100017", "NO AD catch", requestId, extraInfo);
                        LogFileUtils.writeLogAsync("OPT 开屏超时:" + obvaDexAd.getPositionid() + "_BI代码_" + "radfe" + "__");
                    }
                }
            }, 5000);
        }
    }

    /**
     * Builds one JSON object per entry, in list order, holding that entry's union app id and
     * position id, its platform, the host package name and the shared request id; for example,
     * three entries give a three-element array.
     */
    public JSONArray buildAdJson() {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", dataList.get(i).getUnionInfo().getAppId());
                    jsonObject.put("adId", dataList.get(i).getUnionInfo().getPositionId());
                    jsonObject.put("adPlatform", dataList.get(i).getAd_from());
                    jsonObject.put("pkgName", DeviceInfoUtils.getPackageName(activity));
                    jsonObject.put("requestId", requestId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonArray = null;
        }
        return jsonArray;
    }

}
