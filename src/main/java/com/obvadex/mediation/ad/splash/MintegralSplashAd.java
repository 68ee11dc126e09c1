/*
 * Loads a Mintegral splash ad into the view held by the ObvaDexAD and reports its lifecycle in
 * three ways: to the host SplashListener, to the DonewAdTransferInferface on errors, and as events
 * through dispatchEvent. excute unpacks the argument array, starts the SDK, builds a splash
 * handler with a logo view, registers a load listener and a show listener, and then calls
 * loadAndShow. The two listeners share two fields: loadFailed stops a load failure from also being
 * reported by onShowFailed, and remainingTime, updated on each tick, decides whether a dismissal
 * counts as a skip.
 */
package com.obvadex.mediation.ad.splash;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.AdExposureReporter;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.ResourceHelper;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.List;
import java.util.Map;

/** MTG 开屏广告 拉取 */
public class MintegralSplashAd extends AdBaseAdapter{

    /**
     * Created once per excute call; released with onDestroy after a load failure, after a show
     * failure, or one second after dismissal.
     */
    private MTGSplashHandler splashHandler;

    private Activity activity;//宿主activity
    private ObvaDexAD obvaDexAd;
    private List<NewAdInfo.DataBean> dataList;
    private ObvaDexAdNative.SplashListener splashListener;
    private Object[] extras;
    private int index;
    private DonewAdTransferInferface transferInterface;
    private String requestId;
    private NewAdInfo.DataBean dataBean;
    private String extraInfo;

    /**
     * Set only by onLoadFailed and read by onShowFailed, so a failed load produces one error
     * report instead of two.
     */
    private boolean loadFailed = false;

    /**
     * Starts above zero, so a dismissal that arrives before any onAdTick is still reported as a
     * skip; onAdTick overwrites it with the SDK's countdown in milliseconds.
     */
    private long remainingTime = 100L;

    /**
     * Receives the ad context as an Object array in object; every failure, from a bad cast to an
     * SDK exception, ends in the catch below, which reports SDKMTGSPLASHEXP.
     */
    @Override
    public void excute(String tag, Object object) {
        ObvaDexLogUtil.d("excute ShowMintegralSplash");
        try {
            // Expected layout is Activity, ObvaDexAD, List, SplashListener, int index,
            // DonewAdTransferInferface, String request id. A short array or a wrong type throws
            // and falls to the catch.
            extras = (Object[]) object;
            activity = (Activity) extras[0];
            obvaDexAd = (ObvaDexAD) extras[1];
            dataList = (List) extras[2];
            splashListener = (ObvaDexAdNative.SplashListener) extras[3];
            index = (int) extras[4];
            transferInterface = (DonewAdTransferInferface) extras[5];
            requestId = (String) extras[6];

            // index must be a valid position in dataList, otherwise the IndexOutOfBoundsException
            // goes to the catch.
            dataBean = dataList.get(index);

            extraInfo = dataBean.getExtra_info();

            //设置额外参数
            if (obvaDexAd.getExtendExtra() != null && !"".equals(obvaDexAd.getExtendExtra())) {
                splashListener.extendExtra(obvaDexAd.getExtendExtra());
            }

            final MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            // The configuration map is built from the app id and app key of the selected data
            // bean's union info.
            Map<String, String> map = sdk.getMTGConfigurationMap(
                    dataBean.getUnionInfo().getAppId(), dataBean.getUnionInfo().getAppKey());

            //1.MTG重要：SDK的初始化操作
            sdk.init(map, activity, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    ObvaDexLogUtil.d("MTG init success");
                }

                @Override
                public void onInitFail() {
                    ObvaDexLogUtil.d("MTG init fail");
                }
            });

            //开屏广告调用
            //2.MTG重要：初始化 MTGSplashHandler
            splashHandler = new MTGSplashHandler("", dataBean.getUnionInfo().getPositionId());

            // The load timeout comes from the global configuration, not from the data bean.
            splashHandler.setLoadTimeOut(DnGlobal.getInstance().mtgSplashLoadTimeOut);

