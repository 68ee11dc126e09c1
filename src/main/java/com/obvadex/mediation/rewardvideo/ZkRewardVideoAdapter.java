/*
 * Loads a ZK reward video for one entry of a candidate ad list, shows it as soon as it is cached,
 * and relays its lifecycle to the caller's listener, event reporting and log files. excute unpacks
 * the parameters, builds the request from the entry's union position id and registers an anonymous
 * callback that forwards each ZK event. The shared handled flag decides where a later error goes.
 * It is set by exposure, click, completion, close and reward callbacks. Before it is set, errors
 * go to the transfer interface together with the list and index; after it, they go straight to the
 * reward listener. Any exception during setup ends in the catch block, which hands the failure to
 * the transfer interface as well.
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
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.managers.ZKAdManagerHolder;
import com.obvadex.zkad.managers.ZKAdNative;

import java.util.List;

/**
 * ZK 激励视频广告适配器
 */
public class ZkRewardVideoAdapter extends AdBaseAdapter {

    /**
     * Holds the raw argument array so each positional cast below reads from one place.
     */
    public Object[] params;
    public Activity activity;
    public static final String AD_SHOW_NAME = "ShowTouTiaoRewardVideo";
    public ObvaDexAD adData;
    public List<NewAdInfo.DataBean> adList;
    /**
     * Position of the chosen entry in adList: index 1 on a two-entry list selects the second
     * entry, while index 2 throws and lands in the catch block.
     */
    public int adIndex = 0;
    /**
     * Set once from adList.get(adIndex), so every callback reports against the same entry.
     */
    public NewAdInfo.DataBean adInfo;
    public ObvaDexAdNative.RewardVideoAdListener rewardListener;
    // 曝光、点击等回调之后为 true，此后的错误直接交给监听器
    public boolean handled = false;
    public String sourceTag;
    /**
     * Receives errors that occur before handled becomes true, along with adList and adIndex, so it
     * can decide what happens next.
     */
    public DonewAdTransferInferface transferInterface;
    public String positionId;
    public String extraInfo;

    /**
     * Unpacks a fixed-position Object array: 0 activity, 1 ObvaDexAD, 2 candidate ad list, 3
     * listener, 4 index into that list, 5 transfer interface, 6 source tag. A wrong type or short
     * array is caught below and reported as 100051.
     */
    @Override
    public void excute(String tag, Object params) {
        super.excute(tag, params);
        ObvaDexLogUtil.d("excute: ShowObvadexRewardVideo ");
        try {
            this.params = (Object[]) params;
            activity = (Activity) this.params[0];
            adData = (ObvaDexAD) this.params[1];
            adList = (List<NewAdInfo.DataBean>) this.params[2];
            adIndex = (int) this.params[4];
            adInfo = adList.get(adIndex);
            // An out-of-range index fails on the line above, before this one. The catch block then
            // sees rewardListener, transferInterface and sourceTag still holding whatever values
            // they had before this call.
            rewardListener = (ObvaDexAdNative.RewardVideoAdListener) this.params[3];
            transferInterface = (DonewAdTransferInferface) this.params[5];
            sourceTag = (String) this.params[6];
            // The third-party request uses the union position id of the chosen entry, while events
            // and logs use the ObvaDexAD position id.
            positionId = adInfo.getUnionInfo().getPositionId();
            extraInfo = adInfo.getExtra_info();
            //参数读取完毕，开始拉取第三方的广告。
            //构建广告请求，广告位 ID 来自联盟配置。
            ZkAdRequest adRequest = new ZkAdRequest.Builder()
                    .setPositionId(positionId)
                    .build();

            //通过 ZKAdManagerHolder 创建 ZKAdNative
            ZKAdNative zkAdNative = ZKAdManagerHolder.get().createZKAdNative();
            // The callbacks below read the fields assigned above, so those assignments must come
            // before this registration.
            zkAdNative.loadRewardAd(activity, adRequest, new ZKAdNative.RewardVideoAdListener() {

                @Override
                public void onAdError(int code, String message) {
                    ObvaDexLogUtil.d("Zk RewardVideo onAdError：" + message);
                    // A destroyed activity stops all reporting, including the "rade" event, so
                    // nothing at all is sent for an error that arrives after the screen is gone.
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("ZK RewardVideo onVideoError Activity 已经销毁");
                        return;
                    }
                    // 在这里处理错误
                    if (handled) {
                        //已经有广告回调了，这里直接返回一个错误
                        if (rewardListener != null) {
                            rewardListener.onError(code, message);
                        }
                    } else {
                        // 这里走转化流程
                        if (transferInterface != null) {
                            transferInterface.onErrorRewardVideo(adList, adIndex, code, message, sourceTag, adData.getPositionid());
                        }
                    }
                    // Reached from both branches, so every error that arrives while the activity
                    // lives is reported with its code turned into text: code 5 becomes "5".
                    dispatchEvent(activity, "rade", adData, adInfo, code + "", message, sourceTag, extraInfo);
                    //这里是日志记录接口。
                    StringBuilder builder = AdLogBuilder.newBuilder("ZK 激励视频返回错误:");
                    AdLogBuilder.logEvent(adData, builder, "_BI代码_", "radfe", " 发生了错误：__");
                }

                @Override
                public void onADLoad() {
                    // Loading alone triggers no listener call or event; display waits for the
                    // cache callback.
                    ObvaDexLogUtil.d("k RewardVideo onADLoad");
                }

                @Override
                public void onVideoCached() {
                    ObvaDexLogUtil.d("Zk RewardVideo onVideoCached");
                    // Display starts automatically once the video is cached, so the caller never
                    // triggers showing itself.
                    zkAdNative.showRewardAd();
                }

                @Override
                public void onVideoComplete() {
                    ObvaDexLogUtil.d("Zk RewardVideo onVideoComplete");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("ZK RewardVideo onVideoComplete Activity 已经销毁");
                        return;
                    }
                    // Set only after the destroyed check, so a completion on a dead activity
                    // leaves later errors routed to the transfer interface.
                    handled = true;
                    if (rewardListener != null) {
                        rewardListener.onVideoComplete();
                    }
                    dispatchEvent(activity, "exadvs", adData, adInfo, "", "", sourceTag, extraInfo);
                    StringBuilder builder = AdLogBuilder.newBuilder("ZK 激励视频:");
                    AdLogBuilder.logEvent(adData, builder, ":", "exadvs", " 播放完成_");
                }

                @Override
                public void onAdClose() {
                    ObvaDexLogUtil.d("Zk RewardVideo onAdClose");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("ZK RewardVideo onAdClose Activity 已经销毁");
                        return;
                    }
                    handled = true;
                    if (rewardListener != null) {
                        rewardListener.onAdClose();
                    }
                    dispatchEvent(activity, "adclose", adData, adInfo, "", "", sourceTag, extraInfo);
                    StringBuilder builder = AdLogBuilder.newBuilder("ZK 激励视频:");
                    AdLogBuilder.logEvent(adData, builder, ":", "adclose", " 关闭_");
                }

                @Override
                public void onAdShow() {
                    ObvaDexLogUtil.d("Zk RewardVideo onAdShow");
                    // Unlike the other callbacks, this one neither checks the activity nor sets
                    // handled. Its "rads" event is sent even after the activity is destroyed, and
                    // an error after it still goes to the transfer interface.
                    dispatchEvent(activity, "rads", adData, adInfo, "", "", sourceTag, extraInfo);
                    StringBuilder builder = AdLogBuilder.newBuilder("ZK  开屏:");
                    AdLogBuilder.logEvent(adData, builder, ":", "rads", " 请求成功__");
                }


                @Override
                public void onAdExposed() {
                    ObvaDexLogUtil.d("Zk RewardVideo onAdExposed");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("ZK RewardVideo onAdShow Activity 已经销毁");
                        return;
                    }
                    handled = true;
                    if (rewardListener != null) {
                        // ZK's exposure is what the caller's listener receives as onAdShow, not
                        // the onAdShow callback above.
                        rewardListener.onAdShow();
                    }
                    dispatchEvent(activity, "exads", adData, adInfo, "", "", sourceTag, extraInfo);
                    StringBuilder builder = AdLogBuilder.newBuilder("ZK 激励视频:");
                    AdLogBuilder.logEvent(adData, builder, ":", "exads", " 曝光成功__");
                }

