/*
 * Loads and shows one GDT unified interstitial ad for the entry that the caller selects from an ad
 * list, and reports its lifecycle back to the host. excute unpacks the caller's arguments into
 * fields, builds the SDK ad with a callback listener, starts the load, and dispatches a start
 * event. Each callback that does work first stops if the activity is destroyed; otherwise it
 * notifies the host listener, dispatches a tracking event tagged with the shared request id and
 * extra info, and writes an async log line. A received ad is shown at once. A reported no-ad or a
 * setup exception hands the list and position to the transfer interface.
 */
package com.obvadex.mediation.interstitial;

import android.app.Activity;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-request state lives in instance fields rather than locals, so the anonymous listener reads
 * it through the outer instance when callbacks fire; a second excute call on the same object
 * changes what the earlier listener sees.
 */
public class GdtInterstitialAd extends AdBaseAdapter {

    private static final String TAG = "ShowGDTInterstitial";
    /**
     * Replaced by the caller's list in excute; if the cast of value fails first, this empty list
     * and position 0 are what the catch block passes on.
     */
    private List<NewAdInfo.DataBean> dataList = new ArrayList<>();
    //扩展信息
    private String extraInfo = "";
    private UnifiedInterstitialAD gdtAd;
    private Activity activity;
    private ObvaDexAdNative.ObvadexInterstitialADListener adListener;
    /**
     * Raw argument array kept from the last excute call.
     */
    private Object[] params;
    private ObvaDexAD obvaDexAd;
    private DonewAdTransferInferface transferInterface;
    private NewAdInfo.DataBean adInfo;
    private String requestId;
    /**
     * Index into dataList that selects the entry this adapter serves.
     */
    private int position;


    @Override
    public void excute(String tag, Object value) {
        super.excute(tag, value);
        ObvaDexLogUtil.d("excute: " + TAG);
        try {
            // The value must be an Object array ordered as activity, ObvaDexAD, data list,
            // listener, int position, transfer interface and request id. A wrong type or a short
            // array throws and falls into the catch below.
            params = ((Object[]) value);
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            dataList = (List<NewAdInfo.DataBean>) params[2];
            adListener = (ObvaDexAdNative.ObvadexInterstitialADListener) params[3];
            // Casting an Object to int unboxes an Integer, so a null or a boxed value of another
            // numeric type such as Long throws here.
            position = (int) params[4];
            transferInterface = (DonewAdTransferInferface) params[5];
            requestId = (String) params[6];
            // An out-of-range position throws IndexOutOfBoundsException, which the catch handles;
            // on a first call adInfo is then still null.
            adInfo = dataList.get(position);
            extraInfo = adInfo.getExtra_info();
            //初始化广告实例，设置广告监听
            gdtAd = new UnifiedInterstitialAD(activity, adInfo.getUnionInfo().getAppId(),
                    adInfo.getUnionInfo().getPositionId(), new UnifiedInterstitialADListener() {


                /**
                 * 广告点击
                 */
                @Override
                public void onADClicked() {
                    ObvaDexLogUtil.d("gdt inter onADClicked");
                    // Checked before anything else so that neither the host listener nor a
                    // tracking event is reached once the activity is gone.
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("GDT Splash 点击: 当前Activity已经被销毁");
                        return;
                    }
                    if (adListener != null) {
                        adListener.onADClicked();
                    }
                    // Tracking is dispatched after the host listener has been told, with empty
                    // code and message slots.
                    dispatchEvent(activity, "ckads",
                            obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("GDT 插屏:").append(obvaDexAd.getPositionid()).append(":").append("ckads").append(" 发生了点击_").toString());

                }

                /**
                 * 广告消失
                 */
                @Override
                public void onADClosed() {
                    ObvaDexLogUtil.d("GDT inter  onADClosed!");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("GDT Splash 关闭: 当前Activity已经被销毁");
                        return;
                    }
                    if (adListener != null) {
                        adListener.onADClosed();
                    }
                    dispatchEvent(activity, "adclose",
                            obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("GDT 插屏:").append(obvaDexAd.getPositionid()).append(":").append("adclose").append(" 关闭_").toString());

                }

                /**
                 * 广告曝光
                 */
                @Override
                public void onADExposure() {
                    ObvaDexLogUtil.d("gdt inter onADExposure");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("GDT Splash 曝光: 当前Activity已经被销毁");
                        return;
                    }
                    if (adListener != null) {
                        adListener.onADExposure();
                    }
                    dispatchEvent(activity, "exads",
                            obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("GDT 插屏:").append(obvaDexAd.getPositionid()).append(":").append("exads").append(" 曝光成功_").toString());
                }

                /**
                 * 广告离开应用
                 */
                @Override
                public void onADLeftApplication() {
                    ObvaDexLogUtil.d("GDT inter onADLeftApplication!");

                }

                /**
                 * 广告数据返回，展示广告
                 */
                @Override
                public void onADReceive() {
                    ObvaDexLogUtil.d("gdt inter onADReceive: ");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("GDT Splash onADReceive: 当前Activity已经被销毁");
                        return;
                    }
                    // gdtAd is assigned before loadAD runs, so this guard only skips the show call
                    // if the field has been cleared.
                    if (gdtAd != null) {
                        // 根据配置选择带遮罩展示或以PopupWindow展示
                        if (DnGlobal.getInstance().gdtInstiMask) {
                            gdtAd.show();
                        } else {
                            gdtAd.showAsPopupWindow();
                        }
                    }
                    // The host's showAd is called whether or not the show branch above ran.
                    if (adListener != null) {
                        adListener.showAd();
                    }
                    dispatchEvent(activity, "rads",
                            obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("GDT 插屏:").append(obvaDexAd.getPositionid()).append(":").append("rads").append(" 请求成功_OnShow展示_").toString());
                }


