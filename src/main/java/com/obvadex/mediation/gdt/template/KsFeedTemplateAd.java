/*
 * Loads one Kuaishou feed template ad through KsAdSDK for a mediation slot and reports the outcome
 * back to the mediation layer. excute unpacks the caller's arguments, initialises the SDK if
 * needed, requests a single ad, and reports request start, success or failure through
 * dispatchEvent, the transfer listener and an async log file. On success the ad is stored in
 * feedAd with an interaction listener that forwards click, exposure and dislike events. getView
 * builds the view from feedAd and returns null until a load has succeeded, and render does
 * nothing.
 */
package com.obvadex.mediation.gdt.template;

import android.app.Activity;
import android.view.View;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.EventBase;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.AdSdkManager;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

/**
 * 快手的模板广告接入
 */
public class KsFeedTemplateAd extends EventBase implements ObvaDexAdView {

    public static final String TAG = "ShowGDTTemplateAd";

    public ObvaDexAD obvaDexAd;
    /**
     * Assigned only in onFeedAdLoad when the SDK returns a non-empty list, so getView depends on a
     * successful load having finished first.
     */
    public KsFeedAd feedAd;
    /**
     * Read from the selected entry's union info and parsed with Long.parseLong for the scene, so a
     * non-numeric id throws inside excute and lands in the catch block.
     */
    public String positionId;
    public String extraInfo;
    /**
     * 广告集合
     */
    public List<NewAdInfo.DataBean> adInfoList;
    public Activity activity;
    /**
     * Position of the served entry in adInfoList, handed back unchanged with every error report to
     * the transfer listener.
     */
    public int index = 0;
    public DonewAdTransferInferface transferListener;
    public NewAdInfo.DataBean dataBean;
    public ObvaDexAdNative.ObvaDexTemplateListener templateListener;
    public String templateTag;
    /**
     * Keeps the raw argument array from the last excute call.
     */
    public Object[] data;

    @Override
    public void render() {
    }


