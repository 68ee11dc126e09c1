/*
 * Loads and shows one interstitial template ad through the ByteDance open ad SDK for a single
 * entry of a mediation ad list. excute unpacks the caller's argument array into public fields and
 * initialises the SDK with the entry's app id through CsjSdkHelper. It then calls loadAd, which
 * builds an AdSlot, requests the ad and wires listeners that render it and show it once rendering
 * succeeds. Load failures, render failures and thrown exceptions are all passed back through
 * transferInterface with the list and index, and dispatchEvent records each stage. The callbacks
 * read fields that excute and loadAd set, so excute has to run first.
 */
package com.obvadex.mediation.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.CsjSdkHelper;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.SdkInfo;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述　　：穿山甲原生插屏
 */
public class TouTiaoInterstitial extends AdBaseAdapter {


    public static final String TAG = "ShowTouTiaoInterstital";
    /**
     * Receives error callbacks together with adList and index. Every use checks it for null, so a
     * missing one only skips that callback.
     */
    public DonewAdTransferInferface transferInterface;
    public Object[] args;
    public String requestId;
    public List<NewAdInfo.DataBean> adList = new ArrayList<>();
    public Activity activity;
    public ObvaDexAD obvaDexAd;
    /**
     * Position in adList of the entry this adapter serves. It is sent back unchanged with every
     * error.
     */
    public int index;
    public ObvaDexAdNative.ObvadexInterstitialADListener listener;
    public String extraInfo;
    /**
     * App id reported by SdkInfo. When it is empty, excute takes the branch logged as the SDK not
     * yet being initialised.
     */
    public String runningAppId;

    @Override
    public void excute(String tag, Object object) {
        try {
            ObvaDexLogUtil.d("excute: " + TAG);
            // The argument array is positional: activity, ad request, ad list, listener, index
            // into the list, transfer interface, request id. Any wrong type or short array throws
            // and lands in the catch below.
            this.args = (Object[]) object;
            activity = (Activity) args[0];
            obvaDexAd = (ObvaDexAD) args[1];
            adList = (List) args[2];
            listener = (ObvaDexAdNative.ObvadexInterstitialADListener) args[3];
            index = (int) args[4];
            transferInterface = (DonewAdTransferInferface) args[5];
            requestId = (String) args[6];
            // The entry chosen by index. An index outside the list throws, and the catch handles
            // it like any other failure.
            adData = adList.get(index);
            extraInfo = adData.getExtra_info();
            ObvaDexLogUtil.d(true, "TT appid:" + adData.getUnionInfo().getAppId());
            ObvaDexLogUtil.d(true, "TT position:" + adData.getUnionInfo().getPositionId());
            runningAppId = SdkInfo.getAppId();
            ObvaDexLogUtil.d(true, "当前App正在使用穿山甲的的appID:" + runningAppId);
            // Both branches call initSdk with the entry's app id and then loadAd. The non-empty
            // branch also calls SdkInfo.reinitSdk first when the entry's app id differs from
            // runningAppId. For example, running "A" with entry "B" reinitialises and then
            // initialises with "B", while entry "A" skips the reinit.
            if (!TextUtils.isEmpty(runningAppId)) {
                //如果SDK已经初始化了，就重新执行初始化方法.
                if (!TextUtils.isEmpty(adData.getUnionInfo().getAppId())) {
                    if (!adData.getUnionInfo().getAppId().equals(runningAppId)) {
                        ObvaDexLogUtil.d(true, "当前的appId和运行中的Appid不一致，所以重新执行以下穿山甲的初始化方法:");
                        SdkInfo.reinitSdk();
                        ObvaDexLogUtil.d(true, "重置当前App的初始化方法");
                    }

                }
                // A download_tip of 0 passes false as initSdk's third argument, and any other
                // value passes true.
                if (adData.getDownload_tip() == 0) {
                    CsjSdkHelper.initSdk(activity, adData.getUnionInfo().getAppId(), false);
                } else {
                    CsjSdkHelper.initSdk(activity, adData.getUnionInfo().getAppId(), true);
                }
                ObvaDexLogUtil.d(true, "重新初始化，开屏显示广告");
                loadAd();
            } else {
                ObvaDexLogUtil.d(true, "没有初始化，延迟加载穿山甲初始化了广告!");
                if (adData.getDownload_tip() == 0) {
                    CsjSdkHelper.initSdk(activity, adData.getUnionInfo().getAppId(), false);
                } else {
                    CsjSdkHelper.initSdk(activity, adData.getUnionInfo().getAppId(), true);
                }
                ObvaDexLogUtil.d(true, "SDK没有初始化CSJ,则初始化，开屏显示广告!");
                loadAd();
            }
        } catch (Throwable e) {
            String err = StackTraceUtil.getStackTrace(e);
            //Activity已销毁时不再回调错误
            if (AdLogBuilder.create("TTInterstital:", err).checkActivity(activity)) {
                return;
            }
            // Without a transfer interface nothing is retried through it, but the two events below
            // are still dispatched.
            if (transferInterface != null) {
                transferInterface.onErrorInterstitial(adList, index, CallBackErrorCode.AdErrorCode.SDKTTINSTEXP, err, requestId, obvaDexAd.getPositionid());
            }
            // Two events are dispatched for the same failure: "rade" with the ad and its entry,
            // and "adep" with neither. Both carry code "100041" and the stack trace as the
            // message.
            dispatchEvent(activity, "rade", obvaDexAd, adData, "100041", err, requestId, extraInfo);
            dispatchEvent(activity, "adep", null, null, "100041", err, requestId, extraInfo);

        }
    }


