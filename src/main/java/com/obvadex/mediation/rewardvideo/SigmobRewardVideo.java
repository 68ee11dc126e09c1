/*
 * Loads and shows a Sigmob rewarded video for one entry of a list of ad configurations. excute
 * unpacks an argument array, starts the Sigmob SDK with that entry's app id and key, sets a
 * listener on the rewarded-video object, then requests the ad and reports "radac". When the load
 * succeeds, the listener shows the ad if it is ready. Playback, click and close events reach the
 * app's reward listener, and each is reported through dispatchEvent. Errors go to the transfer
 * listener, along with the list and index, until adInteracted becomes true; after that, load and
 * play errors go to the reward listener.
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
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.List;

/**
 * Holds the state of one request; the listener callbacks below read these fields after excute has
 * set them.
 */
public class SigmobRewardVideo extends AdBaseAdapter {
    public static final String TAG = "ShowSigmobRewardVideo";
    /**
     * Read from the entry's union info and passed, with the app key, to the SDK start options.
     */
    public  String appId ;
    /**
     * Also read from the union info; it is the placement id that the ad request is built from.
     */
    public  String positionId;
    public  Activity activity;
    /**
     * Position of adData in dataList; it is handed back with every transfer-listener error.
     */
    public int index = 0;
    public String sourceTag;
    public ObvaDexAD obvaDexAd;
    public NewAdInfo.DataBean adData;
    public List<NewAdInfo.DataBean> dataList;
    public DonewAdTransferInferface transferListener;
    public ObvaDexAdNative.RewardVideoAdListener rewardListener;
    public RewardVideoAD rewardVideoAd;
    /**
     * Taken from the entry and passed unchanged as the last argument of every dispatchEvent call.
     */
    public String extraInfo;
    /**
     * The raw argument array given to excute, kept as received.
     */
    public Object[] objects;
    // 广告展示、点击、播放完成或关闭后置为true，之后的错误直接回调给rewardListener
    public boolean adInteracted = false;

