/*
 * Loads one rewarded video from the kwad SDK for the slot at index in a list of slot configs,
 * shows it on the given Activity as soon as it loads, and forwards its lifecycle to the caller.
 * excute unpacks the positional extra array into fields, sets up the SDK through AdSdkManager when
 * needed, and issues the load; the load listener and then the interaction listener read those same
 * fields. The shared adInteracted flag decides where errors go: before any interaction callback
 * they go to the transfer interface with the slot list and index, afterwards to the reward
 * listener. Every callback does nothing once the Activity is destroyed, and each outcome is also
 * reported through dispatchEvent and AdLogBuilder.
 */
package com.obvadex.mediation.rewardvideo;

import android.app.Activity;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.AdSdkManager;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.List;

/**
 * Every field is public and is filled by excute; the anonymous listeners created there read and
 * write these fields later, so a second excute call on the same instance changes what earlier
 * listeners see.
 */
public class KsRewardVideoTask extends AdBaseAdapter {
    public static final String TAG_NAME = "ShowTouTiaoRewardVideo";
    /**
     * Raw positional array taken from excute's extra argument, kept after unpacking.
     */
    public Object[] params;
    public Activity activity;
    /**
     * Slot config taken from dataList at index; it supplies the position id, the app id and the
     * extra info.
     */
    public NewAdInfo.DataBean currentData;
    //广告位ID
    public String positionId;
    public List<NewAdInfo.DataBean> dataList;
    public ObvaDexAD obvaDexAd;
    /**
     * Position of the current slot in dataList; it is passed back together with dataList on every
     * error sent to the transfer interface.
     */
    public int index = 0;
    /**
     * First ad of the load result; stays null until onRewardVideoAdLoad receives a non-empty list.
     */
    public KsRewardVideoAd rewardVideoAd;
    //已收到广告展示、点击等回调后，错误直接回调给监听
    public boolean adInteracted = false;
    /**
     * Caller's listener for show, click, close, completion, reward and post-interaction errors;
     * each call on it is guarded against null.
     */
    public ObvaDexAdNative.RewardVideoAdListener rewardListener;
    /**
     * Receives errors raised before any interaction, along with dataList and index; null-checked
     * before each use.
     */
    public DonewAdTransferInferface transferInterface;
    /**
     * Passed unchanged to every dispatchEvent and transfer error call.
     */
    public String reportKey;
    /**
     * Extra info of the current slot, forwarded to every dispatchEvent.
     */
    public String extraInfo;