    public NewAdInfo.DataBean adData;
    /**
     * Created from CsjSdkHelper's ad manager inside loadAd, so it depends on initSdk having run
     * first.
     */
    public TTAdNative adNative;
    /**
     * Set only once a non-empty load result arrives. The interaction callbacks read it back to
     * show the ad.
     */
    public TTNativeExpressAd expressAd;
    public float expressWidth;
    public float expressHeight;
    public AdSlot adSlot;

    /**
     * Sends a single request and returns without waiting. Every later step happens in the SDK
     * listener callbacks below.
     */
    private void loadAd() {
        adNative = CsjSdkHelper.getAdManager().createAdNative(activity);
        expressWidth = obvaDexAd.getExpressViewWidth();
        expressHeight = obvaDexAd.getExpressViewHeight();
        // A width of 0 means the caller gave none. The width then becomes the screen width
        // converted to dp, times the global default factor; for example, 360 dp times 0.8 gives
        // 288. The height stays as given, even when it is zero.
        if (expressWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            expressWidth = DeviceUtils.pxToDp(activity, dm.widthPixels) * DnGlobal.getInstance().dnAdDefaultWidth;
        }

        // The slot asks for one ad at the entry's position id, with a fixed 640x320 image size and
        // the global deep-link setting.
        adSlot = new AdSlot.Builder()
                .setCodeId(adData.getUnionInfo().getPositionId())
                .setSupportDeepLink(DnGlobal.getInstance().supportDeepLink)
                .setExpressViewAcceptedSize(expressWidth, expressHeight) //期望模板广告view的size
                .setImageAcceptedSize(640, 320) //期望的图片尺寸

                .setAdCount(1) //请求广告数量为1条
                .build();


        //加载插屏模板广告
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            // Besides SDK load errors, this is also called directly for an empty load result with
            // NO_AD. Unlike the catch in excute, its "rade" event carries an empty code and
            // message.
            @Override
            public void onError(int code, String message) {
                ObvaDexLogUtil.e("TT Inter onError: i:" + code + " s" + message);
                if (transferInterface != null) {
                    transferInterface.onErrorInterstitial(adList, index, code, message, requestId, obvaDexAd.getPositionid());
                }
                dispatchEvent(activity, "rade", obvaDexAd, adData, "", "", requestId, extraInfo);
                LogFileUtils.writeLogAsync(AdLogBuilder.create("TT Interstitial:").append(obvaDexAd.getPositionid()).append(":").append("rade").toString());
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result is a load error, so the next entry is tried.
                if (list == null || list.size() <= 0) {
                    onError(CallBackErrorCode.AdErrorCode.NO_AD, "Sdk has not got the advertisement yet !");
                    return;
                }
                ObvaDexLogUtil.d("TT onNativeExpressAdLoad");

                // Only the first ad is used, which matches the count of 1 requested in the slot.
                expressAd = list.get(0);
                //设置广告互动监听回调
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

                    // Each interaction callback returns early when the activity is destroyed, so
                    // neither the listener nor dispatchEvent hears about that event.
                    @Override
                    public void onAdClicked(View view, int type) {
                        ObvaDexLogUtil.d("TT  onAdClicked:");
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d(" 头条 插屏 点击: 当前Activity已经被销毁");
                            return;
                        }
                        if (listener != null) {
                            listener.onADClicked();
                        }
                        dispatchEvent(activity, "ckads", obvaDexAd, adData, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("TT 插屏:").append(obvaDexAd.getPositionid()).append(":").append("ckads").append(" 发生点击_").toString());

                    }

                    @Override
                    public void onAdDismiss() {
                        ObvaDexLogUtil.d("TT onAdDismiss: ");
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d(" 头条 插屏 onAdDismiss: 当前Activity已经被销毁");
                            return;
                        }
                        if (listener != null) {
                            listener.onADClosed();
                        }
                        dispatchEvent(activity, "adclose", obvaDexAd, adData, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("TT 插屏:").append(obvaDexAd.getPositionid()).append(":").append("adclose").append(" 关闭__").toString());
                    }

