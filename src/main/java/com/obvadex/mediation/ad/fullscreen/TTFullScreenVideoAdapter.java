/*
 * Unpacks a positional argument array, starts a TT full-screen video load for one entry of the
 * bean list through FullScreenVideoAdapter, and reports a request event. A cache failure goes back
 * to the transfer interface with the list and position; success only logs. Any exception raised
 * while unpacking or starting the load becomes an error on the listener plus two error events.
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
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.List;

/**
 * 穿山甲全屏
 */
public class TTFullScreenVideoAdapter extends AdBaseAdapter {
    public static final String TAG = "TTFullScreenVideo";
    public Activity activity;
    public ObvaDexAD obvaDexAd;
    public List<NewAdInfo.DataBean> dataBeans;
    public ObvaDexAdNative.FullSreenVideoListener listener;
    public int position;
    public String requestId;
    public MyObvaDexAdNative adNative;
    public DonewAdTransferInferface transferInterface;
    /**
     * These fields hold the values of the latest excute call. The async fail callback and the
     * catch block read them, so a second call that arrives before a failure callback changes what
     * that callback reports.
     */
    public Object[] args;
    public String extraInfo;
    public NewAdInfo.DataBean dataBean;

    /**
     * data must be an Object[] in this order: activity, ObvaDexAD, bean list, listener, Integer
     * position, transfer interface, request id, native. A wrong type lands in the catch below as a
     * ClassCastException.
     */
    @Override
    public void excute(String tag, Object data) {
        super.excute(tag, data);
        ObvaDexLogUtil.d(TAG, "excute: TTDrawFeed");
        try {
            args = (Object[]) data;
            activity = (Activity) args[0];
            obvaDexAd = (ObvaDexAD) args[1];
            dataBeans = (List<NewAdInfo.DataBean>) args[2];
            listener = (ObvaDexAdNative.FullSreenVideoListener) args[3];
            position = (Integer) args[4];
            transferInterface = (DonewAdTransferInferface) args[5];
            requestId = (String) args[6];
            adNative = (MyObvaDexAdNative) args[7];
            // position must be inside dataBeans; otherwise the IndexOutOfBoundsException also ends
            // in the catch below.
            dataBean = dataBeans.get(position);
            extraInfo = dataBean.getExtra_info();
            FullScreenVideoAdapter.getInstance().loadFullScreenVideoAd(
                    activity, obvaDexAd, dataBean, requestId,
                    adNative, listener,
                    new CacheCallBack() {
                        @Override
                        public void fail(String msg) {
                            ObvaDexLogUtil.d("TT 全屏Video" + " 缓存失败:" + msg);
                            if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                                //请求广告失败
                                transferInterface.onErrorFullScreen(dataBeans, position,
                                        AdErrorCode.ERROR_VIDEO,
                                        msg, requestId, obvaDexAd.getPositionid(), listener, adNative);
                            } else {
                                ObvaDexLogUtil.d("TT 全屏视频缓存失败" +
                                        " 当前Activity已经被销毁！ ");
                            }
                        }

                        @Override
                        public void success() {
                            ObvaDexLogUtil.d("TT 全屏Video" + " 缓存成功！");
                        }
                    });
            // The request event is sent as soon as the load call returns, not when the ad finishes
            // loading.
            dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "", requestId, extraInfo);
            LogFileUtils.writeLogAsync("TT 全屏视频:" + obvaDexAd.getPositionid() + ":" + "radac");
        } catch (Throwable t) {
            String message = StackTraceUtil.getStackTraceString(t);
            // A failed cast can leave listener null, or still set from an earlier call, because
            // the fields are not reset. In that case either no callback is made or the earlier
            // listener gets it.
            if (!AdLogBuilder.create("全屏视频:", message).isActivityDestroyed(activity)) {
                if (listener != null)
                    listener.onError(AdErrorCode.SDKTTFSVIDEOEXP, message);
            }
            dispatchEvent(activity, "rade", obvaDexAd, dataBean, String.valueOf(AdErrorCode.SDKTTFSVIDEOEXP), message, requestId, extraInfo);
            // The second error event carries no ad config or bean, only the code, stack trace,
            // request id and extra info.
            dispatchEvent(activity, "adep", null, null, String.valueOf(AdErrorCode.SDKTTFSVIDEOEXP), message, requestId, extraInfo);
        }
    }
}
