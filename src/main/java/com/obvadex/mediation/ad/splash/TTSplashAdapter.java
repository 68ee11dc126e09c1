/*
 * Loads one Pangle (CSJ) splash ad for a single slot of a waterfall and relays its life cycle to
 * the host. excute() unpacks the caller's argument array into fields, initializes the CSJ SDK for
 * the slot's app id and then calls loadSplash(), which issues the request and registers anonymous
 * listeners. These listeners read the same fields later, on SDK callbacks, so the fields must be
 * set before loadSplash() runs. Failures go to the transfer interface with the list and index, and
 * each stage emits a short event code ("radac", "rads", "exads", "ckads", "adskip", "rade")
 * through dispatchEvent.
 */
package com.obvadex.mediation.ad.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.AdExposureReporter;
import com.obvadex.mediation.util.CsjSdkHelper;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.SdkInfo;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.List;

/**
 * Adapter that loads one splash ad from the Pangle (CSJ) SDK into the container of a ObvaDexAD and
 * forwards its callbacks to the splash listener, the transfer interface and the event reporter.
 */
public class TTSplashAdapter extends AdBaseAdapter {
    public static final String TAG = "ShowTouTiaoSplash";
    /**
     * Request id passed through unchanged to every event and to error reports, so they can be
     * matched to one request.
     */
    public String requestId;
    /**
     * Holds the container view the splash is placed into, plus the position id and extendExtra
     * read by the callbacks.
     */
    public ObvaDexAD obvaDexAd;
    public Activity activity;
    public DonewAdTransferInferface transferInterface;
    /**
     * Raw argument array from excute(), kept as received after its entries have been copied into
     * the typed fields.
     */
    public Object[] params;
    public ObvaDexAdNative.SplashListener splashListener;
    /**
     * Candidate ads for this request; it is handed back whole with index on failure, so the
     * receiver knows which entry failed.
     */
    public List<NewAdInfo.DataBean> dataList;
    /**
     * Position in dataList of the entry this adapter serves; dataBean is dataList.get(index).
     */
    public int index;
    public NewAdInfo.DataBean dataBean;
    /**
     * Set to true by the click callback and not reset in this class.
     */
    public boolean clicked;
    /**
     * Extra info from the chosen DataBean, attached to every dispatched event.
     */
    public String extraInfo;
    /**
     * App id the CSJ SDK currently runs with, read from SdkInfo; an empty value is taken to mean
     * the SDK has not been initialized.
     */
    public String appId;
    /**
     * Created fresh from the SDK's ad manager on each loadSplash() call.
     */
    public TTAdNative ttAdNative;

