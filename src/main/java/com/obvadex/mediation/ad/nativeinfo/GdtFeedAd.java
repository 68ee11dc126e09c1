/*
 * Builds a GDT unified native request for one placement, asks for adCount ads and turns the
 * callback result into per-ad calls on the transfer listener. excute reads its inputs from the
 * Object array, creates the NativeUnifiedAD with an inline listener, calls loadData and then
 * dispatches "radac". On load, every returned item is wrapped in GdtNativeAdData and delivered,
 * followed by "rads". On no-ad, the whole count fails in one call. A throwable during setup fails
 * the whole count and dispatches "rade" plus an "adep" event carrying the stack trace.
 */
package com.obvadex.mediation.ad.nativeinfo;

import android.content.Context;

import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads GDT self-rendered feed ads, passes each loaded ad to the transfer listener
 * and reports every requested but missing ad as an error.
 */

public class GdtFeedAd extends AdBaseAdapter {
    public Context context;
    public ObvaDexAD ad;
    public DonewAdTransferInferface listener;
    public int adType;
    public NewAdInfo.DataBean dataBean;
    public int adCount;
    public Object[] params;
    public NativeUnifiedAD nativeAd;
    public String positionId;
    /**
     * Requested minus returned, set on each load; the shortfall loop runs only when this is
     * positive.
     */
    public int unfilledCount;
    public String extraTag;
    public String extraInfo;

    @Override
    public void excute(String tag, Object extra) {
        ObvaDexLogUtil.d("excute: ShowGDTFeedAd");
        // Throwable is caught, so a wrong type or a short params array also ends in the error path
        // below.
        try {
            // params: context, ad, data bean, transfer listener, ad type, (unused), extra tag, ad count
            params = (Object[]) extra;
            context = (Context) params[0];
            ad = (ObvaDexAD) params[1];
            dataBean = (NewAdInfo.DataBean) params[2];
            listener = (DonewAdTransferInferface) params[3];
            adType = (Integer) params[4];
            extraTag = (String) params[6];
            adCount = (int) params[7];
            positionId = dataBean.getUnionInfo().getPositionId();
            extraInfo = dataBean.getExtra_info();
            nativeAd = new NativeUnifiedAD(context, dataBean.getUnionInfo().getAppId(), positionId, new NativeADUnifiedListener() {

                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    ObvaDexLogUtil.d(true, "GDT list:" + list.size());
                    // Example: adCount 3 and two ads returned give unfilledCount 1, so two
                    // successes are followed by one onError(1, ...).
                    unfilledCount = adCount - list.size();
                    List<ObvaDexAdNativeData> feedList = new ArrayList<>();
                    for (NativeUnifiedADData adData : list) {
                        feedList.add(new GdtNativeAdData(context, adData, ad, dataBean, extraTag));
                    }
                    // All successes are delivered before the "rads" event and before any shortfall
                    // errors.
                    for (ObvaDexAdNativeData nativeAdData : feedList) {
                        listener.onScuccess(nativeAdData);
                    }
                    dispatchEvent(context, "rads", ad, dataBean, "", "", extraTag, extraInfo);
                    if (ad != null) {
                        LogFileUtils.writeLogAsync("GDT 自渲染信息流:" + ad.getPositionid() + ":" + "rads" + " 请求成功_");
                    }
                    if (unfilledCount > 0) {
                        for (int i = 0; i < unfilledCount; i++) {
                            listener.onError(1, "GDT No Ad");
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    ObvaDexLogUtil.e("GDT Info adError:" + adError.getErrorMsg() + "  addCode:" + adError.getErrorCode());
                    // One call with the full adCount as its count, whereas the loaded path reports
                    // each missing ad with a count of 1.
                    listener.onError(adCount, "" + adError.getErrorMsg());
                    if (ad != null) {
                        LogFileUtils.writeLogAsync("GDT 信息流自渲染返回错误:" + ad.getPositionid() + "_BI代码_radfe 失败信息：" + adError.getErrorMsg() + "__");
                    }
                }
            });
            nativeAd.loadData(adCount);
            dispatchEvent(context, "radac", ad, dataBean, "", "", extraTag, extraInfo);
            if (ad != null) {
                LogFileUtils.writeLogAsync("GDT 自渲染信息流:" + ad.getPositionid() + ":" + "radac" + " 开始拉取广告__");
            }
        } catch (Throwable throwable) {
            String stackTrace = StackTraceUtil.stackTraceToString(throwable);
            ObvaDexLogUtil.w("GDTFeed:" + stackTrace);
            // The listener is null if params[3] was never read; adCount still holds its earlier
            // value, 0 on a fresh instance.
            if (listener != null){
                listener.onError(adCount, "obtain informationAD happen exception");
            }
            // "rade" carries the ad and data bean for this request; "adep" below omits them and
            // carries the stack trace instead.
            dispatchEvent(context, "rade", ad, dataBean, String.valueOf(AdErrorCode.NOAD_EXCEPTION), "obtain informationAD happen exception", extraTag, extraInfo);
            dispatchEvent(context, "adep", null, null, String.valueOf(AdErrorCode.SDKGDTINFOEXP), stackTrace, extraTag, extraInfo);
        }
    }

}