    /**
     * Reads its inputs from extra, an Object[] of seven entries in this order: Activity, ObvaDexAD,
     * ad list, transfer listener, int index, template listener, tag. A wrong type, a short array
     * or an index outside the list throws and ends in the catch below.
     */
    @Override
    public void excute(String tag, Object extra) {
        try {
            ObvaDexLogUtil.i(TAG, "excute GDTTemplateInformation");
            data = (Object[]) extra;
            activity = (Activity) data[0];
            obvaDexAd = (ObvaDexAD) data[1];
            adInfoList = (List<NewAdInfo.DataBean>) data[2];
            transferListener = (DonewAdTransferInferface) data[3];
            index = (int) data[4];
            templateListener = (ObvaDexAdNative.ObvaDexTemplateListener) data[5];
            templateTag = (String) data[6];
            dataBean = adInfoList.get(index);
            positionId = dataBean.getUnionInfo().getPositionId();
            extraInfo = dataBean.getExtra_info();

            // The SDK is initialised once per process with the app id of whichever entry reaches
            // this point first; later calls skip it even if their app id differs.
            if (!AdSdkManager.getInstance().isInit) {
                AdSdkManager.getInstance().init(activity, dataBean.getUnionInfo().getAppId());
            }

            // adNum(1) asks for a single ad, which is why onFeedAdLoad only ever looks at the
            // first element of the returned list.
            KsScene scene = new KsScene.Builder(Long.parseLong(positionId))
                    .adNum(1)
                    .build();

            KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // Load failure path: the SDK's code and message are forwarded as they are.
                    ObvaDexLogUtil.d("KS temp onNoAD: " + positionId + "Code:" + code + "   errMsg:" + msg);
                    // When the Activity is already destroyed nothing is reported to the transfer
                    // listener or dispatched, and only a debug line is written.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        transferListener.onErrorTemplate(adInfoList, index, msg, templateTag, obvaDexAd.getPositionid());
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, code + "", msg + "", templateTag, extraInfo);
                        LogFileUtils.writeLogAsync("KS 模板没有广告返回:" + obvaDexAd.getPositionid() + "_BI代码_" + "radfe" + " 失败信息：" + msg + "__");
                    } else {
                        ObvaDexLogUtil.d("KS 模板 onNoAD: " + "当前Activity已经被销毁");
                    }
                }

                @Override
                public void onFeedAdLoad(List<KsFeedAd> list) {
                    // An empty list is handled like a load failure and reported with code 10005,
                    // and the early return leaves feedAd as it was.
                    if (list.size() > 0) {
                        feedAd = list.get(0);
                    } else {
                        String msg = "KS 返回的收据为null";
                        ObvaDexLogUtil.d("KS temp onNoAD: " + positionId + "Code:" + 10005 + "   errMsg:" + msg);
                        if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            transferListener.onErrorTemplate(adInfoList, index, msg, templateTag, obvaDexAd.getPositionid());
                            dispatchEvent(activity, "rade", obvaDexAd, dataBean, 10005 + "", msg, templateTag, extraInfo);
                            LogFileUtils.writeLogAsync("KS 模板没有广告返回:" + obvaDexAd.getPositionid() + "_BI代码_" + "radfe" + " 失败信息：" + msg + "__");
                        } else {
                            ObvaDexLogUtil.d("KS 模板 onNoAD: " + "当前Activity已经被销毁");
                        }
                        return;
                    }
                    // Video ads start muted and do not auto-play when dataFlowAutoStart is off.
                    KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(false)
                            .dataFlowAutoStart(false)
                            .build();
                    feedAd.setVideoPlayConfig(config);
                    // The interaction listener is attached before success is reported, so every
                    // click, exposure or dislike on the shown view comes through here.
                    feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked() {
                            ObvaDexLogUtil.d("KS temp onAdClicked");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                // The template listener is optional and skipped when null, while
                                // the dispatched event and the log entry are still written.
                                if (templateListener != null) {
                                    templateListener.onADClicked();
                                }
                                dispatchEvent(activity, "ckads", obvaDexAd, dataBean, "", "", templateTag, extraInfo);
                                LogFileUtils.writeLogAsync("KS 模板:" + obvaDexAd.getPositionid() + ":" + "ckads" + " 发生了点击事件_");
                            } else {
                                ObvaDexLogUtil.d("KS 模板  onADClicked: " + "当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onAdShow() {
                            ObvaDexLogUtil.d("KS temp onADExposure");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (templateListener != null) {
                                    templateListener.onADExposure();
                                }
                                dispatchEvent(activity, "exads", obvaDexAd, dataBean, "", "", templateTag, extraInfo);
                                LogFileUtils.writeLogAsync("KS 模板:" + obvaDexAd.getPositionid() + ":" + "exads" + " 曝光成功_");
                            } else {
                                ObvaDexLogUtil.d("KS 模板  onADExposure: " + "当前Activity已经被销毁");
                            }
                        }

                        // A dislike tap is forwarded to the host as a close event.
                        @Override
                        public void onDislikeClicked() {
                            ObvaDexLogUtil.d("KS temp onADClosed！：");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (templateListener != null) {
                                    templateListener.onAdClose();
                                }
                                dispatchEvent(activity, "adclose", obvaDexAd, dataBean, "", "", templateTag, extraInfo);
                                LogFileUtils.writeLogAsync("KS 模板:" + obvaDexAd.getPositionid() + ":" + "adclose" + " 关闭了_");
                            } else {
                                ObvaDexLogUtil.d("KS 模板  onADClosed: " + "当前Activity已经被销毁");
                            }
                        }
                    });
                    // Success hands this object to the transfer listener, and the host then
                    // obtains the ad view through getView.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        transferListener.onScuccessTemplate(KsFeedTemplateAd.this);
                        dispatchEvent(activity, "rads", obvaDexAd, dataBean, "", "", templateTag, extraInfo);
                        LogFileUtils.writeLogAsync("KS 模板:" + obvaDexAd.getPositionid() + ":" + "rads" + " 请求成功__");
                    } else {
                        ObvaDexLogUtil.d("KS 模板  onRenderSuccess: " + "当前Activity已经被销毁");
                    }

                }
            });
            // The "radac" request-start event is dispatched after the load request has been handed
            // to the SDK.
            dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "", templateTag, extraInfo);
            LogFileUtils.writeLogAsync("KS 信息流模板:" + obvaDexAd.getPositionid() + ":radac 开始拉取广告__");
        } catch (Throwable e) {
            String stackTraceString = StackTraceUtil.getStackTraceString(e);
            // The stack trace is logged first, and the error reaches the transfer listener only
            // while the Activity is alive and the listener has been set.
            if (!AdLogBuilder.log("KSTemolate:", stackTraceString).isActivityDestroyed(activity)) {
                if (transferListener != null) {
                    transferListener.onErrorTemplate(adInfoList, index, stackTraceString, templateTag, obvaDexAd.getPositionid());
                }
            }
            dispatchEvent(activity, "rade", obvaDexAd, dataBean, String.valueOf(AdErrorCode.SDKKSTEMPEXP), stackTraceString, templateTag, extraInfo);
            // A second event carrying the same error code and trace is sent with null ad and entry
            // data, separate from the per-slot "rade" event.
            dispatchEvent(activity, "adep", null, null, String.valueOf(AdErrorCode.SDKKSTEMPEXP), stackTraceString, templateTag, extraInfo);
        }
    }

    @Override
    public View getView() {
        // The view is built from the Activity captured in excute, so getView must not be called
        // before excute has stored it.
        return feedAd != null ? feedAd.getFeedView(activity) : null;
    }


}