    @Override
    public void excute(String tag, Object object) {
        super.excute(tag, object);
        try {
            // Expected layout: 0 Activity, 1 ObvaDexAD, 2 the DataBean list, 3 reward listener, 4
            // Integer index, 5 transfer listener, 6 source tag. A wrong type, a null index or an
            // out-of-range index throws into the catch below, which sees only the fields assigned
            // so far.
            objects = (Object[]) object;
            activity = (Activity) objects[0];
            obvaDexAd = (ObvaDexAD) objects[1];
            dataList = (List<NewAdInfo.DataBean>) objects[2];
            // The element is cast to int, so it must be a non-null Integer. A null here throws
            // NullPointerException before adData is set.
            index = (int) objects[4];
            // Throws IndexOutOfBoundsException unless 0 <= index < dataList.size(), for example
            // index 3 on a list of 3.
            adData = dataList.get(index);
            rewardListener = (ObvaDexAdNative.RewardVideoAdListener) objects[3];
            transferListener = (DonewAdTransferInferface) objects[5];
            sourceTag = (String) objects[6];
            ObvaDexLogUtil.d("excute: " + TAG + " " + adData.getAd_from());
            // If the entry has no union info, this throws and control passes to the catch with
            // appId still unset.
            appId = adData.getUnionInfo().getAppId();
            positionId = adData.getUnionInfo().getPositionId();

            extraInfo = adData.getExtra_info();

            WindAds ads = WindAds.sharedAds();
            String appKey = adData.getUnionInfo().getAppKey();
            // The SDK is started with this entry's app id and key before the request is built, and
            // again on each call to excute.
            ads.startWithOptions(activity, new WindAdOptions(appId, appKey));


            // Built from positionId; the other two constructor arguments are an empty string and
            // null.
            WindRewardAdRequest request = new WindRewardAdRequest(positionId, "", null);
            final WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            /** 设置广告请求的回调监听*/
            rewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
                @Override
                public void onVideoAdLoadSuccess(final String placementId) {
                    ObvaDexLogUtil.d("SigMob RewardVideo onVideoAdLoadSuccess：");
                    /**当广告物料准备好之后 播放广告*/
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {

                        try {
                            // A loaded but not-ready placement is handled as a cache failure:
                            // REWARDVIDEO_CACHEFAIL goes to the transfer listener and "rade" is
                            // sent with code 100021.
                            if (rewardedVideoAd.isReady(request.getPlacementId())) {
                                rewardedVideoAd.show(activity, request);
                                // "rads" is sent right after show returns; the exposure event
                                // "exads" comes later, from onVideoAdPlayStart.
                                dispatchEvent(activity, "rads", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                                LogFileUtils.writeLogAsync("SigMob 激励视频:"
                                        + obvaDexAd.getPositionid()
                                        + ":rads 请求成功__");

                            } else {
                                if (transferListener != null)
                                    transferListener.onErrorRewardVideo(dataList, index, AdErrorCode.REWARDVIDEO_CACHEFAIL, "SigMbo RewardVideo Cache Fail", sourceTag, obvaDexAd.getPositionid());

                                dispatchEvent(activity, "rade", obvaDexAd, adData, "100021", "SigMbo RewardVideo Cache Fail", sourceTag, extraInfo);
                                LogFileUtils.writeLogAsync("sigmob 激励视频缓存失败:"
                                        + obvaDexAd.getPositionid()
                                        + "_BI代码_radfe 发生了错误：__");
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        ObvaDexLogUtil.d("sigmob 激励视频  请求成功: 当前Activity已经被销毁");
                    }
                }


                @Override
                public void onVideoAdPreLoadSuccess(String placementId) {
                    ObvaDexLogUtil.d("SigMob RewardVideo onVideoAdPreLoadSuccess：");
                }

                @Override
                public void onVideoAdLoadError(WindAdError error, String placementId) {
                    ObvaDexLogUtil.d(AdLogBuilder.createBuilder("SigMob RewardVideo onAdError：")
                            .append(error.getMessage())
                            .toString());
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // For example, an error before any playback goes to the transfer listener,
                        // while an error after onVideoAdPlayStart has set the flag goes to
                        // rewardListener.onError.
                        if (adInteracted) {
                            if (rewardListener != null) {
                                // Prefixing "" turns a null message into the text "null" instead
                                // of passing null.
                                rewardListener.onError(error.getErrorCode(), "" + error.getMessage());
                            }
                        } else {
                            if (transferListener != null) {
                                transferListener.onErrorRewardVideo(dataList, index, error.getErrorCode(), error.getMessage(), sourceTag, obvaDexAd.getPositionid());
                            }
                        }

                        dispatchEvent(activity, "rade", obvaDexAd, adData, error.getErrorCode() + "", error.getMessage(), sourceTag, extraInfo);
                        AdLogBuilder.appendEventAndLog(obvaDexAd, AdLogBuilder.createBuilder("SigMob 激励视频返回错误:"),
                                "_BI代码_", "radfe", " 发生了错误：__");
                    } else {
                        ObvaDexLogUtil.d("SigMob RewardVideo onVideoError Activity 已经销毁");
                    }


                }

                @Override
                public void onVideoAdPlayStart(final String placementId) {
                    ObvaDexLogUtil.d("SigMob RewardVideo onVideoAdPlayStart");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Set before onAdShow, so any later load or play error is routed to the
                        // reward listener, not the transfer listener.
                        adInteracted = true;
                        if(rewardListener != null){
                            rewardListener.onAdShow();
                        }
                        // Sent whether or not a reward listener exists.
                        dispatchEvent(activity, "exads", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                        AdLogBuilder.appendEventAndLog(obvaDexAd, AdLogBuilder.createBuilder("SigMob 激励视频:"),
                                ":", "exads", " 曝光成功__");

                    } else {
                        ObvaDexLogUtil.d("SigMob RewardVideo onAdShow Activity 已经销毁");
                    }


                }

                @Override
                public void onVideoAdPlayError(WindAdError error, String placementId) {
                    ObvaDexLogUtil.d(AdLogBuilder.createBuilder("SigMob RewardVideo onAdError：")
                            .append(error.getMessage())
                            .toString());
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // The same routing as in onVideoAdLoadError. The playback events that set
                        // adInteracted decide which listener is told.
                        if (adInteracted) {
                            if (rewardListener != null) {
                                rewardListener.onError(error.getErrorCode(), "" + error.getMessage());
                            }
                        } else {
                            if (transferListener != null) {
                                transferListener.onErrorRewardVideo(dataList, index, error.getErrorCode(), error.getMessage(), sourceTag, obvaDexAd.getPositionid());
                            }
                        }

                        dispatchEvent(activity, "rade", obvaDexAd, adData, error.getErrorCode() + "", error.getMessage(), sourceTag, extraInfo);
                        AdLogBuilder.appendEventAndLog(obvaDexAd, AdLogBuilder.createBuilder("SigMob 激励视频返回错误:"),
                                "_BI代码_", "radfe", " 发生了错误：__");
                    } else {
                        ObvaDexLogUtil.d("SigMob RewardVideo onVideoError Activity 已经销毁");
                    }


                }

                @Override
                public void onVideoAdPlayEnd(String placementId) {
                    ObvaDexLogUtil.d("SigMob RewardVideo onVideoComplete");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Set here as well, so errors that arrive after completion also go to the
                        // reward listener.
                        adInteracted = true;
                        if(rewardListener != null){
                            rewardListener.onVideoComplete();
                        }
                        // "exadvs" marks playback completion, separate from the exposure event
                        // "exads".
                        dispatchEvent(activity, "exadvs", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                        AdLogBuilder.appendEventAndLog(obvaDexAd, AdLogBuilder.createBuilder("SigMob 激励视频:"),
                                ":", "exadvs", " 播放完成_");

                    } else {
                        ObvaDexLogUtil.d("SigMob RewardVideo onVideoComplete Activity 已经销毁");
                    }

                }

                @Override
                public void onVideoAdClicked(String placementId) {
                    ObvaDexLogUtil.d("SigMob RewardVideo onAdClicked");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // A click also counts as interaction for error routing.
                        adInteracted = true;
                        if (rewardListener != null) {
                            rewardListener.onAdVideoBarClick();
                        }
                        dispatchEvent(activity, "ckads", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                        AdLogBuilder.appendEventAndLog(obvaDexAd, AdLogBuilder.createBuilder("SigMob 激励视频:"),
                                ":", "ckads", " 发生了点击__");
                    } else {
                        ObvaDexLogUtil.d("SigMob RewardVideo onAdVideoBarClick Activity 已经销毁");
                    }

                }

                @Override
                public void onVideoAdPreLoadFail(String placementId) {
                    ObvaDexLogUtil.d("SigMob RewardVideo onVideoAdPreLoadFail：");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (transferListener != null)
                            transferListener.onErrorRewardVideo(dataList, index, AdErrorCode.REWARDVIDEO_CACHEFAIL, "SigMbo RewardVideo Cache Fail", sourceTag, obvaDexAd.getPositionid());

                        // The same code, 100021, and message as the not-ready case in
                        // onVideoAdLoadSuccess.
                        dispatchEvent(activity, "rade", obvaDexAd, adData, "100021", "SigMbo RewardVideo Cache Fail", sourceTag, extraInfo);
                        AdLogBuilder.appendEventAndLog(obvaDexAd, AdLogBuilder.createBuilder("sigmob 激励视频缓存失败:"),
                                "_BI代码_", "radfe", " 发生了错误：__");
                    } else {
                        ObvaDexLogUtil.d("sigmob RewardVideo onVideoError Activity 已经销毁");
                    }


                }

                @Override
                public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        adInteracted = true;
                        //广告关闭有奖励则发   onRewardVerify成功  没有奖励则不发
                        if (info.isComplete()) {

                            ObvaDexLogUtil.d("SigMob RewardVideo onRewardVerify");
                            ObvaDexLogUtil.d("SigMob RewardVideo Close");
                            if(rewardListener != null){
                                // onRewardVerify(true) is called before onAdClose, so the app
                                // learns of the reward before the close.
                                rewardListener.onRewardVerify(true);
                                rewardListener.onAdClose();
                            }
                            // "adclose" is dispatched with or without a listener, as in the
                            // unrewarded branch.
                            dispatchEvent(activity, "adclose", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                            // The rewarded branch logs through appendMessageAndLog, while the
                            // unrewarded branch uses appendEventAndLog with the "adclose" event
                            // name.
                            AdLogBuilder.appendMessageAndLog(obvaDexAd, AdLogBuilder.createBuilder("SigMob 激励视频:"),
                                    " 获取奖励成功并且关闭了界面_");

                        } else {
                            ObvaDexLogUtil.d("SigMob RewardVideo Close");
                            if(rewardListener != null){
                                rewardListener.onAdClose();
                            }
                            dispatchEvent(activity, "adclose", obvaDexAd, adData, "", "", sourceTag, extraInfo);
                            AdLogBuilder.appendEventAndLog(obvaDexAd, AdLogBuilder.createBuilder("SigMob 激励视频:"),
                                    ":", "adclose", " 关闭_");
                        }
                    } else {
                        // With the activity destroyed, neither the reward nor the close reaches
                        // the listener, and no event is sent.
                        ObvaDexLogUtil.d("SigMob RewardVideo onRewardVerify Activity 已经销毁");
                    }

                }
            });
            // The request starts only after the SDK is started and the listener is set; the
            // callbacks above then report its outcome.
            rewardedVideoAd.loadAd(activity, request);

            // Sent right after loadAd returns, marking the start of the pull.
            dispatchEvent(activity, "radac", obvaDexAd, adData, "", "", sourceTag, extraInfo);
            LogFileUtils.writeLogAsync("SigMob 激励视频:"
                    + obvaDexAd.getPositionid()
                    + ":radac 开始拉取广告__");

        } catch (Throwable e) {
            // Exceptions from any step of the try block end here, including bad argument casts, a
            // bad index and SDK calls.
            String stackTrace = StackTraceUtil.getStackTrace(e);

            // The transfer listener is told, with SDKSIGREWARDEXP and the stack trace, only when
            // this check finds the activity not destroyed.
            if (!AdLogBuilder.create("SigMobRewardVideo:", stackTrace).isActivityDestroyed(activity)) {
                if (transferListener != null) {
                    transferListener.onErrorRewardVideo(dataList, index, AdErrorCode.SDKSIGREWARDEXP, stackTrace, sourceTag, obvaDexAd.getPositionid());
                }
            }


            // "rade" carries code 100056 with the current ad and entry, which may still be null if
            // the failure came early.
            dispatchEvent(activity, "rade", obvaDexAd, adData, "100056", stackTrace, sourceTag, extraInfo);
            // A second event, "adep", with the same code and trace but no ad or entry object.
            dispatchEvent(activity, "adep", null, null, "100056", stackTrace, sourceTag, extraInfo);
        }

    }
}