                    // The listener is told showAd and then onADExposure, in that order, before the
                    // "exads" event is dispatched.
                    @Override
                    public void onAdShow(View view, int type) {
                        ObvaDexLogUtil.d("TT onAdShow: ");
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d(" 头条 插屏 onShow: 当前Activity已经被销毁");
                            return;
                        }
                        if (listener != null) {
                            listener.showAd();
                            listener.onADExposure();
                        }
                        dispatchEvent(activity, "exads", obvaDexAd, adData, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("TT 插屏:").append(obvaDexAd.getPositionid()).append(": OnShow展示_").toString());

                        LogFileUtils.writeLogAsync("TT 插屏:" + obvaDexAd.getPositionid() + ":exads 曝光成功_");

                    }

                    // The error goes to the same transfer path as a load error, so the caller can
                    // move on to the next entry even though the load succeeded.
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        ObvaDexLogUtil.d("TT onRenderFail: ");
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d(" 头条 插屏 onRenderFail: 当前Activity已经被销毁");
                            return;
                        }
                        if (transferInterface != null) {
                            // A render failure is reported through the same error path as a load
                            // failure, with the render failure's own code.
                            transferInterface.onErrorInterstitial(adList, index, code, msg, requestId, obvaDexAd.getPositionid());
                        }
                        dispatchEvent(activity, "rade", obvaDexAd, adData, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("TT 插屏返回错误:").append(obvaDexAd.getPositionid()).append("_BI代码_").append("radfe").append(" 失败信息：").append(msg).append("__").toString());


                    }

                    // The ad is shown only here, after render() succeeds. The "rads" event is
                    // dispatched after the show call.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        ObvaDexLogUtil.d("TT onRenderSuccess: ");
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d(" 头条 插屏 onRenderSuccess: 当前Activity已经被销毁");
                            return;
                        }
                        expressAd.showInteractionExpressAd(activity);
                        dispatchEvent(activity, "rads", obvaDexAd, adData, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("TT 插屏:").append(obvaDexAd.getPositionid()).append(":").append("rads").append(" 请求成功_").toString());
                    }
                });

                //渲染广告，成功后在onRenderSuccess中展示
                expressAd.render();
            }
        });
        // "radac" marks that the request was issued. It is dispatched when loadAd runs, whether or
        // not the load later succeeds.
        dispatchEvent(activity, "radac", obvaDexAd, adData, "", "", requestId, extraInfo);

        AdLogBuilder.appendLog(obvaDexAd, AdLogBuilder.create("TT 插屏:"), ":", "radac", " 开始拉取广告__");
    }

}
