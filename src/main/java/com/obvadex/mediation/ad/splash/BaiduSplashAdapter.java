/*
 * Loads and shows a Baidu splash ad for one entry of a mediation list, then reports its lifecycle
 * back to the caller. excute unpacks the positional arguments into fields, registers the entry's
 * app id with AdView and builds a SplashAd on the view held by adData. The SplashAd listener reads
 * those fields later: present, click, dismiss and failure go to the caller's SplashListener or
 * transfer interface, and present, click and failure also send tracking events through
 * dispatchEvent and write async log lines. Every callback first checks that the Activity is still
 * alive and otherwise only logs.
 */
package com.obvadex.mediation.ad.splash;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.List;

/**
 * 百度的开屏
 */
public class BaiduSplashAdapter extends AdBaseAdapter {

    public static final String TAG = "ShowBaiDuSplash";

    /**
     * excute fills these fields and the anonymous SplashAdListener reads them, so they must all be
     * set before any callback fires; a second excute on the same instance overwrites them for
     * callbacks still pending.
     */
    public List<NewAdInfo.DataBean> dataList;
    public NewAdInfo.DataBean dataBean;
    public ObvaDexAD adData;
    public int index;
    public DonewAdTransferInferface transferInterface;
    public ObvaDexAdNative.SplashListener splashListener;
    public Object[] params;
    public Context context;
    public String requestId;

    /**
     * Reads seven positional arguments: Activity, ObvaDexAD, entry list, SplashListener, entry
     * index (Integer, unboxed), transfer interface and request id string. A wrong type, a short
     * array or an index outside dataList throws, and that lands in the catch below as error
     * 100016.
     */
    @Override
    public void excute(String tag, Object params) {
        ObvaDexLogUtil.d("excute ShowBaiDuSplash");
        try {
            this.params = (Object[]) params;
            this.context = (Activity) this.params[0];
            this.adData = (ObvaDexAD) this.params[1];
            this.dataList = (List<NewAdInfo.DataBean>) this.params[2];
            this.splashListener = (ObvaDexAdNative.SplashListener) this.params[3];
            this.index = (int) this.params[4];
            this.transferInterface = (DonewAdTransferInferface) this.params[5];
            this.requestId = (String) this.params[6];
            // The chosen entry supplies both the app id and the position id sent to the SDK.
            dataBean = dataList.get(index);

            // The extend extra is passed on only when it is neither null nor empty, and before any
            // loading starts.
            if (adData.getExtendExtra() != null && !"".equals(adData.getExtendExtra())) {
                splashListener.extendExtra(adData.getExtendExtra());
            }
            // AdView.setAppSid is a static call, so the app id is set on the SDK class rather than
            // on this ad, and it is set before the SplashAd is built.
            AdView.setAppSid(context, dataBean.getUnionInfo().getAppId());

            // The SplashAd is not kept in a field; only its listener, which captures this
            // adapter's fields, keeps the flow going.
            new SplashAd(context, adData.getView(), new SplashAdListener() {
                @Override
                public void onAdPresent() {
                    ObvaDexLogUtil.d("BD onAdPresent");
                    // context can be cast back to Activity because excute stored it from an
                    // Activity cast.
                    if (!DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                        // A single present callback drives both onShow and onPresent and sends
                        // both the "rads" and "exads" events.
                        splashListener.onShow();
                        splashListener.onPresent();

                        dispatchEvent(context, "rads", adData, dataBean, "", "", requestId, "");
                        dispatchEvent(context, "exads", adData, dataBean, "", "", requestId, "");

                        LogFileUtils.writeLogAsync(AdLogBuilder.create("BD Splash:").append(adData.getPositionid()).append(":").append("rads").toString());
                        LogFileUtils.writeLogAsync("BD Splash:" + adData.getPositionid() + ":exads");
                    } else {
                        ObvaDexLogUtil.d("开屏Activity被销毁了");
                    }
                }

                @Override
                public void onAdClick() {
                    ObvaDexLogUtil.d("BD onAdClick: 广告被点击");
                    if (!DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                        splashListener.onClicked();

                        dispatchEvent(context, "ckads", adData, dataBean, "", "", requestId, "");

                        LogFileUtils.writeLogAsync(AdLogBuilder.create("BD Splash:").append(adData.getPositionid()).append(":").append("ckads").toString());
                    } else {
                        ObvaDexLogUtil.d("开屏Activity被销毁了");
                    }
                }

                @Override
                public void onAdDismissed() {
                    // Dismissal only reaches the listener; no tracking event or log file line is
                    // written for it.
                    if (!DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                        splashListener.onADDismissed();
                    } else {
                        ObvaDexLogUtil.d("开屏Activity被销毁了");
                    }
                    ObvaDexLogUtil.d("BD onAdDismissed: 广告展示完成");
                }

                @Override
                public void onAdFailed(String reason) {
                    ObvaDexLogUtil.d("BD onAdFailed: 广告展示失败");
                    if (!DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                        // "" + reason turns a null reason into the text "null", so onErrorSplash
                        // always gets a non-null message; the entry list and index let the caller
                        // move past this entry.
                        transferInterface.onErrorSplash(dataList, index, CallBackErrorCode.AdErrorCode.NO_AD, "" + reason, requestId, adData.getPositionid());
                        dispatchEvent(context, "rade", adData, dataBean, "100017", reason, requestId, "");
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("BD Splash:").append(adData.getPositionid()).append(":").append("rade").toString());
                    } else {
                        ObvaDexLogUtil.d("开屏Activity被销毁了");
                    }
                }
            }, dataBean.getUnionInfo().getPositionId(), true);

            // "radac" is sent as soon as the SplashAd is built, before any callback, so it is
            // recorded whether the ad later presents or fails.
            dispatchEvent(context, "radac", adData, dataBean, "", "", requestId, "");
            LogFileUtils.writeLogAsync("BD Splash:" + adData.getPositionid() + ":radac");
        } catch (Throwable e) {
            e.printStackTrace();
            if (!DeviceUtils.getInstance().isActivityDestroyed((Activity) context)) {
                transferInterface.onErrorSplash(dataList, index, CallBackErrorCode.AdErrorCode.NOAD_EXCEPTION, "obtain splashAD happen exception", requestId, adData.getPositionid());
                dispatchEvent(context, "rade", adData, dataBean, "100016", "obtain splashAD happen exception", requestId, "");
            } else {
                ObvaDexLogUtil.d("开屏Activity被销毁了");
            }
        }
    }
}
