/*
 * Loads draw-feed ads for one candidate, picked by position from a list, through the KS SDK and
 * returns them wrapped as KsDrawExpressAd objects. excute unpacks the parameter array, initialises
 * the SDK if it is not yet initialised, and builds a KsScene from the candidate's position id and
 * requested count. It then starts an asynchronous load whose success, empty and error results go
 * to the caller's DrawFeedAdListener and are reported with dispatchEvent. A Throwable thrown while
 * setting up the load is caught and reported under a fixed error code.
 */
package com.obvadex.mediation.ad.drawfeed;

import android.app.Activity;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexExpressDrawFeedAd;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.AdSdkManager;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class KsDrawFeedAdapter extends AdBaseAdapter {

    public static final String TAG = "KSDrawFeed";
    public ObvaDexAdNative.DrawFeedAdListener listener;
    public NewAdInfo.DataBean dataBean;
    public Activity activity;
    public ObvaDexAD obvaDexAd;
    public List<NewAdInfo.DataBean> dataBeans;
    public int position;
    public String requestId;
    public String extraInfo = "";
    public Object[] params;

    @Override
    public void excute(String tag, Object data) {
        super.excute(tag, data);
        ObvaDexLogUtil.d(TAG, "excute: TTDrawFeed");
        try {
            // params: [0] activity, [1] ad request, [2] candidates, [3] listener, [4] candidate index, [6] request id
            params = (Object[]) data;
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            dataBeans = (List<NewAdInfo.DataBean>) params[2];
            listener  = (ObvaDexAdNative.DrawFeedAdListener) params[3];
            position = (int) params[4];
            requestId = (String) params[6];
            // position must be a valid index into dataBeans, or get throws into the catch below.
            // For example, with three candidates and position 1, the second candidate's union info
            // and extra info drive this load.
            dataBean = dataBeans.get(position);
            extraInfo = dataBean.getExtra_info();
            //配置 init
            if (!AdSdkManager.getInstance().isInit) {
                AdSdkManager.getInstance().init(activity, dataBean.getUnionInfo().getAppId());
            }

            // The position id must parse as a decimal long, or parseLong throws into the catch
            // below. adNum asks for obvaDexAd.getCount() ads in one load.
            KsScene scene = new KsScene.Builder(Long.parseLong(dataBean.getUnionInfo().getPositionId()))
                    .adNum(obvaDexAd.getCount()).build();
            // The load is asynchronous, so the radac report after this call is sent once the
            // request is issued, without waiting for either callback.
            KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int code, String msg) {
                    ObvaDexLogUtil.d("KS DrawFeed 获取失败：" + msg);
                    // The SDK's own code and message are passed through unchanged, and the code is
                    // reported as a string.
                    listener.onError(code,msg);
                    //上报数据
                    dispatchEvent(activity, "rade", obvaDexAd, dataBean, String.valueOf(code), msg, requestId,extraInfo);
                }
                @Override
                public void onDrawAdLoad(List<KsDrawAd> drawAdList) {
                    // A null or empty list is treated as no fill: the listener gets
                    // AdErrorCode.NO_AD instead of an empty list, and that code is reported.
                    if (drawAdList == null || drawAdList.isEmpty()) {
                        ObvaDexLogUtil.d("广告数据为空");
                        if (listener != null) {
                            listener.onError(AdErrorCode.NO_AD, "Sdk has not got the advertisement yet !");
                        }
                        //上报数据
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, String.valueOf(AdErrorCode.NO_AD), "Sdk has not got the advertisement yet !", requestId,extraInfo);
                        return;
                    }

                    ObvaDexLogUtil.d(AdLogBuilder.of("KS DrawFeed 获取成功：").append(drawAdList.size()).toString());
                    List<ObvaDexExpressDrawFeedAd> list = new ArrayList<>();
                    // Each SDK ad gets its own wrapper, but all of them share this load's request,
                    // candidate and request id. Clicks and shows on any of them therefore report
                    // against the same candidate.
                    for (KsDrawAd ksDrawAd : drawAdList) {
                        list.add(new KsDrawExpressAd(activity,ksDrawAd,obvaDexAd,dataBean,requestId));
                    }
                    // The 16 passed here matches what KsDrawExpressAd.adFrom() returns.
                    listener.onDrawFeedAdLoad(list, 16);
                    //上报数据
                    dispatchEvent(activity, "rads", obvaDexAd, dataBean, "", "",requestId,extraInfo);
                }
            });
            //上报数据
            dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "", requestId,extraInfo);
        }catch (Throwable throwable){
            String stackTrace = StackTraceUtil.getStackTrace(throwable);
            // The listener hears of the failure only when tryLog returns false. Both reports below
            // are sent either way, and the second passes null for the request and the candidate.
            if (!AdLogBuilder.of("Draw流:", stackTrace).tryLog(activity)) {
                if (listener != null) {
                    listener.onError(100065,stackTrace);
                }
            }
            dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100065", stackTrace,requestId,extraInfo);
            dispatchEvent(activity, "adep", null, null, "100065", stackTrace,requestId,extraInfo);
        }
    }
}
