/*
 * Runs one GDT reward-video request for a mediation slot and forwards the SDK's callbacks to the
 * app and to the reporting pipeline. excute unpacks the caller's Object[] into fields, builds a
 * RewardVideoAD whose anonymous listener reads those same fields, then starts the load and emits a
 * "radac" event. On load the ad is shown at once, and later callbacks each relay to rewardListener
 * and dispatchEvent with their own event code. Each forwarding callback first checks that the
 * activity is still alive and only logs if it is not. The reported flag decides whether a later
 * error goes to the app or back through transferInterface.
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
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通激励视频
 */
public class GdtRewardVideo extends AdBaseAdapter {


    /**
     * Slots of the Object[] passed to excute: 0 activity, 1 ObvaDexAD, 2 ad list, 3 reward
     * listener, 4 index into the list, 5 transfer interface, 6 source tag.
     */
    public Object[] params;
    public Activity activity;

    public String appId;
    public String positionId;
    public RewardVideoAD rewardVideoAD;
    public static final String SHOW_TAG = "ShowGDTRewardVideo";
    public ObvaDexAD obvaDexAd; //外部传进来的实体
    public List<NewAdInfo.DataBean> adList; //广告列表
    /**
     * Position in adList of the entry this adapter serves; passed back unchanged with adList when
     * a request fails.
     */
    public int adIndex = 0;
    public String sourceTag;
    public NewAdInfo.DataBean adData;
    /**
     * Set once the ad has shown, exposed, rewarded, been clicked, completed or closed. onError
     * uses it to send errors after that point to rewardListener and earlier errors to
     * transferInterface.
     */
    public boolean reported = false;
    public String extraInfo;
    public DonewAdTransferInferface transferInterface;
    public ObvaDexAdNative.RewardVideoAdListener rewardListener; //激励视频回调监听

