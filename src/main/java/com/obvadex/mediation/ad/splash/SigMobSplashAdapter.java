/*
 * Loads a Sigmob splash ad for one entry of a mediation list and relays its lifecycle to the
 * caller's splash listener, the transfer interface, event dispatch and an async log file. excute
 * unpacks a seven-item argument array into fields, starts the Sigmob SDK with the chosen entry's
 * credentials, builds a request and creates a WindSplashAD. The WindSplashAD's anonymous listener
 * reads those same fields later, so excute must fill them before any callback fires. Each callback
 * first checks whether the activity is destroyed and, if so, only logs. SDK failures and
 * exceptions thrown during setup both reach transferInterface.onErrorSplash with the list and
 * index.
 */
package com.obvadex.mediation.ad.splash;

import android.app.Activity;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.AdExposureReporter;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import java.util.List;

public class SigMobSplashAdapter extends AdBaseAdapter {
    public static final String TAG="ShowSigMobSplash";
    /**
     * Holds the raw argument array in this order: activity, ad, data list, splash listener, index,
     * transfer interface and request tag.
     */
    public Object[] extras;
    public Activity activity;
    public ObvaDexAD obvaDexAd;
    public List<NewAdInfo.DataBean> dataList;
    public ObvaDexAdNative.SplashListener splashListener;
    public int index;
    public DonewAdTransferInferface transferInterface;
    public NewAdInfo.DataBean dataBean;
    public String reqTag;
    public String extraInfo;
    public WindSplashAD windSplashAd;



    /**
     * Expects obj to be an Object[] of at least seven items; a wrong type, a short array or a bad
     * cast throws, and the catch block below reports it.
     */
    @Override
    public void excute(String tag,Object obj) {
        ObvaDexLogUtil.d("excute "+TAG);
        try{
            extras= (Object[]) obj;
            activity= (Activity) extras[0];
            obvaDexAd= (ObvaDexAD) extras[1];
            dataList= (List<NewAdInfo.DataBean>) extras[2];
            splashListener= (ObvaDexAdNative.SplashListener) extras[3];
            // Unboxing here throws NullPointerException if position 4 is null, which the catch
            // block handles.
            index=(Integer)extras[4];
            transferInterface= (DonewAdTransferInferface) extras[5];
            reqTag =(String)extras[6];
            // index must be within dataList, or IndexOutOfBoundsException goes to the catch block
            // and is reported with SDKSIGSPLASHEXP.
            dataBean= dataList.get(index);
            extraInfo= dataBean.getExtra_info();
            // The extend extra is forwarded only when it is neither null nor empty.
            if(obvaDexAd.getExtendExtra()!=null && !("".equals(obvaDexAd.getExtendExtra()))){
                splashListener.extendExtra(obvaDexAd.getExtendExtra());
            }

            // The SDK is started on every call, using the app id and key of the selected entry's
            // union info.
            WindAds.sharedAds().startWithOptions(activity, new WindAdOptions(dataBean.getUnionInfo().getAppId(), dataBean.getUnionInfo().getAppKey()));
            WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(dataBean.getUnionInfo().getPositionId(), null, null);
            windSplashAdRequest.setDisableAutoHideAd(true);
            // The fetch delay comes from the DnGlobal singleton, so every splash request reads the
            // same shared value.
            windSplashAdRequest.setFetchDelay(DnGlobal.getInstance().sigMobFetchDelayTime);

            // The ad is shown in the view held by obvaDexAd. The callbacks read this adapter's
            // fields, so calling excute again on the same adapter changes what a pending ad's
            // callbacks report.
            windSplashAd = new WindSplashAD(activity, obvaDexAd.getView(), windSplashAdRequest, new WindSplashADListener() {
                @Override
                public void onSplashAdClicked() {
                    ObvaDexLogUtil.d("sigmob splash onClick");
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("sigmob Splash onADClicked: 当前Activity已经被销毁");
                    } else {
                        if (splashListener != null) {
                            splashListener.onClicked();
                        }
                        // Clicks are dispatched as "ckads" with empty code and message.
                        dispatchEvent(activity, "ckads", obvaDexAd, dataBean, "", "", reqTag, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder
                                .builder("sigmob 开屏:")
                                .append(obvaDexAd.getPositionid()).append(":")
                                .append("ckads").append(" 发生了点击事件").append("_")
                                .toString());
                    }
                }

                @Override
                public void onSplashAdFailToPresent(WindAdError windAdError, String placementId) {
                    //广告加载失败回调
                    ObvaDexLogUtil.d(
                            AdLogBuilder
                                    .builder("sigmob splash  onNoAD: errMsg:")
                                    .append(windAdError.getMessage()).append("errcode").append(windAdError.getErrorCode())
                                    .toString());

                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("sigmob Splash onNoAD: 当前Activity已经被销毁");
                    } else {
                        // The SDK's own error code and message go to the transfer interface,
                        // together with the list and index of the entry that failed.
                        transferInterface.onErrorSplash(dataList, index, windAdError.getErrorCode(), windAdError.getMessage(), reqTag, obvaDexAd.getPositionid());
                        // The "rade" event carries code "100017" and the SDK message rather than
                        // the SDK error code.
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100017", "" + windAdError.getMessage(), reqTag, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder
                                .builder("sigmob 开屏NoAD:")
                                .append(obvaDexAd.getPositionid()).append("_BI代码_")
                                .append("radfe").append(" 失败信息：")
                                .append(windAdError.getMessage())
                                .append("__")
                                .toString());
                    }
                }

                @Override
                public void onSplashAdSuccessPresentScreen() {
                    ObvaDexLogUtil.d("sigmob splash onADShow");
                    //广告进入页面回调
                    ObvaDexLogUtil.d("sigmob splash onPresent");

                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("sigmob Splash onADPresent: 当前Activity已经被销毁");
                    } else {
                        // onShow is called before onPresent, and both are skipped when no listener
                        // was passed.
                        if (splashListener != null) {
                            splashListener.onShow();
                            splashListener.onPresent();
                        }
                        // "rads" is dispatched before "exads", and the exposure report runs only
                        // after both.
                        dispatchEvent(activity, "rads", obvaDexAd, dataBean, "", "", reqTag, extraInfo);
                        dispatchEvent(activity, "exads", obvaDexAd, dataBean, "", "", reqTag, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder
                                .builder("sigmob 开屏onShow onpresent:")
                                .append(obvaDexAd.getPositionid()).append(":")
                                .append("exads").append("_").append("rads")
                                .append(" 曝光成功").append("_")
                                .toString());

                        AdExposureReporter.report(activity, obvaDexAd);
                    }
                }

