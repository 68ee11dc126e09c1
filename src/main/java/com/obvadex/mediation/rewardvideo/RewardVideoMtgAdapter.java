/*
 * Loads and shows one rewarded video through the Mintegral SDK, using the ad entry picked from a
 * list by index, and reports each stage to a caller's reward listener, to analytics through
 * dispatchEvent, and to log files. excute unpacks its argument array, initialises the SDK with the
 * entry's app id and key, builds a handler for the position id, attaches a listener, mutes
 * playback, starts the load and emits "radac". When the load succeeds and the handler reports
 * ready, the video is shown at once. The shared displayed flag decides where load and show errors
 * go: before it is set they go to the transfer interface with the list and index, and after it is
 * set they go to the reward listener. Listener callbacks skip their work when the activity is
 * destroyed.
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
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.List;
import java.util.Map;

public class RewardVideoMtgAdapter extends AdBaseAdapter {
    public static final String TAG = "ShowGDTRewardVideo";
    public Object[] params;
    public Activity activity;
    public ObvaDexAD obvaDexAd;
    public String positionId;
    public String appId;
    public MTGRewardVideoHandler mtgHandler;
    public ObvaDexAdNative.RewardVideoAdListener rewardListener;
    public List<NewAdInfo.DataBean> dataList;
    public String extraInfo;
    public NewAdInfo.DataBean dataBean;
    /**
     * Position in dataList of the entry being served; it comes from params[4] and is passed back
     * unchanged with every error sent to transferInterface.
     */
    public int index = 0;
    public String sourceTag;
    /**
     * Receives failures that happen before the ad is marked displayed, and exceptions caught in
     * excute, together with dataList and index.
     */
    public DonewAdTransferInferface transferInterface;
    /**
     * Set to true by the load-success, show, click, complete, end-card and close callbacks; the
     * two error callbacks read it to pick between rewardListener and transferInterface.
     */
    public boolean displayed = false;

    @Override
    public void excute(String tag, Object extra) {
        super.excute(tag, extra);
        try {
            // Expects extra to be an Object[] of at least 7 items: activity, ObvaDexAD, data list,
            // listener, index, transfer interface, source tag. A bad cast or index lands in the
            // catch below.
            params = (Object[]) extra;
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            dataList = (List) params[2];
            index = (int) params[4];
            // The entry is chosen before the listener cast at params[3], so an index outside the
            // list throws here and goes straight to the catch.
            dataBean = dataList.get(index);
            rewardListener = (ObvaDexAdNative.RewardVideoAdListener) params[3];
            transferInterface = (DonewAdTransferInferface) params[5];
            sourceTag = (String) params[6];
            ObvaDexLogUtil.d("excute: ShowMTGRewardVideo " + dataBean.getAd_from());
            appId = dataBean.getUnionInfo().getAppId();
            positionId = dataBean.getUnionInfo().getPositionId();
            extraInfo = dataBean.getExtra_info();
            // The init callbacks only log. Nothing here waits for them, so the handler is built
            // and load is called right after init returns, whatever the init outcome.
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> map = sdk.getMTGConfigurationMap(appId, dataBean.getUnionInfo().getAppKey());
            sdk.init(map, activity, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    ObvaDexLogUtil.d("MTG init success");
                }

                @Override
                public void onInitFail() {
                    ObvaDexLogUtil.d("MTG init fail");
                }
            });
            // The handler is keyed only by the entry's position id; the second argument is passed
            // as an empty string.
            mtgHandler = new MTGRewardVideoHandler(activity, "", positionId);
            mtgHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onAdShow() {

                    ObvaDexLogUtil.d("MTG onAdShow");
                    // A destroyed activity leaves displayed unchanged and no listener or event is
                    // fired; only a debug line is logged.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        displayed = true;
                        if (rewardListener != null)
                            rewardListener.onAdShow();
                        dispatchEvent(activity, "exads", obvaDexAd, dataBean, "", "", sourceTag, extraInfo);
                        AdLogBuilder.writeAdLog(obvaDexAd, AdLogBuilder.createBuilder("MTG 激励视频:"), ":", "exads", " 曝光成功__");
                    } else {
                        ObvaDexLogUtil.d("MTG RewardVideo onADExpose Activity被销毁");
                    }
                }

                @Override
                public void onShowFail(String errMsg) {
                    ObvaDexLogUtil.d("MTG onShowFail: " + errMsg);
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // The listener receives this fixed code, while the analytics event below
                        // carries "100014" together with the SDK's message.
                        int errCode = 100021;
                        // Routing example: a show failure after onVideoLoadSuccess has set
                        // displayed reaches rewardListener.onError; with displayed still false it
                        // goes to transferInterface instead.
                        if (displayed) {
                            if (rewardListener != null)
                                rewardListener.onError(errCode, "" + errMsg);
                        } else {
                            transferInterface.onErrorRewardVideo(dataList, index, errCode, errMsg, sourceTag, obvaDexAd.getPositionid());
                        }
                        ObvaDexLogUtil.d("MTG Video 广告出错了：errcode:" + errCode + "  errMsg:" + errMsg);
                        // Both error routes still emit the "rade" event and write the async log
                        // line, so analytics sees every failure whichever listener handled it.
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100014", errMsg, sourceTag, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.createBuilder("MTG 激励视频返回错误:").append(obvaDexAd.getPositionid()).append("_BI代码_").append("radfe").append(" 失败信息：").append(errMsg).append("__").toString());

                    } else {
                        ObvaDexLogUtil.d("MTG RewardVideo onError Activity被销毁");
                    }

                }

                @Override
                public void onVideoLoadSuccess(String placementId, String unitId) {
                    ObvaDexLogUtil.d("MTG onVideoLoadSuccess: ");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {

                        // Showing only after isReady avoids calling show on a handler with nothing
                        // cached. On success "rads" is dispatched after show has been called.
                        if (mtgHandler.isReady()) {
                            displayed = true;
                            mtgHandler.show("1", "");
                            dispatchEvent(activity, "rads", obvaDexAd, dataBean, "", "", sourceTag, extraInfo);
                            AdLogBuilder.writeAdLog(obvaDexAd, AdLogBuilder.createBuilder("MTG 激励视频:"), ":", "rads", " 请求成功_");
                        } else {
                            displayed = true;
                            // A load that reports success but is not ready is treated as a cache
                            // failure and handed to transferInterface with REWARDVIDEO_CACHEFAIL,
                            // not to rewardListener.
                            transferInterface.onErrorRewardVideo(dataList, index, AdErrorCode.REWARDVIDEO_CACHEFAIL, "MTG Not load Ready", sourceTag, obvaDexAd.getPositionid());
                            dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100014", "MTG Not load Ready", sourceTag, extraInfo);
                            AdLogBuilder.writeAdLog(obvaDexAd, AdLogBuilder.createBuilder("MTG 激励视频:"), ":", "rade", " mtgnoread_");
                        }
                    } else {
                        ObvaDexLogUtil.d("MTG RewardVideo onADLoad Activity被销毁");
                    }
                }

                @Override
                public void onVideoLoadFail(String errMsg) {
                    ObvaDexLogUtil.d("MTG onVideoLoadFail errorMsg: " + errMsg);

                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Same routing and code as onShowFail: a load failure before anything set
                        // displayed is sent to transferInterface with the list and index.
                        int errCode = 100021;
                        if (displayed) {
                            if (rewardListener != null)
                                rewardListener.onError(errCode, "" + errMsg);
                        } else {
                            transferInterface.onErrorRewardVideo(dataList, index, errCode, errMsg, sourceTag, obvaDexAd.getPositionid());
                        }
                        ObvaDexLogUtil.d("MTG Video 广告出错了：errcode:" + errCode + "  errMsg:" + errMsg);
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100014", errMsg, sourceTag, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.createBuilder("MTG 激励视频返回错误:").append(obvaDexAd.getPositionid()).append("_BI代码_").append("radfe").append(" 失败信息：").append(errMsg).append("__").toString());

                    } else {
                        ObvaDexLogUtil.d("MTG RewardVideo onError Activity被销毁");
                    }
                }

                @Override
                public void onVideoAdClicked(String placementId, String unitId) {
                    ObvaDexLogUtil.d("onVideoAdClicked : ");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // A click also sets displayed, so any later error is reported to
                        // rewardListener.
                        displayed = true;
                        if (rewardListener != null)
                            rewardListener.onAdVideoBarClick();
                        dispatchEvent(activity, "ckads", obvaDexAd, dataBean, "", "", sourceTag, extraInfo);
                        AdLogBuilder.writeAdLog(obvaDexAd, AdLogBuilder.createBuilder("MTG 激励视频:"), ":", "ckads", " 发生了点击__");
                    } else {
                        ObvaDexLogUtil.d("MTG RewardVideo onADClick Activity被销毁");
                    }
                }

                @Override
                public void onVideoComplete(String placementId, String unitId) {
                    ObvaDexLogUtil.d("MTG onVideoComplete : ");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Completion fires onVideoComplete and the "exadvs" event, but grants no
                        // reward; the reward is only reported from onAdClose.
                        displayed = true;
                        if (rewardListener != null)
                            rewardListener.onVideoComplete();
                        dispatchEvent(activity, "exadvs", obvaDexAd, dataBean, "", "", sourceTag, extraInfo);
                        AdLogBuilder.writeAdLog(obvaDexAd, AdLogBuilder.createBuilder("MTG 激励视频:"), ":", "exadvs", " 播放完成_");

                    } else {
                        ObvaDexLogUtil.d("MTG RewardVideo onVideoComplete Activity被销毁");
                    }
                }

                @Override
                public void onEndcardShow(String placementId, String unitId) {
                    // Unlike the other callbacks, this one sets the flag without checking whether
                    // the activity is destroyed.
                    displayed = true;
                    ObvaDexLogUtil.d("MTG onEndcardShow : ");
                }

                @Override
                public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        displayed = true;
                        ObvaDexLogUtil.d("MTG rewardvideo :  isCompleteView：" + isCompleteView);
                        // With a full view the listener gets onRewardVerify(true) before
                        // onAdClose; otherwise it gets only onAdClose. Both branches dispatch the
                        // same "adclose" event and log line.
                        if (isCompleteView) {
                            if (rewardListener != null) {
                                rewardListener.onRewardVerify(true);
                                rewardListener.onAdClose();

                            }

                            dispatchEvent(activity, "adclose", obvaDexAd, dataBean, "", "", sourceTag, extraInfo);

                            AdLogBuilder.writeAdLog(obvaDexAd, AdLogBuilder.createBuilder("MTG 激励视频:"), ":", "adclose", " 关闭_");

                        } else {
                            ObvaDexLogUtil.d("MTG Video onADClose");
                            if (rewardListener != null)
                                rewardListener.onAdClose();

                            dispatchEvent(activity, "adclose", obvaDexAd, dataBean, "", "", sourceTag, extraInfo);

                            AdLogBuilder.writeAdLog(obvaDexAd, AdLogBuilder.createBuilder("MTG 激励视频:"), ":", "adclose", " 关闭_");
                        }
                    } else {
                        ObvaDexLogUtil.d("MTG RewardVideo onReward Activity被销毁");
                    }
                }
            });
            // Mute is set before load, so it is already in place when onVideoLoadSuccess calls
            // show.
            mtgHandler.playVideoMute(1);
            mtgHandler.load();
            // "radac" marks the request start and is sent right after load is called, before any
            // listener callback can report success or failure.
            dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "", sourceTag, extraInfo);
            LogFileUtils.writeLogAsync("MTG 激励视频:" + obvaDexAd.getPositionid() + ":radac 开始拉取广告__");
        } catch (Throwable e) {
            //读取异常日志
            String log = StackTraceUtil.getStackTraceString(e);
            // The full stack trace serves as the error message. transferInterface is told only
            // when the checker finds the activity alive and the interface was set before the
            // exception.
            if (!AdLogBuilder.createChecker("MTGRewardVideo:", log).isActivityDestroyed(activity)) {
                if (transferInterface != null)
                    transferInterface.onErrorRewardVideo(dataList, index, AdErrorCode.SDKMTGREWARDEXP, log, sourceTag, obvaDexAd.getPositionid());
            }
            // Both events are dispatched even when the activity is destroyed. The "rade" event
            // carries the ad and entry if they were unpacked before the exception.
            dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100055", log, sourceTag, extraInfo);
            // The second event sends null for the ad and the entry, so it does not depend on how
            // far unpacking got before the exception.
            dispatchEvent(activity, "adep", null, null, "100055", log, sourceTag, extraInfo);
        }
    }
}
