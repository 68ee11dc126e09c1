/*
 * Requests and shows one Pangle (openadsdk) reward video for the mediation layer. excute unpacks
 * the params array, derives reward and size settings from ObvaDexAD and the current DataBean, and
 * makes sure the SDK is initialised with the entry's app id before calling loadAd, either at once
 * or after a delay. loadAd builds the AdSlot and starts the request. When the ad loads, an
 * interaction listener is attached to it, and the ad is shown when the cache callback arrives. The
 * callbackDone flag decides where errors go: before any interaction callback they go to
 * transferInterface with the list and index, and afterwards they go to listener.
 */
package com.obvadex.mediation.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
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

/**
 * Keeps the state of one request in public fields. Nothing here resets callbackDone or skipped, so
 * a reused instance would keep routing errors to listener and keep suppressing close.
 */
public class TouTiaoRewardVideoAd extends AdBaseAdapter {
    public static final String SHOW_TAG_NAME = "ShowTouTiaoRewardVideo";
    /**
     * Position of currentData in adInfoList; it is sent back with the list on every
     * transferInterface error.
     */
    public int index = 0;
    public String extraInfo;
    public Activity activity;
    public List<NewAdInfo.DataBean> adInfoList;
    public NewAdInfo.DataBean currentData;
    public String extraTag;
    /**
     * Turns true on the first show, click, close, completion, reward or skip callback. From then
     * on onError and onVideoError report to listener instead of transferInterface.
     */
    public boolean callbackDone = false;
    // Set by a skip, which tells the listener of the close that the SDK reports after it.
    public boolean skipped = false;
    public DonewAdTransferInferface transferInterface;
    public ObvaDexAdNative.RewardVideoAdListener listener;
    public Object[] params;
    /**
     * Set when the ad loads and cleared right after showRewardVideoAd, so a repeated cache
     * callback shows nothing.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * App id the SDK was last initialised with, as SdkInfo reports it. Empty means no recorded
     * initialisation and selects the first pair of init branches in excute.
     */
    public String initAppId;

    public ObvaDexAD obvaDexAd;

    // 广告相关属性
    public TTAdManager adManager;
    public TTAdNative adNative;
    public AdSlot adSlot;

    // 广告需要数据
    public String positionId;
    /**
     * These default to an empty string, so the AdSlot never receives null for them when ObvaDexAD
     * leaves them empty.
     */
    public String rewardName = "";
    public int rewardAmount;
    public String userId = "";
    public String mediaExtra = "";
    /**
     * 1 selects the portrait image size in excute; any other value selects the landscape size.
     */
    public int orientation = 1;
    /**
     * Filled from DnGlobal in excute and passed to setImageAcceptedSize.
     */
    public int imageWidth;
    public int imageHeight;