    /**
     * Expects extra to be an Object[] with at least seven entries; a wrong type, a short array or
     * a bad entry throws inside the try and is reported as SDKKSREWARDEXP, while super.excute runs
     * outside the try, so its failures are not caught here.
     */
    @Override
    public void excute(String tag, Object extra) {
        // The base class runs first, so its setup is in place before the fields below are filled
        // from extra.
        super.excute(tag, extra);
        ObvaDexLogUtil.d("excute: ShowKSRewardVideo ");
        try {
            //对象数组 第一个是Activity 第二个是DoNewsAD 第三个广告数据 第四个广告监听事件 第五个位置下标 第六个中转回调 第七个上报标识
            params = (Object[]) extra;
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            dataList = (List<NewAdInfo.DataBean>) params[2];
            // index is read before currentData because dataList.get(index) needs it; an index
            // outside the list throws and lands in the catch block.
            index = (int) params[4];
            currentData = dataList.get(index);
            rewardListener = (ObvaDexAdNative.RewardVideoAdListener) params[3];
            transferInterface = (DonewAdTransferInferface) params[5];
            reportKey = (String) params[6];
            positionId = currentData.getUnionInfo().getPositionId();
            extraInfo = currentData.getExtra_info();
            // SDK setup runs only while AdSdkManager reports it is not initialized, using the app
            // id of this slot's union info.
            if (!AdSdkManager.getInstance().initialized) {
                AdSdkManager.getInstance().init(activity, currentData.getUnionInfo().getAppId());
            }
            // The position id must be a decimal long, e.g. "1234567" gives 1234567L; a value such
            // as "abc" throws NumberFormatException, which the catch turns into an SDKKSREWARDEXP
            // error.
            long posid = Long.parseLong(positionId);
            KsScene scene = new KsScene.Builder(posid).build();
            // Results arrive through this listener: onError for a failed request,
            // onRewardVideoAdLoad with the list of ads otherwise.
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {

                @Override
                public void onError(int code, String msg) {
                    ObvaDexLogUtil.d("KS RewardVideo onAdError：" + msg);
                    //页面销毁 return
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("KS RewardVideo onVideoError Activity 已经销毁");
                        return;
                    }
                    // Route by interaction state: the transfer interface gets the slot list, index
                    // and position id, while the reward listener gets only the code and message.
                    if (adInteracted) {
                        if (rewardListener != null)
                            rewardListener.onError(code, msg);
                    } else {
                        if (transferInterface != null)
                            transferInterface.onErrorRewardVideo(dataList, index, code, msg, reportKey, obvaDexAd.getPositionid());
                    }
                    //上报代码
                    dispatchEvent(activity, "rade", obvaDexAd, currentData, code + "", msg, reportKey, extraInfo);
                    // The event log entry uses a fixed message; the SDK's code and msg reach the
                    // report only through dispatchEvent above.
                    AdLogBuilder.writeEventLog(obvaDexAd, AdLogBuilder.newBuilder("KS 激励视频返回错误:"), "_BI代码_", "radfe", " 发生了错误：__");
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    // Only the first element is used; a null or empty list goes to the else branch
                    // and is reported with error 10005.
                    if (list != null && list.size() > 0) {
                        rewardVideoAd = list.get(0);
                        // A present but disabled ad is handled exactly like an empty result: same
                        // code 10005 and message, same routing and events, then return without
                        // showing anything.
                        if (rewardVideoAd == null || !rewardVideoAd.isAdEnable()) {
                            if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                ObvaDexLogUtil.d("KS RewardVideo onVideoError Activity 已经销毁");
                                return;
                            }
                            int errorCode = 10005;
                            String msg = "暂无可用激励视频广告，请等待缓存加载或者重新刷新";
                            if (adInteracted) {
                                if (rewardListener != null)
                                    rewardListener.onError(errorCode, msg);
                            } else {
                                if (transferInterface != null)
                                    transferInterface.onErrorRewardVideo(dataList, index, errorCode, msg, reportKey, obvaDexAd.getPositionid());
                            }
                            dispatchEvent(activity, "rade", obvaDexAd, currentData, errorCode + "", msg, reportKey, extraInfo);
                            AdLogBuilder.writeEventLog(obvaDexAd, AdLogBuilder.newBuilder("KS 激励视频返回错误:"), "_BI代码_", "radfe", " 发生了错误：" + msg + "__");
                            return;
                        }
                        // The interaction listener is attached before showRewardVideoAd, so events
                        // raised once display starts reach these handlers.
                        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                ObvaDexLogUtil.d("KS RewardVideo onAdClicked");
                                //页面销毁 return
                                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                    ObvaDexLogUtil.d("KS RewardVideo onAdVideoBarClick Activity 已经销毁");
                                    return;
                                }
                                // Each interaction callback sets adInteracted only after the
                                // destroyed check, so a callback arriving on a destroyed Activity
                                // leaves error routing unchanged.
                                adInteracted = true;
                                //上报代码
                                if (rewardListener != null) {
                                    rewardListener.onAdVideoBarClick();
                                }
                                dispatchEvent(activity, "ckads", obvaDexAd, currentData, "", "", reportKey, extraInfo);
                                AdLogBuilder.writeEventLog(obvaDexAd, AdLogBuilder.newBuilder("KS 激励视频:"), ":", "ckads", " 发生了点击__");
                            }

                            @Override
                            public void onPageDismiss() {
                                ObvaDexLogUtil.d("KS RewardVideo onAdClose");
                                //页面销毁 return
                                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                    ObvaDexLogUtil.d("KS RewardVideo onAdClose Activity 已经销毁");
                                    return;
                                }
                                adInteracted = true;
                                //上报代码
                                if (rewardListener != null) {
                                    rewardListener.onAdClose();
                                }
                                dispatchEvent(activity, "adclose", obvaDexAd, currentData, "", "", reportKey, extraInfo);
                                AdLogBuilder.writeEventLog(obvaDexAd, AdLogBuilder.newBuilder("KS 激励视频:"), ":", "adclose", " 关闭_");
                            }