                /**
                 * 请求广告出错
                 */
                @Override
                public void onNoAD(AdError adError) {
                    ObvaDexLogUtil.d(AdLogBuilder.newBuilder("gdt inter onNoAD: ").append(adError.getErrorMsg()).toString());
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("GDT Splash onADReceive: 当前Activity已经被销毁");
                        return;
                    }
                    if (transferInterface != null) {
                        // Forwards the SDK's own error code and message, together with the full
                        // list and the failed position.
                        transferInterface.onErrorInterstitial(dataList, position, adError.getErrorCode(), adError.getErrorMsg(), requestId, obvaDexAd.getPositionid());
                    }
                    dispatchEvent(activity, "rade",
                            obvaDexAd, adInfo, "100017", "" + adError.getErrorMsg(), requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.newBuilder("GDT 插屏返回错误:").append(obvaDexAd.getPositionid()).append("_BI代码_").append("radfe").append(" 失败信息：").append(adError.getErrorMsg()).append("__").toString());


                }


                /**
                 * 广告打开遮盖视图
                 */
                @Override
                public void onADOpened() {
                    ObvaDexLogUtil.d("gdt  inter onAD Opened: ");
                }

                /**
                 * 视频素材缓存成功
                 */
                @Override
                public void onVideoCached() {
                    ObvaDexLogUtil.d("gdt inter onVideoCached: ");
                }
            });
            // Starts the request; receive or failure results come back through the listener above,
            // while the start event below is dispatched as soon as loadAD returns.
            gdtAd.loadAD();
            dispatchEvent(activity, "radac",
                    obvaDexAd, adInfo, "", "", requestId, extraInfo);
            LogFileUtils.writeLogAsync("GDT 插屏:" + obvaDexAd.getPositionid() + ":radac 开始拉取广告__");
        } catch (Throwable e) {
            String msg = StackTraceUtil.getStackTraceString(e);
            // The stack trace is logged first; if the activity is destroyed, nothing is reported
            // to the caller or dispatched.
            if (AdLogBuilder.logError("GDTInterstital:", msg).isActivityDestroyed(activity)) {
                return;
            }
            if (transferInterface != null) {
                // Reports the fixed SDK exception code instead of an SDK-supplied code, with the
                // stack trace as the message.
                transferInterface.onErrorInterstitial(dataList, position, CallBackErrorCode.AdErrorCode.SDKGDTINSTEXP, msg, requestId, obvaDexAd.getPositionid());
            }
            dispatchEvent(activity, "rade",
                    obvaDexAd, adInfo, String.valueOf(CallBackErrorCode.AdErrorCode.SDKGDTINSTEXP), msg, requestId, extraInfo);
            // This second event carries no ObvaDexAD or ad info, only the code, message, request id
            // and extra info.
            dispatchEvent(activity, "adep",
                    null, null, String.valueOf(CallBackErrorCode.AdErrorCode.SDKGDTINSTEXP), msg, requestId, extraInfo);
        }

    }
}