                // Closing notifies only the listener; no event is dispatched and nothing is
                // written to the log file.
                @Override
                public void onSplashClosed() {
                    ObvaDexLogUtil.d("sigmob splash onSplashClosed");

                    //广告关闭回调
                    if (DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        ObvaDexLogUtil.d("sigmob Splash onADDismissed: 当前Activity已经被销毁");
                    } else {
                        if (splashListener != null) {
                            splashListener.onADDismissed();
                        }
                    }
                }
            });

            // Sent only after the WindSplashAD constructor returns, so a failure while building
            // the request or ad skips it.
            dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "",reqTag, extraInfo);
            LogFileUtils.writeLogAsync( "sigmob 开屏:" + obvaDexAd.getPositionid() + ":radac 开始拉取广告__");
        }catch (Throwable e){
            // The full stack trace text is used as the error message for both the callback and the
            // events.
            String errMag= StackTraceUtil.getStackTraceString(e);
            // The destroyed-activity check is made on the object that AdLogBuilder.error returns,
            // and it decides whether the transfer interface is told.
            if (! AdLogBuilder.error("SigMobSplash:", errMag).isActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorSplash(dataList, index, CallBackErrorCode.AdErrorCode.SDKSIGSPLASHEXP, errMag,reqTag, obvaDexAd.getPositionid());
                }
            }
            // These two events are sent even when the activity is gone. dataBean,
            // transferInterface and obvaDexAd may still be null if the failure came before they
            // were read.
            dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100046", errMag,reqTag, extraInfo);
            // "adep" passes null for both the ad and the data bean, so it carries only the code,
            // message, tag and extra info.
            dispatchEvent(activity, "adep", null, null, "100046", errMag,reqTag, extraInfo);
        }
    }

}