    /**
     * Entry point. The data must be an Object[] laid out as [0] Activity, [1] ObvaDexAD, [2] list
     * of DataBean, [3] SplashListener, [4] int index, [5] transfer interface, [6] request id. A
     * wrong type, a short array or an index outside the list throws, and the catch below reports
     * it as error 100047.
     */
    @Override
    public void excute(String tag, Object data) {
        try {
            ObvaDexLogUtil.d("excute: tt  Splash ");
            params = (Object[]) data;
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            splashListener = (ObvaDexAdNative.SplashListener) params[3];
            dataList = (List<NewAdInfo.DataBean>) params[2];
            index = (int) params[4];
            transferInterface = (DonewAdTransferInferface) params[5];
            requestId = (String) params[6];
            // The index is not range-checked, so a value beyond the list throws, and the catch
            // below turns that into the 100047 reports.
            dataBean = dataList.get(index);
            extraInfo = dataBean.getExtra_info();
            ObvaDexLogUtil.d(true, "TT appid:" + dataBean.getUnionInfo().getAppId());
            ObvaDexLogUtil.d(true, "TT position:" + dataBean.getUnionInfo().getPositionId());
            // extendExtra is forwarded to the listener only when it is neither null nor empty;
            // otherwise the listener gets no call for it.
            if (obvaDexAd.getExtendExtra() != null && !"".equals(obvaDexAd.getExtendExtra())) {
                splashListener.extendExtra(obvaDexAd.getExtendExtra());
            }
            appId = SdkInfo.getAppId(); //当前运行中的APPID
            ObvaDexLogUtil.d(true, "当前App正在使用穿山甲的的appID:" + appId);

            /*如果当前的appId和正在运行的没有一致，则重新初始化再调用启动页面。*/
            if (!TextUtils.isEmpty(appId)) {//如果已经初始化，则必须判断当前的appId和运行中的Appid是否一致。
                // Example: the SDK runs with app id "A" and the slot asks for "B", so reinitSdk()
                // resets it before initSdk() below uses "B". An empty slot app id skips the reset
                // and leaves the running id in place.
                if (!TextUtils.isEmpty(dataBean.getUnionInfo().getAppId()) && !dataBean.getUnionInfo().getAppId().equals(appId)) {
                    ObvaDexLogUtil.d(true, "当前的appId和运行中的Appid不一致，所以重新执行以下穿山甲的初始化方法:");
                    SdkInfo.reinitSdk();//重置APPID
                    ObvaDexLogUtil.d(true, "重置当前App的初始化方法");
                }
                //重新初始化，开屏显示广告
                if (dataBean.getDownload_tip() == 0) {
                    CsjSdkHelper.initSdk(activity, dataBean.getUnionInfo().getAppId(), false);
                } else {
                    CsjSdkHelper.initSdk(activity, dataBean.getUnionInfo().getAppId(), true);
                }
                ObvaDexLogUtil.d(true, "重新初始化，开屏显示广告");
                loadSplash();
            } else {
                ObvaDexLogUtil.d(true, "没有初始化，延迟加载穿山甲初始化了广告!");
                if (dataBean.getDownload_tip() == 0) {
                    CsjSdkHelper.initSdk(activity, dataBean.getUnionInfo().getAppId(), false);
                } else {
                    CsjSdkHelper.initSdk(activity, dataBean.getUnionInfo().getAppId(), true);
                }
                ObvaDexLogUtil.d(true, "SDK没有初始化CSJ,则初始化，开屏显示广告!");
                loadSplash();
            }
        } catch (Throwable e) {
            String stackTrace = StackTraceUtil.getStackTrace(e);
            // The transfer interface hears of the failure only when isActivityDestroyed() returns false. Both
            // events below are dispatched either way, and "adep" carries no ad or entry.
            if (!AdLogBuilder.getInstance("TTSplash:",
                    stackTrace).isActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorSplash(
                            dataList, index, CallBackErrorCode.AdErrorCode.SDKTTSPLASHEXP,
                            stackTrace, requestId,
                            obvaDexAd.getPositionid());
                }
            }
            // Both events use the fixed code "100047", whatever threw, with the stack trace as the
            // message.
            dispatchEvent(activity,
                    "rade", obvaDexAd,
                    dataBean, "100047",
                    stackTrace, requestId, extraInfo);
            dispatchEvent(activity,
                    "adep", null,
                    null, "100047",
                    stackTrace, requestId, extraInfo);
        }
    }

    /**
     * Must run after excute() has filled the fields, because the callbacks and the events read
     * activity, dataBean, obvaDexAd and requestId.
     */
    private void loadSplash() {
        //创建TTAdNative对象
        ttAdNative = CsjSdkHelper.getAdManager().createAdNative(activity);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(dataBean.getUnionInfo().getPositionId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求开屏广告，对请求回调的广告作渲染处理
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                ObvaDexLogUtil.e("TT Splash onError: code:" + code + " msg:" + message);
                // Once the activity is destroyed, nothing is reported for the error and only a
                // debug line is logged.
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    // The SDK's own error code and message go to the transfer interface, unlike
                    // onTimeout, which sends the fixed 100016.
                    transferInterface
                            .onErrorSplash(dataList, index, code,
                                    message, requestId,
                                    obvaDexAd.getPositionid());
                    try {
                        dispatchEvent(activity, "rade",
                                obvaDexAd, dataBean,
                                code + "", message + "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync("TT 开屏返回错误:" + obvaDexAd.getPositionid()
                                + "_BI代码_radfe 失败信息：" + message + "__");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ObvaDexLogUtil.d("TT Splash onError: 当前Activity已经被销毁");
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Unlike the other callbacks, this one does not check whether the activity was
                // destroyed before reporting and attaching the view.
                dispatchEvent(activity, "rads", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                LogFileUtils.writeLogAsync(AdLogBuilder.build("TT Splash:")
                        .append(obvaDexAd.getPositionid()).append(":").append("rads").toString());
                View splashView = ad.getSplashView();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The splash view is wrapped in a full-size RelativeLayout before it is added to
                // the host container.
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.addView(splashView);
                // Clears anything already in the container, so only this splash is shown.
                obvaDexAd.getView().removeAllViews();
                obvaDexAd.getView().addView(relativeLayout);

                // Attached after the view is in place; each handler below checks first that the
                // activity still exists.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ObvaDexLogUtil.d("TT  Splash onAdClicked: " + type);
                        if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            if (splashListener != null) {
                                splashListener.onClicked();
                            }
                            // Set only when the activity is still alive, after the listener has
                            // been told of the click.
                            clicked = true;
                            try {
                                dispatchEvent(activity, "ckads", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                                LogFileUtils.writeLogAsync("TT 开屏:" + obvaDexAd.getPositionid() + ":ckads 发生了点击事件_");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ObvaDexLogUtil.d("TT Splash onAdClicked: 当前Activity已经被销毁");
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ObvaDexLogUtil.d("TT Splash  onPresent!");
                        if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            if (splashListener != null) {
                                // Both onShow and onPresent are fired on each show, in that order.
                                splashListener.onShow();
                                splashListener.onPresent();
                            }
                            dispatchEvent(activity, "exads", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                            LogFileUtils.writeLogAsync(AdLogBuilder.build("TT 开屏:")
                                    .append(obvaDexAd.getPositionid()).append(":").append("exads")
                                    .append(" 曝光成功_").toString());
                            // Exposure is reported separately from the "exads" event, after it has
                            // been dispatched.
                            AdExposureReporter.reportExposure(activity, obvaDexAd);

                        } else {
                            ObvaDexLogUtil.d("TT Splash onAdShow: 当前Activity已经被销毁");
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        ObvaDexLogUtil.d("TT  Splash  onAdSkip: ");
                        if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            if (splashListener != null) {
                                // A skip ends the splash for the host just as onAdTimeOver does,
                                // but only a skip emits an "adskip" event.
                                splashListener.onADDismissed();
                            }
                            try {
                                dispatchEvent(activity, "adskip", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                                LogFileUtils.writeLogAsync("TT 开屏:" + obvaDexAd.getPositionid() + ":adskip 点击跳过_");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else {
                            ObvaDexLogUtil.d("TT Splash onAdSkip: 当前Activity已经被销毁");
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        ObvaDexLogUtil.d("TT  Splash  onAdTimeOver: ");
                        if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                            if (splashListener != null) {
                                // The natural end of the countdown dismisses the splash but
                                // dispatches no event; the log line is written only when a
                                // listener exists.
                                splashListener.onADDismissed();
                                LogFileUtils.writeLogAsync("TT 开屏:" + obvaDexAd.getPositionid() + ":adclose dimiss回调_");
                            }
                        } else {
                            ObvaDexLogUtil.d("TT Splash onAdTimeOver: 当前Activity已经被销毁");
                        }
                    }
                });
            }

            @Override
            public void onTimeout() {
                ObvaDexLogUtil.e("TT Splash onTimeout: 广告请求超时");
                if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                    // Reports the fixed code 100016 with message "onTimeout" to the transfer
                    // interface, while the "rade" event below carries empty code and message.
                    transferInterface.onErrorSplash(dataList, index,
                            100016,
                            "onTimeout",
                            requestId, obvaDexAd.getPositionid());
                    try {
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync("TT 开屏超时:" + obvaDexAd.getPositionid() + "_BI代码_radfe__");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    ObvaDexLogUtil.d("TT Splash onTimeout: 当前Activity已经被销毁");
                }
            }
            //设置开屏广告请求超时时长
        }, DnGlobal.getInstance().ttSplashRequestTimeOut);
        // Dispatched right after loadSplashAd returns, marking that the request was issued; it
        // does not wait for the load result.
        dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "", requestId, extraInfo);
        LogFileUtils.writeLogAsync(AdLogBuilder.build("TT Splash:")
                .append(obvaDexAd.getPositionid()).append(":").append("radac").toString());
    }

}