            //3.MTG非必要：设置LOGO视图
            ImageView splashView = new ImageView(activity);
            splashView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            splashView.setImageResource(ResourceHelper.getDrawableId("mintegral_logo_green", activity));
            RelativeLayout.LayoutParams rlp =
                    new RelativeLayout.LayoutParams(320, 150);
            // -1 is the value RelativeLayout uses for true, so this turns on CENTER_IN_PARENT for
            // the image.
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            RelativeLayout logoView = new RelativeLayout(activity);
            logoView.addView(splashView, rlp);
            logoView.setLayoutParams(
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            logoView.setBackgroundResource(ResourceHelper.getColorId("mintegral_white", activity));
            splashHandler.setLogoView(logoView, 400, 250);

            //4.MTG重要：拉取并加载开屏广告
            //设置开屏广告加载的监听器
            splashHandler.setSplashLoadListener(new MTGSplashLoadListener() {
                /**
                 * 广告数据拉取成功回调
                 *
                 * @param reqType
                 */
                @Override
                public void onLoadSuccessed(int reqType) {
                    ObvaDexLogUtil.d("MTG onLoadSuccessed" + reqType);
                    ObvaDexLogUtil.d("MTG onShow");
                    // Each callback below first checks that the host activity is still alive and
                    // skips the listener calls and events when it is destroyed.
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (null != splashHandler) {
                            // onResume is called on the handler when loading succeeds, followed by
                            // onShow to the listener and a "rads" event.
                            splashHandler.onResume();
                        }
                        if (splashListener != null) {
                            splashListener.onShow();
                        }

                        dispatchEvent(activity, "rads", obvaDexAd, dataBean
                                , "", "", requestId, extraInfo);
                    } else {
                        ObvaDexLogUtil.d("MTG onLoadSuccessed: 当前Activity已经被销毁");
                    }
                }

                /**
                 * 广告数据加载失败回调
                 *
                 * @param msg
                 * @param code
                 */
                @Override
                public void onLoadFailed(String msg, int code) {
                    ObvaDexLogUtil.d("MTG onLoadFailed" + msg + code);
                    //标记加载失败
                    loadFailed = true;
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Passes the SDK's own error code, whereas onShowFailed always passes
                        // 10003.
                        transferInterface.onErrorSplash(dataList, index, code, msg, requestId, obvaDexAd.getPositionid());

                        // Reports the event code 100017 with the SDK message; the log line uses
                        // the tag "radfe".
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100017", msg + "", requestId, extraInfo);

                        //插入日志
                        LogFileUtils.writeLogAsync("MTG 开屏NoAD:" + obvaDexAd.getPositionid() + "_BI代码_" + "radfe" + " 失败信息：" + msg + "__");
                    } else {
                        ObvaDexLogUtil.d("MTG Splash onNoAD: 当前Activity已经被销毁");
                    }
                    // onShowFailed skips its cleanup after a load failure, so the handler is
                    // released here.
                    if (null != splashHandler) {
                        splashHandler.onDestroy();
                    }
                }
            });

            //5.MTG重要：设置开屏广告展示的监听器
            splashHandler.setSplashShowListener(new MTGSplashShowListener() {
                /**
                 * 显示成功回调
                 */
                @Override
                public void onShowSuccessed() {
                    ObvaDexLogUtil.d("MTG onpresent");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            splashListener.onPresent();
                        }

                        dispatchEvent(activity, "exads", obvaDexAd, dataBean
                                , "", "", requestId, extraInfo);

                        //插入日志
                        LogFileUtils.writeLogAsync("MTG 开屏onShow onpresent:" + obvaDexAd.getPositionid() + ":" + "exads" + "_" + "rads" + " 曝光成功_");
                        AdExposureReporter.reportExposure(activity, obvaDexAd);

                    } else {
                        ObvaDexLogUtil.d("MTG Splash onADPresent: 当前Activity已经被销毁");
                    }
                }

                /**
                 * 显示失败
                 *
                 * @param msg 失败信息
                 */
                @Override
                public void onShowFailed(String msg) {
                    ObvaDexLogUtil.d("onShowFailed" + msg);
                    // Handles show failures only when the load did not fail, reporting the fixed
                    // code 10003 and then releasing the handler.
                    if (!loadFailed) {//如果已经加载失败就不会进入此逻辑
                        if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            transferInterface.onErrorSplash(dataList, index, 10003, msg, requestId, obvaDexAd.getPositionid());

                            dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100017", msg + "", requestId, extraInfo);

                            //插入日志
                            LogFileUtils.writeLogAsync("MTG 开屏NoAD:" + obvaDexAd.getPositionid() + "_BI代码_" + "radfe" + " 失败信息：" + msg + "__");
                        } else {
                            ObvaDexLogUtil.d("MTG Splash onNoAD: 当前Activity已经被销毁");
                        }

                        if (null != splashHandler) {
                            splashHandler.onDestroy();
                        }
                    }

                }

                /**
                 * 开屏广告关闭时回调
                 *
                 * @param nbcode
                 */
                @Override
                public void onDismiss(int nbcode) {
                    ObvaDexLogUtil.d("MTG splash onDismiss：" + nbcode);
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // A dismissal with time left counts as a skip: a last tick of 3000 leads
                        // to an "adskip" event, but a last tick of 0 leads only to onADDismissed.
                        if (remainingTime > 0) {
                            dispatchEvent(activity, "adskip", obvaDexAd, dataBean
                                    , "", "", requestId, extraInfo);
                            LogFileUtils.writeLogAsync("广点通开屏:" + obvaDexAd.getPositionid() + ":" + "adskip" + " 点击跳过了_");
                        }

                        if (splashListener != null) {
                            splashListener.onADDismissed();
                        }
                    } else {
                        ObvaDexLogUtil.d("MTG Splash onADDismissed: 当前Activity已经被销毁");
                    }

                    // The handler is destroyed one second later on the global handler; if that
                    // global handler is null, the splash handler is not destroyed in this method.
                    if (ObvaDexGlobal.getInstance().globalHandler != null) {
                        ObvaDexGlobal.getInstance().globalHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != splashHandler) {
                                    splashHandler.onDestroy();
                                }
                            }
                        }, 1000L);
                    }
                }

                /**
                 * 广告被点击时回调
                 */
                @Override
                public void onAdClicked() {
                    ObvaDexLogUtil.d("MTG splash onClick");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (splashListener != null) {
                            splashListener.onClicked();
                        }

                        dispatchEvent(activity, "ckads", obvaDexAd, dataBean
                                , "", "", requestId, extraInfo);

                        //插入日志
                        LogFileUtils.writeLogAsync("MTG 开屏:" + obvaDexAd.getPositionid() + ":" + "ckads" + " 发生了点击事件_");
                    } else {
                        ObvaDexLogUtil.d("MTG Splash onADClicked: 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onAdTick(long millisUntilFinished) {
                    // Keeps the latest countdown so onDismiss can tell a skip from a countdown
                    // that ran to zero.
                    remainingTime = millisUntilFinished;
                    ObvaDexLogUtil.d("onAdTick" + millisUntilFinished);
                }
            });

            // Loads and shows in one call into the ad's container view; the "radac" event is
            // dispatched right after the request starts, before any load callback arrives.
            splashHandler.loadAndShow(obvaDexAd.getView());
            dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "", requestId, extraInfo);
            LogFileUtils.writeLogAsync("sigmob 开屏:" + obvaDexAd.getPositionid() + ":" + "radac" + " 开始拉取广告__");
        } catch (Throwable throwable) {
            // The full stack trace becomes the error message for both the callback and the events.
            String errorMsg = StackTraceUtil.getStackTraceString(throwable);

            // Logs the error first; the transfer callback is made only when the activity is alive
            // and the transfer interface was set, because an early failure can leave it null.
            if (!AdLogBuilder.log("MTGSplash:", errorMsg).isActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorSplash(dataList, index, CallBackErrorCode.AdErrorCode.SDKMTGSPLASHEXP, errorMsg, requestId, obvaDexAd.getPositionid());
                }
            }

            // Two events follow, both with code 100044: "rade" with the ad and bean, and "adep"
            // with null ad and bean; either may carry null fields if the failure came before they
            // were assigned.
            dispatchEvent(activity, "rade", obvaDexAd, dataBean, "100044", errorMsg, requestId, extraInfo);
            dispatchEvent(activity, "adep", null, null, "100044", errorMsg, requestId, extraInfo);
        }

    }
}