                @Override
                public void onAdClicked() {
                    ObvaDexLogUtil.d("Zk RewardVideo onAdClicked");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("ZK RewardVideo onAdVideoBarClick Activity 已经销毁");
                        return;
                    }
                    handled = true;
                    if (rewardListener != null) {
                        // A ZK click reaches the caller as onAdVideoBarClick.
                        rewardListener.onAdVideoBarClick();
                    }
                    dispatchEvent(activity, "ckads", adData, adInfo, "", "", sourceTag, extraInfo);
                    StringBuilder builder = AdLogBuilder.newBuilder("ZK 激励视频:");
                    AdLogBuilder.logEvent(adData, builder, ":", "ckads", " 发生了点击__");

                }

                @Override
                public void onRewardVerify(boolean reward) {
                    ObvaDexLogUtil.d("Zk RewardVideo onRewardVerify");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("ZK RewardVideo onRewardVerify Activity 已经销毁");
                        return;
                    }
                    handled = true;
                    if (rewardListener != null) {
                        // The reward flag is passed through unchanged. No event is dispatched
                        // here, and the log line is written only when a listener exists.
                        rewardListener.onRewardVerify(reward);
                        StringBuilder builder = new StringBuilder().append("ZK 激励视频:");
                        AdLogBuilder.logMessage(adData, builder, " 获取奖励成功_");
                    }
                }

            });
            //上报开始请求激励视频
            dispatchEvent(activity, "radac", adData, adInfo, "", "", sourceTag, extraInfo);
            //这里是日志记录接口。
            LogFileUtils.writeLog("ZK reward:" + adData.getPositionid()
                    + ":radac 开始拉取广告__");
        } catch (Throwable tr) {
            //出错数据的记录以及对接。
            String errorInfo = StackTraceUtil.getStackTrace(tr);
            // The transfer interface is told only when the object returned by logError reports the
            // activity as live; the two events below are dispatched either way.
            if (!AdLogBuilder.logError("ZKRewardVideo:", errorInfo).isActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorRewardVideo(adList, adIndex, AdErrorCode.SDKZKREWARDEXP, errorInfo, sourceTag, adData.getPositionid());
                }
            }
            dispatchEvent(activity, "rade", adData, adInfo, "100051", errorInfo, sourceTag, extraInfo);
            // Carries null ad data and entry, so this second event reports the failure without
            // tying it to a particular ad.
            dispatchEvent(activity, "adep", null, null, "100051", errorInfo, sourceTag, extraInfo);
        }
    }

}
