/*
 * Loads one native express (template) ad through the com.bytedance openadsdk for a single entry of
 * an ad list and reports each stage to the mediation layer. excute unpacks the caller's argument
 * array into fields, initialises the SDK with the entry's app id (reinitialising first when a
 * different app id is running) and then calls loadTemplateAd. The load callback renders the first
 * returned ad and attaches interaction and dislike listeners. On render success the adapter itself
 * is handed back through onScuccessTemplate, after which getView returns the ad's view. While the
 * activity is alive, failures give the list and index back through onErrorTemplate, and every
 * stage is sent to dispatchEvent and the async log file.
 */
package com.obvadex.mediation.gdt.template;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.CsjSdkHelper;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.SdkInfo;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.List;

public class TouTiaoTemplateAd extends AdBaseAdapter implements ObvaDexAdView {
    public static final String LOG_TAG = "ShowTouTiaoTemplateInfo";
    public Activity activity;
    public ObvaDexAD obvaDexAd;
    /**
     * Candidate ad entries; only the one at index is loaded, but the whole list and index are
     * passed back with every error report.
     */
    public List<NewAdInfo.DataBean> adInfoList;
    public String tag;
    public DonewAdTransferInferface transferInterface;
    /**
     * Position of the loaded entry in adInfoList, set from params[4] in excute.
     */
    public int index = 0;
    public NewAdInfo.DataBean dataBean;
    /**
     * Raw argument array from excute, kept as it was passed.
     */
    public Object[] params;
    public String extraInfo;
    /**
     * May be null; every use below checks it first.
     */
    public ObvaDexAdNative.ObvaDexTemplateListener templateListener;

    /**
     * Left empty because rendering is started in onNativeExpressAdLoad by expressAd.render().
     */
    @Override
    public void render() {

    }