    @Override
    public void excute(String tag, Object data) {
        super.excute(tag, data);
        ObvaDexLogUtil.d("excute: " + SHOW_TAG_NAME + " ");
        try {
            // The params layout is fixed: [0] Activity, [1] ObvaDexAD, [2] adInfoList, [3]
            // listener, [4] index as Integer, [5] transferInterface, [6] extraTag. A wrong type or
            // a short array throws, and the catch below reports it as 100054.
            params = (Object[]) data;
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            adInfoList = (List<NewAdInfo.DataBean>) params[2];
            // index must be read before currentData, because it selects the entry. An index
            // outside the list throws and ends in the 100054 report.
            index = (Integer) params[4];
            currentData = adInfoList.get(index);
            listener = (ObvaDexAdNative.RewardVideoAdListener) params[3];
            transferInterface = (DonewAdTransferInferface) params[5];
            extraTag = (String) params[6];
            ObvaDexLogUtil.d(true, "TT appid:" + currentData.getUnionInfo().getAppId());
            ObvaDexLogUtil.d(true, "TT position:" + currentData.getUnionInfo().getPositionId());

            // Becomes the AdSlot code id, so an entry without union info fails here and is
            // reported through the catch.
            positionId = currentData.getUnionInfo().getPositionId();
            extraInfo = currentData.getExtra_info();

            // An empty reward name, user id or extra from ObvaDexAD keeps the field default rather
            // than overwriting it.
            if (!TextUtils.isEmpty(obvaDexAd.getRewardName())) {
                rewardName = obvaDexAd.getRewardName();
            }

            // A zero amount from ObvaDexAD is replaced by 1. Any other value, including negatives,
            // passes through.
            if (obvaDexAd.getRewardAmount() == 0) {
                rewardAmount = 1;
            } else {
                rewardAmount = obvaDexAd.getRewardAmount();
            }

            if (!TextUtils.isEmpty(obvaDexAd.getUserID())) {
                userId = obvaDexAd.getUserID();
            }

            if (!TextUtils.isEmpty(obvaDexAd.getExtendExtra())) {
                mediaExtra = obvaDexAd.getExtendExtra();
            }

            // Example: orientation 0 becomes 1 and gets the portrait size (rewardVideoWidthP,
            // rewardVideoHeightP). Orientation 2 stays 2 and gets the landscape size.
            orientation = obvaDexAd.getOrientation();
            if(orientation == 0){
                orientation = 1;
            }
            
            if(orientation == 1){
                imageWidth = DnGlobal.getInstance().rewardVideoWidthP;
                imageHeight = DnGlobal.getInstance().rewardVideoHeightP;
            }else{
                imageWidth = DnGlobal.getInstance().rewardVideoWidthL;
                imageHeight = DnGlobal.getInstance().rewardVideoHeightL;
            }


            // Four paths follow. No recorded app id and isHaveInitCSJ set: init, then load at
            // once. No recorded app id and the flag unset: init, then load after a delay. A
            // different non-empty entry app id: reinitSdk, init, then delayed load. Otherwise:
            // init and load at once.
            initAppId = SdkInfo.getAppId();
            ObvaDexLogUtil.d(true, "获取当前穿山甲初始化的appID:" + initAppId);
            if (TextUtils.isEmpty(initAppId)) {
                if (ObvaDexGlobal.getInstance().isHaveInitCSJ) {
                    ObvaDexLogUtil.d(true, "激励视频 已经初始化过CSJ，直接初始化，然后Show");
                    // A download_tip of 0 passes false to initSdk; any other value passes true.
                    // The same choice repeats in every branch below.
                    if(currentData.getDownload_tip() == 0){
                        CsjSdkHelper.initSdk(activity, currentData.getUnionInfo().getAppId(),false);
                    }else{
                        CsjSdkHelper.initSdk(activity, currentData.getUnionInfo().getAppId(),true);
                    }
                    loadAd();
                } else {
                    ObvaDexLogUtil.d(true, "激励视频 没有初始化过CSJ，直接初始化，然后延迟Show");
                    if(currentData.getDownload_tip() == 0){
                        CsjSdkHelper.initSdk(activity, currentData.getUnionInfo().getAppId(),false);
                    }else{
                        CsjSdkHelper.initSdk(activity, currentData.getUnionInfo().getAppId(),true);
                    }
                    // loadAd runs rewardVideoDelayInitTime milliseconds later on the global
                    // handler rather than right after initSdk.
                    ObvaDexGlobal.getInstance().globalHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    }, DnGlobal.getInstance().rewardVideoDelayInitTime);
                }

            } else {
                // An entry with an empty app id counts as a match and takes the immediate-load
                // branch, even if the recorded id differs.
                if (!TextUtils.isEmpty(currentData.getUnionInfo().getAppId()) && !currentData.getUnionInfo().getAppId().equals(initAppId)) {
                    // reinitSdk is called before initSdk so the SDK is set up again with the
                    // entry's different app id.
                    SdkInfo.reinitSdk();
                    ObvaDexLogUtil.d(true, "从新执行以下穿山甲的初始化方法:");
                    if(currentData.getDownload_tip() == 0){
                        CsjSdkHelper.initSdk(activity, currentData.getUnionInfo().getAppId(),false);
                    }else{
                        CsjSdkHelper.initSdk(activity, currentData.getUnionInfo().getAppId(),true);
                    }
                    ObvaDexGlobal.getInstance().globalHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObvaDexLogUtil.d(true, "延迟两秒进行show 激励视频");
                            loadAd();
                        }
                    }, DnGlobal.getInstance().rewardVideoDelayInitTime);
                } else {
                    if(currentData.getDownload_tip() == 0){
                        CsjSdkHelper.initSdk(activity, currentData.getUnionInfo().getAppId(),false);
                    }else{
                        CsjSdkHelper.initSdk(activity, currentData.getUnionInfo().getAppId(),true);
                    }
                    loadAd();
                }
            }
        } catch (Throwable e) {
            String error = StackTraceUtil.getStackTraceString(e);
            if (!AdLogBuilder.createErrorLog("TTRewardVideo:", error).report(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorRewardVideo(adInfoList, index, AdErrorCode.SDKTTREWARDEXP, error, extraTag,obvaDexAd.getPositionid());
                }
            }
            dispatchEvent(activity,"rade",obvaDexAd,currentData,"100054",error,extraTag,extraInfo);
            dispatchEvent(activity,"adep",null,null,"100054",error,extraTag,extraInfo);
        }
    }

    /**
     * Depends on excute having set activity, positionId, the reward values, orientation and image
     * size. It asks for a single ad and uses the SDK manager from CsjSdkHelper, which must already
     * be initialised.
     */
    private void loadAd() {
        adManager = CsjSdkHelper.getAdManager();
        // Uses the application context, so the native loader does not hold the Activity; the
        // Activity is used again only to show the ad.
        adNative = adManager.createAdNative(activity.getApplicationContext());
        adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(DnGlobal.getInstance().supportDeepLink)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DnGlobal.getInstance().rewardVideoExpressVideSizeV1, DnGlobal.getInstance().rewardVideoExpressVideSizeV2)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setRewardName(rewardName + "") //奖励的名称
                .setRewardAmount(rewardAmount)  //奖励的数量
                .setUserID(userId)//用户id
                .setMediaExtra(mediaExtra) //附加参数
                .setOrientation(orientation)//视频的播放方向
                .build();

        // The load listener. Its error and cached callbacks, and every interaction callback below,
        // do nothing when the Activity is already destroyed, so no event or fallback is reported
        // in that case.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                ObvaDexLogUtil.d("TT Video  onError: s:" + message + "  code值为："+ code );
                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("TT RewardVideo onError Activity 已经销毁");
                    return;
                }


                // If no interaction callback has fired yet, the failure goes to transferInterface
                // along with adInfoList and index. Otherwise it goes to listener.
                if (callbackDone) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                } else {
                    if (transferInterface != null) {
                        transferInterface.onErrorRewardVideo(adInfoList, index, code, message, extraTag,obvaDexAd.getPositionid());
                    }
                }
                // The dispatched code is always "100014", whatever error code the SDK gave. The
                // file log labels this failure "radfe".
                dispatchEvent(activity,  "rade",obvaDexAd,currentData, "100014", "" + message,extraTag,extraInfo);

                // The file log is written asynchronously and records the ObvaDexAD position id
                // with the error message.
                LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("TT 激励视频返回错误:")
                        .append(obvaDexAd.getPositionid()).append("_BI代码_").append("radfe")
                        .append(" 错误信息：").append(message).append("__").toString());
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ObvaDexLogUtil.d("TT Video  ：onRewardVideoAdLoad ");
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        ObvaDexLogUtil.d("TT Video onAdShow: ");
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d("TT RewardVideo onAdShow Activity 已经销毁");
                            return;
                        }

                        // Marks that an interaction callback has fired, so later video errors
                        // reach listener rather than transferInterface.
                        callbackDone = true;
                        if (listener != null) {
                            listener.onAdShow();
                        }
                        dispatchEvent(activity, "exads", obvaDexAd,currentData, "", "",extraTag,extraInfo);
                        StringBuilder builder = AdLogBuilder.newBuilder("TT 激励视频:");
                        AdLogBuilder.logEvent(obvaDexAd, builder, ":", "exads", " 曝光成功__");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        ObvaDexLogUtil.d("TT Video onAdVideoBarClick: ");
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d("TT RewardVideo onAdVideoBarClick Activity 已经销毁");
                            return;
                        }

                        // A click counts as an interaction, so errors after it go to listener.
                        callbackDone = true;
                        if (listener != null) {
                            listener.onAdVideoBarClick();
                        }
                        dispatchEvent(activity, "ckads", obvaDexAd, currentData,"", "",extraTag,extraInfo);
                        StringBuilder builder = AdLogBuilder.newBuilder("TT 激励视频:");
                        AdLogBuilder.logEvent(obvaDexAd, builder, ":", "ckads", " 发生了点击__");
                    }

                    @Override
                    public void onAdClose() {
                        ObvaDexLogUtil.d("TT Video onAdClose: ");
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d("TT RewardVideo onAdClose Activity 已经销毁");
                            return;
                        }

                        callbackDone = true;
                        // When a skip already reported a close, listener is not called again. The
                        // "adclose" event and the log still happen.
                        if (listener != null && !skipped) {
                            listener.onAdClose();
                        }
                        dispatchEvent(activity, "adclose", obvaDexAd, currentData,"", "",extraTag,extraInfo);
                        StringBuilder builder = AdLogBuilder.newBuilder("TT 激励视频:");
                        AdLogBuilder.logEvent(obvaDexAd, builder, ":", "adclose", " 关闭_");
                    }

                    @Override
                    public void onVideoComplete() {
                        ObvaDexLogUtil.d("TT Video onVideoComplete: ");
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d("TT RewardVideo onVideoComplete Activity 已经销毁");
                            return;
                        }

                        // Completion dispatches "exadvs"; the reward outcome arrives separately in
                        // onRewardVerify.
                        callbackDone = true;
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                        dispatchEvent(activity, "exadvs", obvaDexAd,currentData,"", "",extraTag,extraInfo);
                        StringBuilder builder = AdLogBuilder.newBuilder("TT 激励视频:");
                        AdLogBuilder.logEvent(obvaDexAd, builder, ":", "exadvs", " 播放完成_");
                    }

                    @Override
                    public void onVideoError() {
                        ObvaDexLogUtil.d("TT Video onVideoError: ");
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d("TT RewardVideo onVideoError Activity 已经销毁");
                            return;
                        }

                        // Uses the same routing as the load onError, with ERROR_VIDEO as the code.
                        // callbackDone is not set here, so an error before any interaction still
                        // goes to transferInterface.
                        if (callbackDone) {
                            if (listener != null) {
                                listener.onError(AdErrorCode.ERROR_VIDEO, "onVideoError");
                            }
                        } else {
                            if (transferInterface != null) {
                                transferInterface.onErrorRewardVideo(adInfoList, index, AdErrorCode.ERROR_VIDEO, "onVideoError", extraTag,obvaDexAd.getPositionid());
                            }
                        }
                        // Uses the same 100014 code and "rade" event as a load failure, with a
                        // fixed message instead of the SDK's text.
                        dispatchEvent(activity, "rade", obvaDexAd,currentData,"100014", "Video is Error",extraTag,extraInfo);
                        StringBuilder builder = AdLogBuilder.newBuilder("TT 激励视频返回错误:");
                        AdLogBuilder.logEvent(obvaDexAd, builder, "_BI代码_", "radfe", " 发生了错误：__");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The SDK's reward amount and name are only logged. The listener receives
                        // just the verify flag, and no event is dispatched for the reward.
                        ObvaDexLogUtil.d("TT Video onRewardVerify: " + rewardVerify + "~" + rewardAmount + "~" + rewardName);
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d("TT RewardVideo onRewardVerify Activity 已经销毁");
                            return;
                        }

                        // The reward log line is written only when a listener exists to receive
                        // the result.
                        callbackDone = true;
                        if (listener != null) {
                            listener.onRewardVerify(rewardVerify);
                            StringBuilder builder = new StringBuilder().append("TT 激励视频:");
                            AdLogBuilder.logMessage(obvaDexAd, builder, " 获取奖励成功_");
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        ObvaDexLogUtil.d("TT Video onSkippedVideo: ");

                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d("TT RewardVideo onSkippedVideo Activity 已经销毁");
                            return;
                        }

                        // A skip is reported to the listener as a close, so the SDK's close that
                        // follows only dispatches its event. No event is dispatched and nothing
                        // is logged for the skip.
                        callbackDone = true;
                        // Must be set before listener.onAdClose, because the later onAdClose
                        // callback checks it to avoid a second close.
                        skipped = true;
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    ObvaDexLogUtil.d("TT RewardVideo onRewardVideoCached Activity 已经销毁");
                    return;
                }

                if (null != rewardVideoAd) {
                    rewardVideoAd.showRewardVideoAd(activity);
                    // Cleared right after showing, so the null check above turns a repeated cache
                    // callback into a no-op.
                    rewardVideoAd = null;
                    dispatchEvent(activity, "rads", obvaDexAd, currentData,"", "",extraTag,extraInfo);
                    StringBuilder builder = AdLogBuilder.newBuilder("TT 激励视频:");
                    AdLogBuilder.logEvent(obvaDexAd, builder, ":", "rads", " 请求成功_");
                }
            }
        });
        // "radac" is dispatched as soon as loadRewardVideoAd returns. It marks that the request
        // started, whatever the outcome.
        dispatchEvent(activity, "radac", obvaDexAd,currentData, "", "",extraTag,extraInfo);
        StringBuilder builder = AdLogBuilder.newBuilder("TT 激励视频:");
        AdLogBuilder.logEvent(obvaDexAd, builder, ":", "radac", " 开始拉取广告__");
    }
}
