/*
 * Requests template-rendered draw-feed ads through the TTAdNative SDK for one entry of a mediation
 * ad list and reports the outcome. excute unpacks a positional Object[] into the public fields,
 * initialises the SDK with the entry's app id, builds an AdSlot from the requested view size and
 * count, and sends an asynchronous request. On an error or an empty result the callback hands the
 * list, index and error code to the transfer interface. On success each SDK ad is wrapped in
 * TtDrawExpressAd and the wrappers go to the listener, and each outcome also dispatches an event.
 * Any throwable during setup is reported to the listener and as two events.
 */
package com.obvadex.mediation.ad.drawfeed;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.CsjSdkHelper;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawFeedAdLoader extends AdBaseAdapter {


    //穿山甲的流加载类
    public TTAdNative adNative;

    public Activity activity;

    public ObvaDexAD ad;

    public ObvaDexAdNative.DrawFeedAdListener listener;

    public DonewAdTransferInferface transferInterface;

    public List<NewAdInfo.DataBean> adList;

    /**
     * Position in adList of the entry this loader serves; on failure it is passed back together
     * with adList to the transfer interface.
     */
    public int index;

    public String requestId;

    public NewAdInfo.DataBean adBean;

    public String extraInfo;

    /**
     * Raw argument array from excute, kept after it has been unpacked into the fields above.
     */
    public Object[] params;

    @Override
    public void excute(String tag, final Object extra) {
        super.excute(tag, extra);

        ObvaDexLogUtil.d("excute: " + "1TTDrawFeed");

        try {
            //获取外面传过来的参数
            params = (Object[]) extra;

            // Expected order: Activity, ObvaDexAD, entry list, listener, index, transfer
            // interface, request id. A wrong type or a shorter array throws here and ends in the
            // catch block.
            activity = (Activity) params[0];
            ad = (ObvaDexAD) params[1];
            adList = (List<NewAdInfo.DataBean>) params[2];
            listener = (ObvaDexAdNative.DrawFeedAdListener) params[3];
            index = (int) params[4];
            transferInterface = (DonewAdTransferInferface) params[5];
            requestId = (String) params[6];

            // adBean and extraInfo are set before any event is dispatched, so the events carry the
            // entry's extra info; an index out of range throws into the catch block.
            adBean = adList.get(index);
            extraInfo = adBean.getExtra_info();

            // A download_tip of 0 initialises the SDK with false as the third argument; any other
            // value passes true.
            if (adBean.getDownload_tip() == 0) {
                CsjSdkHelper.initSdk(activity, adBean.getUnionInfo().getAppId(), false);
            } else {
                CsjSdkHelper.initSdk(activity, adBean.getUnionInfo().getAppId(), true);
            }
            //创建TTAdNative对象
            adNative = CsjSdkHelper.getAdManager().createAdNative(activity);

            ObvaDexLogUtil.d("width:" + ad.getExpressViewWidth() + "height:" + ad.getExpressViewHeight());
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adBean.getUnionInfo().getPositionId()) //广告代码位ID
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize((int) ad.getExpressViewWidth(),(int) ad.getExpressViewHeight()) //期望模板渲染的大小
                    .setAdCount(ad.getCount()) //请求广告数量
                    .build();

            //请求广告，结果在回调中返回
            adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int errCode, String msg) {
                    ObvaDexLogUtil.d("TT DrawFeed 获取失败：" + msg);

                    // The transfer interface is optional; without it an SDK error only produces
                    // the event below.
                    if(transferInterface!=null){
                        transferInterface.onErrorDrawFeed(adList,index,errCode,msg,requestId,ad.getPositionid(),listener);
                    }

                    dispatchEvent(activity,"rade", ad,adBean, errCode+"",msg,requestId,extraInfo);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {


                    // A null or empty list counts as no fill: the transfer interface gets NO_AD,
                    // while the listener is not called and no event is dispatched.
                    if (ads == null || ads.isEmpty()) {
                        ObvaDexLogUtil.d("TT DrawFeed ad is null：");
                        if(transferInterface!=null){
                            transferInterface.onErrorDrawFeed(adList,index,AdErrorCode.NO_AD,"100017",requestId,ad.getPositionid(),listener);
                        }

                         return;
                    }

                    ObvaDexLogUtil.d(AdLogBuilder.newBuilder("TT DrawFeed 获取成功：").append(ads.size()).toString());

                    List lists = new ArrayList<>();
                    for (TTNativeExpressAd adItem : ads) {
                        // Each SDK ad becomes a TtDrawExpressAd that carries the activity, the
                        // request settings, the entry and the request id.
                        lists.add(new TtDrawExpressAd(activity, adItem, ad,adBean,requestId));
                    }
                    listener.onDrawFeedAdLoad(lists, 3);

                    dispatchEvent(activity,"rads", ad,adBean, "","",requestId,extraInfo);
                }
            });

            // Dispatched as soon as the load call returns; the result events are dispatched
            // separately from the callback when the SDK reports back.
            dispatchEvent(activity,"radac", ad,adBean, "","",requestId,extraInfo);

        } catch (Throwable e) {

            String stackTrace = StackTraceUtil.getStackTrace(e);

            // The listener is told only if the activity is not destroyed and a listener was
            // unpacked; an exception before params[3] is read leaves it null.
            boolean isDestroyed = AdLogBuilder.create("TT Draw流:", stackTrace).isActivityDestroyed(activity);

            if (!isDestroyed && listener != null) {
                listener.onError(100017, stackTrace);
            }

            dispatchEvent(activity,"rade", ad,adBean, String.valueOf(AdErrorCode.SDKTTDRAWEXP),stackTrace,requestId,extraInfo);
            // A second event, without ad or entry, is dispatched for the same exception.
            dispatchEvent(activity,"adep", null,null, String.valueOf(AdErrorCode.SDKTTDRAWEXP),stackTrace,requestId,extraInfo);
        }

    }
}