    /**
     * The object must be an Object[] in this order: Activity, ObvaDexAD, list of DataBean, transfer
     * interface, Integer index, template listener, String tag. A wrong type, a short array or an
     * index out of range throws, and the catch below handles it.
     */
    @Override
    public void excute(String name, Object object) {
        super.excute(name, object);
        try {
            ObvaDexLogUtil.d(LOG_TAG, "excute: TT temp");
            params = (Object[]) object;
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            adInfoList = (List<NewAdInfo.DataBean>) params[2];
            transferInterface = (DonewAdTransferInferface) params[3];
            // Unboxing cast: a null or non-Integer element throws here and lands in the catch
            // block.
            index = (int) params[4];
            templateListener = (ObvaDexAdNative.ObvaDexTemplateListener) params[5];
            tag = (String) params[6];
            // An index outside the list throws here; the entry's extra info is then attached to
            // every dispatched event.
            dataBean = adInfoList.get(index);
            extraInfo = dataBean.getExtra_info();

            // Used as the AdSlot code id in loadTemplateAd.
            positionId = dataBean.getUnionInfo().getPositionId();
            ObvaDexLogUtil.d(true, "TT appid:" + dataBean.getUnionInfo().getAppId());
            ObvaDexLogUtil.d(true, "TT position:" + dataBean.getUnionInfo().getPositionId());
            // App id the SDK currently runs with; an empty value means no prior initialisation and
            // selects the else branch below.
            runningAppId = SdkInfo.getAppId();
            ObvaDexLogUtil.d(true, "当前App正在使用穿山甲的的appID:" + runningAppId);
            if (!TextUtils.isEmpty(runningAppId)) {
                // Reinitialising happens only when both ids are non-empty and differ: running A
                // with entry B calls reinitSdk and then initSdk with B, while an empty entry id
                // skips reinitSdk.
                if (!TextUtils.isEmpty(dataBean.getUnionInfo().getAppId()) && !dataBean.getUnionInfo().getAppId().equals(runningAppId)) {
                    ObvaDexLogUtil.d(true, "当前的appId和运行中的Appid不一致，所以重新执行以下穿山甲的初始化方法:");
                    SdkInfo.reinitSdk();
                    ObvaDexLogUtil.d(true, "重置当前App的初始化方法");
                }
                // download_tip selects the boolean passed to initSdk: 0 gives false, any other
                // value gives true.
                if (dataBean.getDownload_tip() == 0) {
                    CsjSdkHelper.initSdk(activity, dataBean.getUnionInfo().getAppId(), false);
                } else {
                    CsjSdkHelper.initSdk(activity, dataBean.getUnionInfo().getAppId(), true);
                }
                ObvaDexLogUtil.d(true, "重新初始化，开屏显示广告");
                loadTemplateAd();
            } else {
                // Same initialisation as the branch above but without reinitSdk, since no app id
                // is running.
                ObvaDexLogUtil.d(true, "没有初始化，延迟加载穿山甲初始化了广告!");
                if (dataBean.getDownload_tip() == 0) {
                    CsjSdkHelper.initSdk(activity, dataBean.getUnionInfo().getAppId(), false);
                } else {
                    CsjSdkHelper.initSdk(activity, dataBean.getUnionInfo().getAppId(), true);
                }
                ObvaDexLogUtil.d(true, "SDK没有初始化CSJ,则初始化，开屏显示广告!");
                loadTemplateAd();
            }
        } catch (Throwable e) {
            // Any Throwable ends here, including bad casts and an index out of range from the
            // argument unpacking.
            String stackTrace = StackTraceUtil.getStackTraceString(e);
            // The error goes upstream only while the activity is alive and a transfer interface
            // was set; the events below are dispatched regardless.
            if (!AdLogBuilder.create("TTTemolate:", stackTrace).isActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorTemplate(adInfoList, index, stackTrace, tag, obvaDexAd.getPositionid());
                }
            }
            // Two events carry the same error code: the first is tied to this ad and entry, the
            // second passes null for both.
            dispatchEvent(activity, "rade", obvaDexAd, dataBean, String.valueOf(AdErrorCode.SDKTTTEMPEXP), stackTrace, tag, extraInfo);
            dispatchEvent(activity, "adep", null, null, String.valueOf(AdErrorCode.SDKTTTEMPEXP), stackTrace, tag, extraInfo);
        }
    }


    public String runningAppId;
    public String positionId;
    public TTAdNative adNative;
    public AdSlot adSlot;
    public TTNativeExpressAd expressAd;

    @Override
    public View getView() {
        // Precondition: expressAd is assigned only in onNativeExpressAdLoad, so call this after
        // onScuccessTemplate has delivered the adapter.
        return expressAd.getExpressAdView();
    }

    private void loadTemplateAd() {
        //创建TTAdNative对象
        adNative = CsjSdkHelper.getAdManager().createAdNative(activity);

        // Asks for one ad; the express view size comes from the caller's ObvaDexAD in dp, and the
        // image size is fixed at 640 by 320.
        adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setAdCount(1)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(obvaDexAd.getExpressViewWidth(), obvaDexAd.getExpressViewHeight())
                .setSupportDeepLink(DnGlobal.getInstance().supportDeepLink)
                .setImageAcceptedSize(640, 320)
                .build();
        // Load results arrive through this listener; every later state change and upstream report
        // comes from its callbacks.
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ObvaDexLogUtil.e(LOG_TAG, "TT error：" + message);
                // When the activity is destroyed the error is only logged, so nothing is reported
                // upstream or dispatched.
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    // Gives back list and index so the caller can try another entry; the SDK's
                    // numeric code goes only into the dispatched event.
                    transferInterface.onErrorTemplate(adInfoList, index, message, tag, obvaDexAd.getPositionid());
                    dispatchEvent(activity, "rade", obvaDexAd, dataBean, code + "", message + "", tag, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("头条模板返回错误:")
                            .append(obvaDexAd.getPositionid()).append("_BI代码_")
                            .append("radfe").append(" 失败信息：").append(message).append("__").toString());
                } else {
                    ObvaDexLogUtil.d("TT 模板 onError: 当前Activity已经被销毁");
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                ObvaDexLogUtil.d(AdLogBuilder.newBuilder("TT template list:").append(ads.size()).toString());
                // An empty list is a load error, so the next entry is tried.
                if (ads.size() == 0) {
                    // NO_AD becomes the code in the event that onError dispatches.
                    onError(AdErrorCode.NO_AD, "Sdk has not got the advertisement yet !");
                    return;
                }
                // Only the first ad is used, matching setAdCount(1) in the slot.
                expressAd = ads.get(0);
                if (expressAd != null) {
                    // The outcome of rendering arrives in onRenderSuccess or onRenderFail below.
                    expressAd.render();
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            ObvaDexLogUtil.d("tt temp click!");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (templateListener != null) {
                                    templateListener.onADClicked();
                                }
                                // The click event is dispatched even when no template listener is
                                // set.
                                dispatchEvent(activity, "ckads", obvaDexAd, dataBean, "", "", tag, extraInfo);
                                LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("头条模板:")
                                        .append(obvaDexAd.getPositionid()).append(":")
                                        .append("ckads").append(" 发生了点击事件_").toString());
                            } else {
                                ObvaDexLogUtil.d("TT 模板 onAdClicked: 当前Activity已经被销毁");
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            ObvaDexLogUtil.d("tt  temp show!");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                // Unlike clicks, the exposure event and its log entry depend on
                                // templateListener being non-null.
                                if (templateListener != null) {
                                    templateListener.onADExposure();
                                    dispatchEvent(activity, "exads", obvaDexAd, dataBean, "", "", tag, extraInfo);
                                    LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("头条模板:")
                                            .append(obvaDexAd.getPositionid()).append(":")
                                            .append("exads").append(" 曝光成功_").toString());
                                }
                            } else {
                                ObvaDexLogUtil.d("TT 模板 onShow: 当前Activity已经被销毁");
                            }

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            ObvaDexLogUtil.e("TT temp 广告渲染失败！ code is：" + code + "  msg: " + msg);
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                transferInterface.onErrorTemplate(adInfoList, index, msg, tag, obvaDexAd.getPositionid());
                                // Dispatches a fixed code string and text instead of the SDK's
                                // code and msg; msg still goes to onErrorTemplate.
                                dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100017", "TT 信息流渲染失败", tag, extraInfo);
                                LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("头条模板:")
                                        .append(obvaDexAd.getPositionid())
                                        .append("_BI代码_").append("radfe")
                                        .append(" 渲染失败：__").toString());
                            } else {
                                ObvaDexLogUtil.d("TT 模板 渲染失败: 当前Activity已经被销毁");
                            }

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            ObvaDexLogUtil.d("TT temp 广告渲染成功！：");
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                // Success is reported with this adapter itself, from which the
                                // caller obtains the ad view through getView.
                                transferInterface.onScuccessTemplate(TouTiaoTemplateAd.this);
                                dispatchEvent(activity, "rads", obvaDexAd, dataBean, "", "", tag, extraInfo);
                                LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("头条模板:")
                                        .append(obvaDexAd.getPositionid()).append(":")
                                        .append("rads").append(" 渲染成功__").toString());
                            } else {
                                ObvaDexLogUtil.d("TT 模板 onRenderSuccess: 当前Activity已经被销毁");
                            }

                        }
                    });


                    // The dislike callback is bound to the activity; selecting any option is
                    // treated as closing the ad.
                    expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                if (templateListener != null) {
                                    templateListener.onAdClose();
                                }
                                dispatchEvent(activity, "adclose", obvaDexAd, dataBean, "", "", tag, extraInfo);
                                LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("头条模板:")
                                        .append(obvaDexAd.getPositionid()).append(":")
                                        .append("adclose").append(" 关闭了_").toString());

                            } else {
                                ObvaDexLogUtil.d("TT 模板 关闭: 当前Activity已经被销毁");
                            }
                        }

                        // Cancelling reports nothing upstream and dispatches no event.
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
        // The start event is sent after the load call returns, whatever the later outcome.
        dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "", tag, extraInfo);
        AdLogBuilder.appendAndLog(obvaDexAd, AdLogBuilder.newBuilder("头条模板:"), ":", "radac", " 开始拉取广告__");
    }


}
