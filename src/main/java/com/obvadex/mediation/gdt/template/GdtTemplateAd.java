/*
 * Loads one GDT native express (template) ad for a mediation slot and reports its lifecycle back
 * to the host. excute unpacks a positional parameter array and picks the slot entry at dataIndex.
 * It then builds a NativeExpressAD whose listener renders the first returned view, waiting for the
 * video to cache when the ad is a video. The listener forwards load failure and render success or
 * failure to the transfer interface, and exposure, click and close to the template listener,
 * dispatching a tracking event for each. Apart from onADLoaded and the video and overlay
 * callbacks, every callback only writes a debug log once the activity is destroyed.
 */
package com.obvadex.mediation.gdt.template;

import android.app.Activity;
import android.view.View;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtTemplateAd extends AdBaseAdapter implements ObvaDexAdView {
    public static final String TAG = "ShowGDTTemplateAd";
    /**
     * Candidate slot entries shared with the caller; the whole list goes back on failure together
     * with dataIndex so the failing entry can be identified.
     */
    public List<NewAdInfo.DataBean> dataList;
    public ObvaDexAD obvaDexAd;
    public DonewAdTransferInferface transferInterface;
    public Activity activity;
    public NewAdInfo.DataBean dataBean;
    public String positionId;
    public String extraInfo;
    /**
     * Position of the entry in dataList that this adapter loads; excute reads it from the
     * parameters, overwriting the default 0.
     */
    public int dataIndex = 0;
    public ObvaDexAdNative.ObvaDexTemplateListener templateListener;
    public int adHeight;
    public int adWidth;
    /**
     * GDT loader created once per excute call; its listener holds references to the fields below
     * and reads them when each callback fires.
     */
    public NativeExpressAD nativeExpressAD;
    /**
     * Null until onADLoaded stores the first returned view, so getView returns null before that
     * point.
     */
    public NativeExpressADView adView;
    /**
     * Raw parameter array kept as passed, unpacked by position in excute.
     */
    public Object[] params;
    public String requestId;

    /**
     * Expects parmas to be an Object array in this order: activity, ad request, slot list,
     * transfer interface, index, template listener, request id. A wrong type, a short array or an
     * index outside dataList throws inside the try and ends in the catch block's error reporting.
     */
    @Override
    public void excute(String name, Object parmas) {
        try {
            ObvaDexLogUtil.i(TAG, "excute GDTTemplateInformation");
            this.params = (Object[]) parmas;
            activity = (Activity) params[0];
            obvaDexAd = (ObvaDexAD) params[1];
            dataList = (List<NewAdInfo.DataBean>) params[2];
            transferInterface = (DonewAdTransferInferface) params[3];
            dataIndex = (int) params[4];
            templateListener = (ObvaDexAdNative.ObvaDexTemplateListener) params[5];
            requestId = (String) params[6];
            // The chosen entry supplies the extra info, position id and app id used for the
            // request and for every dispatched event.
            dataBean = dataList.get(dataIndex);
            extraInfo = dataBean.getExtra_info();
            positionId = dataBean.getUnionInfo().getPositionId();
            // Sizes are taken from the ad request and cast to int, so any fractional part is
            // truncated before the zero checks below.
            adHeight = (int) obvaDexAd.getExpressViewHeight();
            adWidth = (int) obvaDexAd.getExpressViewWidth();
            // an unset size falls back to automatic height and full width
            if (adHeight == 0) {
                adHeight = -2;
            }
            if (adWidth == 0) {
                adWidth = -1;
            }
            // The ADSize pairs the adjusted width and height; the app id and position id both come
            // from the entry's union info, so a missing union info throws here and is caught
            // below.
            nativeExpressAD = new NativeExpressAD(activity, new ADSize(adWidth, adHeight), dataBean.getUnionInfo().getAppId(), positionId, new NativeExpressAD.NativeExpressADListener() {

                @Override
                public void onNoAD(AdError adError) {
                    // Called when GDT returns no ad; the failure goes to the transfer interface
                    // and is dispatched as "rade" with the NO_AD code and GDT's message.
                    ObvaDexLogUtil.d(AdLogBuilder.create("GDT temp onNoAD: ").append(positionId).append("Code:").append(adError.getErrorCode()).append("   errMsg:").append(adError.getErrorMsg()).toString());
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (transferInterface != null) {
                            transferInterface.onErrorTemplate(dataList, dataIndex, AdLogBuilder.create("ad  is null").append(adError.getErrorMsg()).toString(), requestId, obvaDexAd.getPositionid());
                        }
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, String.valueOf(AdErrorCode.NO_AD), "" + adError.getErrorMsg(), requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("GDT 模板没有广告返回:").append(obvaDexAd.getPositionid()).append("_BI代码_").append("radfe").append(" 失败信息：").append(adError.getErrorMsg()).append("__").toString());
                    } else {
                        ObvaDexLogUtil.d("GDT 模板 onNoAD: 当前Activity已经被销毁");
                    }
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    ObvaDexLogUtil.d(AdLogBuilder.create("GDT template onADLoaded：").append(list.size()).toString());
                    adView = list.get(0);
                    // video ads are rendered once the video is cached
                    if (adView.getBoundData().getAdPatternType() == 2) {
                        adView.setMediaListener(new NativeExpressMediaListener() {
                            @Override
                            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                ObvaDexLogUtil.d("GDT temp onVideoInit：");
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                                ObvaDexLogUtil.d("GDT temp onVideoLoading：");
                            }

                            @Override
                            public void onVideoCached(NativeExpressADView view) {
                                ObvaDexLogUtil.d("GDT temp onVideoCached：" + "加载成功");
                                // Guards against adView being cleared before the cached callback
                                // arrives; render then leads to onRenderSuccess or onRenderFail.
                                if (adView != null) {
                                    adView.render();
                                }
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView view, long videoDuration) {
                                ObvaDexLogUtil.d("GDT temp onVideoReady：");
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView adView) {
                                ObvaDexLogUtil.d("GDT temp onVideoStart：");
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView adView) {
                                ObvaDexLogUtil.d("GDT temp onVideoPause");
                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView adView) {
                                ObvaDexLogUtil.d("GDT temp onVideoComplete");
                            }

                            @Override
                            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                                ObvaDexLogUtil.e(AdLogBuilder.create("GDT temp onVideoError：").append(adError.getErrorMsg()).append(" :code ").append(adError.getErrorCode()).toString());
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                                ObvaDexLogUtil.d("GDT onVideoPageOpen");
                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                                ObvaDexLogUtil.d("GDT onVideoPageClose");
                            }
                        });
                        // Starts caching the video; onVideoCached above then calls render, so a
                        // video ad is not rendered before its media is ready.
                        adView.preloadVideo();
                    } else {
                        // Non-video ads render at once; the outcome arrives through
                        // onRenderSuccess or onRenderFail below.
                        adView.render();
                    }


                }

                // Exposure is reported to the template listener and dispatched as "exads"; the
                // transfer interface is not told.
                @Override
                public void onADExposure(NativeExpressADView adView) {
                    ObvaDexLogUtil.d("GDT temp onADExposure");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (templateListener != null) {
                            templateListener.onADExposure();
                        }
                        dispatchEvent(activity, "exads", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("GDT 模板:").append(obvaDexAd.getPositionid()).append(":").append("exads").append(" 曝光成功_").toString());
                    } else {
                        ObvaDexLogUtil.d("GDT 模板  onADExposure: 当前Activity已经被销毁");
                    }
                }

                // Success is signalled only after rendering, not on load, so the host receives an
                // adapter whose getView already returns a rendered view.
                @Override
                public void onRenderSuccess(NativeExpressADView adView) {
                    ObvaDexLogUtil.d("GDT temp 广告渲染成功！：");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (transferInterface != null) {
                            // Passes this adapter itself so the caller can fetch the view through
                            // getView.
                            transferInterface.onScuccessTemplate(GdtTemplateAd.this);
                        }
                        dispatchEvent(activity, "rads", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("GDT 模板:").append(obvaDexAd.getPositionid()).append(":").append("rads").append(" 请求成功__").toString());
                    } else {
                        ObvaDexLogUtil.d("GDT 模板  onRenderSuccess: 当前Activity已经被销毁");
                    }

                }

                // Render failure reuses the load-failure path but dispatches "rade" with an empty
                // error code and message, unlike onNoAD, which sends the NO_AD code.
                @Override
                public void onRenderFail(NativeExpressADView adView) {
                    ObvaDexLogUtil.e("GDT 广告渲染失败！：");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (transferInterface != null) {
                            transferInterface.onErrorTemplate(dataList, dataIndex, "GDT AD render is fail", requestId, obvaDexAd.getPositionid());
                        }
                        dispatchEvent(activity, "rade", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("GDT 模板:").append(obvaDexAd.getPositionid()).append("_BI代码_").append("radfe").append(" 渲染失败：__").toString());
                    } else {
                        ObvaDexLogUtil.d("GDT 模板  onRenderFail: 当前Activity已经被销毁");
                    }

                }

                // A click goes to the template listener and is dispatched as "ckads".
                @Override
                public void onADClicked(NativeExpressADView adView) {
                    ObvaDexLogUtil.d("GDT 信息流模板 Onclick：");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (templateListener != null) {
                            templateListener.onADClicked();
                        }
                        dispatchEvent(activity, "ckads", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("GDT 模板:").append(obvaDexAd.getPositionid()).append(":").append("ckads").append(" 发生了点击事件_").toString());
                    } else {
                        ObvaDexLogUtil.d("GDT 模板  onADClicked: 当前Activity已经被销毁");
                    }

                }

                // A close goes to the template listener as onAdClose and is dispatched as
                // "adclose".
                @Override
                public void onADClosed(NativeExpressADView adView) {
                    ObvaDexLogUtil.d("GDT temp onADClosed！：");
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        if (templateListener != null) {
                            templateListener.onAdClose();
                        }
                        dispatchEvent(activity, "adclose", obvaDexAd, dataBean, "", "", requestId, extraInfo);
                        LogFileUtils.writeLogAsync(AdLogBuilder.create("GDT 模板:").append(obvaDexAd.getPositionid()).append(":").append("adclose").append(" 关闭了_").toString());
                    } else {
                        ObvaDexLogUtil.d("TGDT 模板  onADClosed: 当前Activity已经被销毁");
                    }

                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {
                    ObvaDexLogUtil.d("GDT temp onADLeftApplication！：");
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView adView) {
                    ObvaDexLogUtil.d("GDT temp onADOpenOverlay：");
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView adView) {
                    ObvaDexLogUtil.d("GDT temp onADCloseOverlay：");
                }


            });
            nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build()); //设置本广告的视频属性
            nativeExpressAD.setVideoPlayPolicy(1); //本次拉回的视频广告，在用户看来是否为自动播放的
            // Requests exactly one ad, which is why onADLoaded reads only index 0.
            nativeExpressAD.loadAD(1);
            // The "radac" request event is dispatched after loadAD returns, and only if nothing
            // above threw.
            dispatchEvent(activity, "radac", obvaDexAd, dataBean, "", "", requestId, extraInfo);
            LogFileUtils.writeLogAsync(AdLogBuilder.create("GDT 信息流模板:").append(obvaDexAd.getPositionid()).append(":").append("radac").append(" 开始拉取广告__").toString());
        } catch (Throwable t) {
            String exception = StackTraceUtil.toStackTrace(t);
            // The transfer interface hears of the exception only when checkActivity on the built
            // log message returns false.
            if (!AdLogBuilder.withMessage("GDTTemolate:", exception).checkActivity(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorTemplate(dataList, dataIndex, exception, requestId, obvaDexAd.getPositionid());
                }
            }
            // Two events are dispatched: "rade" tied to the slot and entry, then "adep" with no ad
            // or entry, both carrying the SDKGDTTEMPEXP code and the stack trace text.
            dispatchEvent(activity, "rade", obvaDexAd, dataBean, String.valueOf(AdErrorCode.SDKGDTTEMPEXP), exception, requestId, extraInfo);
            dispatchEvent(activity, "adep", null, null, String.valueOf(AdErrorCode.SDKGDTTEMPEXP), exception, requestId, extraInfo);

        }
    }

    /**
     * Does nothing because rendering is already started from onADLoaded or onVideoCached.
     */
    @Override
    public void render() {

    }

    /**
     * Returns the view stored by onADLoaded, or null if no ad has loaded yet.
     */
    @Override
    public View getView() {
        return adView;
    }
}
