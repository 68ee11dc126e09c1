/*
 * Requests a batch of Kuaishou native feed ads and turns each into a KsNativeAdData delivered
 * through the transfer callback. excute unpacks the positional argument array, initialises the SDK
 * through AdSdkManager if needed, and issues one loadNativeAd call for adNum ads. The load
 * listener accounts for every requested slot: each returned ad becomes one success and each
 * missing one becomes one error call. Tracking events "radac", "rads", "rade" and "adep" mark the
 * start, the success and a setup failure.
 */
package com.obvadex.mediation.ad.nativeinfo;

import android.content.Context;

import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.AdSdkManager;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class KsFeedAd extends AdBaseAdapter {
    public static final String FEED_TAG = "ShowKSFeedAd";
    public Context context;
    public int loadType;
    public ObvaDexAD obvaDexAd;
    public NewAdInfo.DataBean dataBean;
    public DonewAdTransferInferface transferCallback;
    public String extraTag;
    public int adNum;
    public String positionId;
    public int unfilledCount;

    public Object[] params;
    public String extraInfo = "";

    /**
     * 调用快手 SDK 加载信息流广告
     */
    @Override
    public void excute(String tag, Object extra) {
        ObvaDexLogUtil.d("excute: " + FEED_TAG);

        try {
            // Slot 5 of the array is skipped; slot 4 must be an Integer and slot 7 the requested
            // ad count.
            params = (Object[]) extra;
            this.context = (Context) params[0];
            this.obvaDexAd = (ObvaDexAD) params[1];
            this.dataBean = (NewAdInfo.DataBean) params[2];
            this.transferCallback = (DonewAdTransferInferface) params[3];
            this.loadType = (int) params[4];
            this.extraTag = (String) params[6];
            this.adNum = (int) params[7];
            // The position id must be a decimal number for the Long.parseLong below; otherwise the
            // NumberFormatException is handled by the catch.
            positionId = dataBean.getUnionInfo().getPositionId();
            extraInfo = dataBean.getExtra_info();

            // SDK 尚未初始化时先初始化
            if (!AdSdkManager.getInstance().initialized) {
                AdSdkManager.getInstance().init(context, dataBean.getUnionInfo().getAppId());
            }

            KsScene scene = new KsScene.Builder(Long.parseLong(positionId))
                    .adNum(adNum)
                    .build();
            KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    ObvaDexLogUtil.d("KS Feed:errmsg:" + errorMsg + "code:" + errorCode);
                    // One error call per requested ad, each passing 1 as the first argument, so
                    // adNum 3 yields three calls.
                    for (int i = 0; i < adNum; i++) {
                        transferCallback.onError(1, "KS No Ad");
                    }
                }

                @Override
                public void onNativeAdLoad(List<KsNativeAd> adList) {
                    if (adList != null && !adList.isEmpty()) {
                        // For example adNum 3 with 2 ads returned gives unfilledCount 1: two
                        // successes, then one error. If the SDK returns more than adNum, the count
                        // goes negative and no error is sent.
                        unfilledCount = adNum - adList.size(); // 未填充的广告数量
                        List<ObvaDexAdNativeData> infoFeedList = new ArrayList<>();
                        // Every ad is wrapped before any success is delivered, so a failure while
                        // wrapping means no success call for this batch.
                        for (KsNativeAd ksNativeAd : adList) {
                            infoFeedList.add(new KsNativeAdData(context, ksNativeAd, obvaDexAd, dataBean, extraTag));
                        }

                        for (ObvaDexAdNativeData doNewsadNativeData : infoFeedList) {
                            transferCallback.onScuccess(doNewsadNativeData);
                        }

                        ObvaDexLogUtil.d("KS Info onADLoaded： success"); //加载广告数据成功
                        // Sent once per batch, after the successes and before the errors for
                        // unfilled slots.
                        dispatchEvent(context, "rads", obvaDexAd, dataBean, "", "", extraTag, extraInfo);
                        if (obvaDexAd != null) {
                            LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("KS 自渲染信息流:")
                                    .append(obvaDexAd.getPositionid()).append(":").append("rads")
                                    .append(" 请求成功_").toString());
                        }

                        if (unfilledCount > 0) {
                            for (int i = 0; i < unfilledCount; i++) {
                                transferCallback.onError(1, "KS No Ad");
                            }
                        }
                    } else {
                        ObvaDexLogUtil.d("KS 广告数据为空");
                        for (int i = 0; i < adNum; i++) {
                            transferCallback.onError(1, "KS No Ad");
                        }
                    }
                }
            });
            // Sent once loadNativeAd returns, whether or not the listener has fired yet.
            dispatchEvent(context, "radac", obvaDexAd, dataBean, "", "", extraTag, extraInfo);
            if (obvaDexAd != null) {
                LogFileUtils.writeLogAsync("KS 自渲染信息流:" + obvaDexAd.getPositionid() + ":radac 开始拉取广告__");
            }
        } catch (Throwable throwable) {
            String message = StackTraceUtil.getStackTrace(throwable);
            ObvaDexLogUtil.w("KSFeed:" + message);
            if (transferCallback != null) {
                // Unlike the per-slot calls in the listener, this is a single onError call with
                // adNum as the first argument. adNum is 0 if a first call failed before reading
                // it, or else an earlier call's value.
                transferCallback.onError(adNum, message);
            }
            dispatchEvent(context, "rade", obvaDexAd, dataBean, String.valueOf(AdErrorCode.SDKKSINFOEXP), message, extraTag, extraInfo);
            dispatchEvent(context, "adep", null, null, String.valueOf(AdErrorCode.SDKKSINFOEXP), message, extraTag, extraInfo);
        }
    }
}