    @Override
    public void excute(String tag, Object extra) {
        // The superclass runs first; every step after it sits inside the try so any failure ends
        // in the catch block's error report.
        super.excute(tag, extra);

        try {
            params = (Object[]) extra;
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            adList = (List<NewAdInfo.DataBean>) params[2];
            // The index must be read before adData is taken from the list; note that slot 4 is
            // read ahead of slot 3.
            adIndex = (int) params[4];
            adData = adList.get(adIndex);
            rewardListener = (ObvaDexAdNative.RewardVideoAdListener) params[3];
            transferInterface = (DonewAdTransferInferface) params[5];
            sourceTag = (String) params[6];
            ObvaDexLogUtil.d("excute: GDTRewardVideo " + adData.getAd_from());
            // Both SDK identifiers come from the entry's union info, so an entry without it throws
            // here and is handled by the catch.
            appId = adData.getUnionInfo().getAppId();
            positionId = adData.getUnionInfo().getPositionId();
            extraInfo = adData.getExtra_info();

            // The listener captures nothing local: it reads the adapter's fields, so they must all
            // be set before any callback can arrive.
            rewardVideoAD = new RewardVideoAD(activity, appId, positionId, new RewardVideoADListener() {

                @Override
                public void onADLoad() {
                    ObvaDexLogUtil.d("GDT Video onADLoad！");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // rewardVideoAD is assigned only after the constructor returns, so this
                        // check covers a load callback arriving before that assignment.
                        if (rewardVideoAD != null) {
                            rewardVideoAD.showAD();
                        }
                        // The "rads" event and its log line are sent even if rewardVideoAD was
                        // still null and nothing was shown.
                        dispatchEvent(activity, "rads", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                        StringBuilder builder = AdLogBuilder.newBuilder("GDT 激励视频:");
                        AdLogBuilder.appendPositionAndLog(obvaDexAd, builder, ":", "rads", " 请求成功_");
                    } else {
                        ObvaDexLogUtil.d("GDT RewardVideo onADLoad Activity被销毁");
                    }
                }


                @Override
                public void onVideoCached() {
                    ObvaDexLogUtil.d("GDT Video onVideoCached！");
                }

                @Override
                public void onADShow() {
                    ObvaDexLogUtil.d("GDT Video onADShow！");
                    // Unlike the other callbacks, this one marks the ad as reported without
                    // checking whether the activity is destroyed.
                    reported = true;
                }

                @Override
                public void onADExpose() {
                    ObvaDexLogUtil.d("GDT Video onADExpose");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        reported = true;
                        if (rewardListener != null) {
                            rewardListener.onAdShow();
                        }
                        dispatchEvent(activity, "exads", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                        StringBuilder builder = AdLogBuilder.newBuilder("GDT 激励视频:");
                        AdLogBuilder.appendPositionAndLog(obvaDexAd, builder, ":", "exads", " 曝光成功__");
                    } else {
                        ObvaDexLogUtil.d("GDT RewardVideo onADExpose Activity被销毁");
                    }
                }

                @Override
                public void onReward() {
                    ObvaDexLogUtil.d("GDT Video onReward");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (rewardListener != null) {
                            // The reward is always reported as verified; no value from the SDK is
                            // passed on.
                            rewardListener.onRewardVerify(true);
                        }
                        reported = true;
                    } else {
                        ObvaDexLogUtil.d("GDT RewardVideo onReward Activity被销毁");
                    }
                }

                @Override
                public void onADClick() {
                    ObvaDexLogUtil.d("GDT Video onADClick");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        reported = true;
                        if (rewardListener != null) {
                            rewardListener.onAdVideoBarClick();
                        }

                        dispatchEvent(activity, "ckads", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                        StringBuilder builder = AdLogBuilder.newBuilder("GDT 激励视频:");
                        AdLogBuilder.appendPositionAndLog(obvaDexAd, builder, ":", "ckads", " 发生了点击__");
                    } else {
                        ObvaDexLogUtil.d("GDT RewardVideo onADClick Activity被销毁");
                    }

                }

                @Override
                public void onVideoComplete() {
                    ObvaDexLogUtil.d("GDT Video onVideoComplete");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        reported = true;
                        if (rewardListener != null) {
                            rewardListener.onVideoComplete();
                        }

                        // Completion is reported with its own "exadvs" code, separate from the
                        // "exads" exposure event.
                        dispatchEvent(activity, "exadvs", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                        StringBuilder builder = AdLogBuilder.newBuilder("GDT 激励视频:");
                        AdLogBuilder.appendPositionAndLog(obvaDexAd, builder, ":", "exadvs", " 播放完成_");
                    } else {
                        ObvaDexLogUtil.d("GDT RewardVideo onVideoComplete Activity被销毁");
                    }

                }

                @Override
                public void onADClose() {
                    ObvaDexLogUtil.d("GDT Video onADClose");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        reported = true;
                        if (rewardListener != null) {
                            rewardListener.onAdClose();
                        }

                        dispatchEvent(activity, "adclose", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                        StringBuilder builder = AdLogBuilder.newBuilder("GDT 激励视频:");
                        AdLogBuilder.appendPositionAndLog(obvaDexAd, builder, ":", "adclose", " 关闭_");
                    } else {
                        ObvaDexLogUtil.d("GDT RewardVideo onADClose Activity被销毁");
                    }

                }

                @Override
                public void onError(AdError adError) {
                    ObvaDexLogUtil.d(AdLogBuilder.newBuilder("GDT Video 广告出错了：errcode:")
                            .append(adError.getErrorCode()).append("  errMsg:").append(adError.getErrorMsg()).toString());
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Example: an error after onADExpose has set reported goes to
                        // rewardListener.onError. An error before any display callback hands
                        // adList and adIndex back through transferInterface instead.
                        if (reported) {
                            if (rewardListener != null) {
                                // Appending "" turns a null message into the text "null" rather
                                // than passing null to the listener.
                                rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg() + "");
                            }
                        } else {
                            transferInterface.onErrorRewardVideo(adList, adIndex, adError.getErrorCode(), adError.getErrorMsg(), sourceTag, obvaDexAd.getPositionid());
                        }

                        // The "rade" event and the async file log are written on both branches,
                        // with the fixed code "100014" and the SDK's message.
                        dispatchEvent(activity, "rade", obvaDexAd, adData, "100014", adError.getErrorMsg(), sourceTag, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("GDT 激励视频返回错误:")
                                .append(obvaDexAd.getPositionid()).append("_BI代码_")
                                .append("radfe").append(" 失败信息：").append(adError.getErrorMsg())
                                .append("__").toString());
                    } else {
                        // When the activity is gone, neither the app nor transferInterface hears
                        // about the error and no event is sent.
                        ObvaDexLogUtil.d("GDT RewardVideo onError Activity被销毁");
                    }

                }
            }, false);

            // Loading is started before the "radac" event is dispatched; the listener then drives
            // showing and every later report.
            rewardVideoAD.loadAD();
            //激励视频广告开始拉取
            dispatchEvent(activity, "radac", obvaDexAd, adData, "", "", sourceTag, extraInfo);
            LogFileUtils.writeLogAsync("GDT 激励视频:" + obvaDexAd.getPositionid() + ":radac 开始拉取广告__");
        } catch (Throwable e) {
            // Catches Throwable, so failed casts of the params slots, a bad index or missing union
            // info all land here with their stack trace as the message.
            String error = StackTraceUtil.getStackTraceString(e);
            // Both the transfer callback and its null check sit behind the destroyed-activity
            // check. The stack trace is passed to AdLogBuilder.create along with the tag.
            if (!AdLogBuilder.create("GDTRewardVideo:", error).isActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    // Uses the code AdErrorCode.SDKGDTREWARDEXP rather than an SDK error code,
                    // because no SDK error exists here.
                    transferInterface.onErrorRewardVideo(adList, adIndex, AdErrorCode.SDKGDTREWARDEXP, error, sourceTag, obvaDexAd.getPositionid());
                }
            }
            // Two events go out with code "100052": "rade" carries the ad context, "adep" carries
            // null for both the ad and the entry. Both are sent whether or not the activity is
            // destroyed.
            dispatchEvent(activity, "rade", obvaDexAd, adData, "100052", error, sourceTag, extraInfo);
            dispatchEvent(activity, "adep", null, null, "100052", error, sourceTag, extraInfo);
        }

    }


}