                            @Override
                            public void onVideoPlayStart() {
                                ObvaDexLogUtil.d("KS RewardVideo onAdShow");
                                //页面销毁 return
                                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                    ObvaDexLogUtil.d("KS RewardVideo onAdShow Activity 已经销毁");
                                    return;
                                }
                                adInteracted = true;
                                //上报代码
                                if (rewardListener != null) {
                                    rewardListener.onAdShow();
                                }
                                dispatchEvent(activity, "exads", obvaDexAd, currentData, "", "", reportKey, extraInfo);
                                AdLogBuilder.writeEventLog(obvaDexAd, AdLogBuilder.newBuilder("KS 激励视频:"), ":", "exads", " 曝光成功__");
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                ObvaDexLogUtil.d("KS RewardVideo onVideoComplete");
                                //页面销毁 return
                                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                    ObvaDexLogUtil.d("KS RewardVideo onVideoComplete Activity 已经销毁");
                                    return;
                                }
                                adInteracted = true;
                                //上报代码
                                if (rewardListener != null) {
                                    rewardListener.onVideoComplete();
                                }
                                dispatchEvent(activity, "exadvs", obvaDexAd, currentData, "", "", reportKey, extraInfo);
                                AdLogBuilder.writeEventLog(obvaDexAd, AdLogBuilder.newBuilder("KS 激励视频:"), ":", "exadvs", " 播放完成_");
                            }

                            // Play errors follow the same routing as load errors, and the SDK's
                            // int extra becomes the message text, e.g. code 1 with extra 3 gives
                            // the message "3"; adInteracted is not set here, so it keeps the value
                            // earlier callbacks left.
                            @Override
                            public void onVideoPlayError(int code, int extra) {
                                ObvaDexLogUtil.d("KS RewardVideo onAdError：" + extra);
                                //页面销毁 return
                                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                    ObvaDexLogUtil.d("KS RewardVideo onVideoError Activity 已经销毁");
                                    return;
                                }
                                if (adInteracted) {
                                    if (rewardListener != null)
                                        rewardListener.onError(code, "" + extra);
                                } else {
                                    if (transferInterface != null)
                                        transferInterface.onErrorRewardVideo(dataList, index, code, "" + extra, reportKey, obvaDexAd.getPositionid());
                                }
                                //上报代码
                                dispatchEvent(activity, "rade", obvaDexAd, currentData, code + "", extra + "", reportKey, extraInfo);
                                AdLogBuilder.writeEventLog(obvaDexAd, AdLogBuilder.newBuilder("KS 激励视频返回错误:"), "_BI代码_", "radfe", " 发生了错误：__");
                            }

                            @Override
                            public void onRewardVerify() {
                                ObvaDexLogUtil.d("KS RewardVideo onRewardVerify");
                                //页面销毁 return
                                if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                    ObvaDexLogUtil.d("KS RewardVideo onRewardVerify Activity 已经销毁");
                                    return;
                                }
                                // The reward is always reported as verified with true; unlike the
                                // other callbacks no dispatchEvent is sent, and the log line is
                                // written only when a listener exists.
                                adInteracted = true;
                                if (rewardListener != null) {
                                    rewardListener.onRewardVerify(true);
                                    AdLogBuilder.writeLog(obvaDexAd, new StringBuilder().append("KS 激励视频:"), " 获取奖励成功_");
                                }
                            }
                        });
                        // The ad is shown right after loading, on the same Activity that requested
                        // it, with null as the second argument.
                        rewardVideoAd.showRewardVideoAd(activity, null);

                        //页面销毁 return
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d("KS 激励视频  请求成功: 当前Activity已经被销毁");
                            return;
                        }

                        // The request-success event is sent after the show call and only if the
                        // Activity is still alive at that point.
                        dispatchEvent(activity, "rads", obvaDexAd, currentData, "", "", reportKey, extraInfo);
                        AdLogBuilder.writeEventLog(obvaDexAd, AdLogBuilder.newBuilder("KS 激励视频:"), ":", "rads", " 请求成功__");
                    } else {
                        if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            ObvaDexLogUtil.d("KS RewardVideo onVideoError Activity 已经销毁");
                            return;
                        }
                        int errorCode = 10005;
                        String msg = "暂无可用激励视频广告，请等待缓存加载或者重新刷新";
                        if (adInteracted) {
                            if (rewardListener != null)
                                rewardListener.onError(errorCode, msg);
                        } else {
                            if (transferInterface != null)
                                transferInterface.onErrorRewardVideo(dataList, index, errorCode, msg, reportKey, obvaDexAd.getPositionid());
                        }
                        dispatchEvent(activity, "rade", obvaDexAd, currentData, errorCode + "", msg, reportKey, extraInfo);
                        AdLogBuilder.writeEventLog(obvaDexAd, AdLogBuilder.newBuilder("KS 激励视频返回错误:"), "_BI代码_", "radfe", " 发生了错误：" + msg + "__");
                    }
                }
            });
            // Sent once loadRewardVideoAd returns, whatever the load outcome, so this event marks
            // that the request was issued.
            dispatchEvent(activity, "radac", obvaDexAd, currentData, "", "", reportKey, extraInfo);
            // The file log is written only when obvaDexAd is present. dispatchEvent above is called
            // either way.
            if (obvaDexAd != null) {
                LogFileUtils.writeLogAsync("KS 激励视频:" + obvaDexAd.getPositionid() + ":radac 开始拉取广告__");
            }
        } catch (Throwable e) {
            // The catch covers failures anywhere in the setup above, such as a wrong type in
            // params, a bad index or an unparsable position id; fields not reached before the
            // failure keep their earlier values or null.
            String msg = StackTraceUtil.getStackTraceString(e);
            // The stack trace is logged by logAndGetActivityChecker, and the transfer interface is
            // told only if the Activity is still alive and transferInterface was assigned before
            // the failure.
            if (!AdLogBuilder.logAndGetActivityChecker("KSRewardVideo:", msg).isActivityDestroyed(activity)) {
                if (transferInterface != null)
                    transferInterface.onErrorRewardVideo(dataList, index, AdErrorCode.SDKKSREWARDEXP, msg, reportKey, obvaDexAd.getPositionid());
            }
            // Both events are dispatched even when the Activity is destroyed; the second one
            // carries no ad or slot data.
            dispatchEvent(activity, "rade", obvaDexAd, currentData, AdErrorCode.SDKKSREWARDEXP + "", msg, reportKey, extraInfo);
            //上报代码
            dispatchEvent(activity, "adep", null, null, AdErrorCode.SDKKSREWARDEXP + "", msg, reportKey, extraInfo);
        }
    }
}
