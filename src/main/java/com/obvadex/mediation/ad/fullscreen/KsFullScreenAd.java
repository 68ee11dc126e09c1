/*
 * Starts a Kuaishou-SDK full-screen video load for one entry of a list of ad sources and reports
 * how the attempt went. excute unpacks a positional argument array into fields, picks the DataBean
 * at index, and hands loading to the KsFullScreenVideoAdapter singleton with a CacheCallBack. A
 * cache failure goes to the transfer callback together with the list and index. Any exception
 * thrown during setup goes to the full-screen listener instead.
 */
package com.obvadex.mediation.ad.fullscreen;

import android.app.Activity;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CacheCallBack;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.List;

public class KsFullScreenAd extends AdBaseAdapter {
    public Object[] params;
    public ObvaDexAD obvaDexAd;
    public Activity activity;
    public int index;
    public List<NewAdInfo.DataBean> dataList;
    public MyObvaDexAdNative nativeAd;
    public DonewAdTransferInferface transferCallback;
    public String extraTag;
    public String extraInfo;
    public NewAdInfo.DataBean dataBean;
    public ObvaDexAdNative.FullSreenVideoListener fullScreenListener;

    @Override
    public void excute(String tag, Object extra) {
        super.excute(tag, extra);
        ObvaDexLogUtil.d("excute: KSFullScreenVideo");

        try {
            // extra must be an Object[] of at least eight slots in this order: activity, ad, data
            // list, listener, Integer index, transfer callback, tag, native ad; a wrong type or
            // short array throws into the catch below.
            params = (Object[]) extra;
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            dataList = (List<NewAdInfo.DataBean>) params[2];
            fullScreenListener = (ObvaDexAdNative.FullSreenVideoListener) params[3];
            index = (int) params[4];
            this.transferCallback = (DonewAdTransferInferface) params[5];
            this.extraTag = (String) params[6];
            this.nativeAd = (MyObvaDexAdNative) params[7];

            // An index outside dataList throws IndexOutOfBoundsException, which the catch handles
            // like any other setup error.
            dataBean = dataList.get(index);
            extraInfo = dataBean.getExtra_info();

            // The callback reads the instance fields when it fires, not copies, so a second excute
            // on the same object before the load finishes changes what a later failure reports.
            KsFullScreenVideoAdapter.getInstance().loadFullScreenVideo(activity, obvaDexAd, dataBean, extraTag, nativeAd, fullScreenListener, new CacheCallBack() {
                @Override
                public void success() {
                    ObvaDexLogUtil.d("KS 全屏Video 缓存成功！");
                }

                @Override
                public void fail(String errorMsg) {
                    ObvaDexLogUtil.d("KS 全屏Video 缓存失败:" + errorMsg); //加载广告错误

                    // Once the activity is destroyed the failure is only logged and the transfer
                    // callback is not told.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        transferCallback.onErrorFullScreen(dataList, index, AdErrorCode.ERROR_VIDEO, errorMsg, extraTag, obvaDexAd.getPositionid(), fullScreenListener, nativeAd);
                    } else {
                        ObvaDexLogUtil.d("KS 全屏视频缓存失败 当前Activity已经被销毁！ ");
                    }
                }
            });

            // Sent as soon as loadFullScreenVideo returns, whether or not caching later succeeds.
            dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "", extraTag, extraInfo);
        } catch (Throwable throwable) {
            // Fields not yet assigned when the throw happened keep an earlier call's values, or
            // null on the first call, and go into the events as they are.
            String message = StackTraceUtil.getStackTrace(throwable);
            // The listener hears the error only while the activity is alive and the listener is
            // non-null. The "rade" and "adep" events are sent either way.
            if (!AdLogBuilder.create("KS 全屏视频:", message).isActivityDestroyed(activity)) {
                if (fullScreenListener != null) {
                    fullScreenListener.onError(AdErrorCode.SDKKSFSVIDEOEXP, message);
                }
            }
            dispatchEvent(activity, "rade", obvaDexAd, dataBean, String.valueOf(AdErrorCode.SDKKSFSVIDEOEXP), message, extraTag, extraInfo);
            dispatchEvent(activity, "adep", null, null, String.valueOf(AdErrorCode.SDKKSFSVIDEOEXP), message, extraTag, extraInfo);
        }
    }
}
