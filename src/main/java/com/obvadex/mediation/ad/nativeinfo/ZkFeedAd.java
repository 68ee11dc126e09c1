/*
 * Requests exactly one ZK feed ad for the data bean's position id and adapts it to
 * ObvaDexAdNativeData for the transfer listener. excute reads its inputs from the Object array,
 * starts loadFeedAd and then dispatches "radac". On load, the first ad is wrapped in an anonymous
 * ObvaDexAdNativeData. That wrapper keeps the NativeAdListener handed to bindView. Its onADExposed
 * and onADClicked report to the ZK ad, forward to that listener and dispatch "exads" or "ckads".
 * SDK errors and setup throwables both report a count of 1 and dispatch "rade". Each dispatchEvent
 * call sits in its own try, so a failure there is printed and the following log write still runs.
 */
package com.obvadex.mediation.ad.nativeinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.NativeAdListener;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.obvadex.zkad.bean.NativeInformationAd;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.managers.ZKAdManagerHolder;
import com.obvadex.zkad.managers.ZKAdNative;

import java.util.List;

/**
 * Loads a single ZK feed ad and wraps it as ObvaDexAdNativeData for the transfer listener.
 */


public class ZkFeedAd extends AdBaseAdapter {
    public Context context;
    public ObvaDexAD ad;
    public DonewAdTransferInferface transferListener;
    public ObvaDexAdNative.ObvaDexNativesListener nativesListener;
    public NewAdInfo.DataBean dataBean;
    /**
     * Empty until excute replaces it with the data bean's extra info; it is sent with every
     * dispatched event.
     */
    public String extraInfo = "";

    public String extraTag;
    public int adType;

    @Override
    public void excute(String tag, Object extra) {
        ObvaDexLogUtil.d("excute: zk 信息流广告！");
        try {
            // params: context, ad, data bean, transfer listener, ad type, natives listener, extra tag
            Object[] params = (Object[]) extra;
            context = (Context) params[0];
            ad = (ObvaDexAD) params[1];
            dataBean = (NewAdInfo.DataBean) params[2];
            transferListener = (DonewAdTransferInferface) params[3];
            adType = (int) params[4];
            nativesListener = (ObvaDexAdNative.ObvaDexNativesListener) params[5];
            extraTag = (String) params[6];
            extraInfo = dataBean.getExtra_info();
            // Count 1 matches onNativeLoad reading only index 0 and the error paths reporting a
            // count of 1.
            ZkAdRequest zkAdRequest = new ZkAdRequest.Builder().setPositionId(dataBean.getUnionInfo().getPositionId()).setCount(1)
                    .build();
            ZKAdNative zkAdNative = ZKAdManagerHolder.get().createZKAdNative();
            zkAdNative.loadFeedAd(context, zkAdRequest, new ZKAdNative.FeedAdListener() {
                @Override
                public void onAdError(int code, String msg) {
                    ObvaDexLogUtil.d("ZK information onAdError:" + msg);
                    if (transferListener != null) {
                        // Count 1 because only one ad was requested.
                        transferListener.onError(1, msg);
                    }
                    try {
                        dispatchEvent(context, "rade", ad, dataBean, "", "", extraTag, extraInfo);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    LogFileUtils.writeLogAsync("ZK information:" + ad.getPositionid() + ":" + "rade");
                }

                @Override
                public void onNativeLoad(List<NativeInformationAd> ads) {
                    // Only the first ad is used; any further entries are ignored.
                    NativeInformationAd nativeInformationAd = ads.get(0);
                    ObvaDexAdNativeData obvaDexAdNativeData = new ObvaDexAdNativeData() {

                        // Null until bindView runs; before that, exposure and click still reach
                        // the ZK ad and still dispatch events, but only log instead of notifying
                        // the caller.
                        private NativeAdListener nativeAdListener;

                        @Override
                        public int getAdFrom() {
                            return 0;
                        }

                        @Override
                        public String getTitle() {
                            return nativeInformationAd.getTitle();
                        }

                        @Override
                        public String getDese() {
                            return nativeInformationAd.getDes();
                        }

                        @Override
                        public String getImgUrl() {
                            return nativeInformationAd.getImgUrl();
                        }

                        // The ZK ad supplies no icon here, so callers get an empty string.
                        @Override
                        public String getIconUrl() {
                            return "";
                        }

                        @Override
                        public List<String> getImgList() {
                            return nativeInformationAd.getImgList();
                        }

                        @Override
                        public View bindView(Context context, ViewGroup adContainer, FrameLayout logoLayout, List<View> clickViews, NativeAdListener nativeAdListener) {
                            this.nativeAdListener = nativeAdListener;
                            return null;
                        }

                        @Override
                        public void onADExposed(View view) {
                            // The ZK ad is told first, then the caller's listener, then the
                            // "exads" event is dispatched.
                            nativeInformationAd.onAdExposed();
                            if (nativeAdListener != null) {
                                nativeAdListener.onADExposed();
                            } else {
                                ObvaDexLogUtil.d("直客信息流自渲染 onADExposed： nativeAdListener is null");
                            }

                            try {
                                // Uses the exposed view's context rather than the context captured
                                // at load time.
                                dispatchEvent(view.getContext(), "exads", ZkFeedAd.this.ad, dataBean, "", "", extraTag, extraInfo);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            LogFileUtils.writeLogAsync("ZK Information:" + ZkFeedAd.this.ad.getPositionid() + ":" + "exads");

                        }

                        @Override
                        public void onADClicked(View clickView) {
                            // Same order as exposure: ZK ad, caller's listener, then the "ckads"
                            // event with the clicked view's context.
                            nativeInformationAd.onAdClicked();
                            if (nativeAdListener != null) {
                                nativeAdListener.onADClicked();
                            } else {
                                ObvaDexLogUtil.d("直客信息流自渲染 onADClicked： nativeAdListener is null");
                            }
                            try {
                                dispatchEvent(clickView.getContext(), "ckads", ZkFeedAd.this.ad, dataBean, "", "", extraTag, extraInfo);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            LogFileUtils.writeLogAsync("ZK Information:" + ZkFeedAd.this.ad.getPositionid() + ":" + "ckads");
                        }

                        @Override
                        public boolean isAPP() {
                            // Always true for this wrapper, whatever ad was returned.
                            return true;
                        }

                        @Override
                        public void resume() {
                        }

                        @Override
                        public void destroy() {
                        }

                        @Override
                        public String getLogoUrl() {
                            return nativeInformationAd.getLogoUrl();
                        }
                    };
                    // Delivery to the caller happens before the "rads" event is dispatched.
                    if (transferListener != null) {
                        transferListener.onScuccess(obvaDexAdNativeData);
                    }
                    try {
                        dispatchEvent(context, "rads", ZkFeedAd.this.ad, dataBean, "", "", extraTag, extraInfo);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    LogFileUtils.writeLogAsync("ZK Information:" + ZkFeedAd.this.ad.getPositionid() + ":" + "rads");
                }

                @Override
                public void onAdClicked() {
                    // Only logs; exposure and click reporting goes through the wrapper's
                    // onADExposed and onADClicked, which the caller invokes.
                    ObvaDexLogUtil.d("onAdClicked");
                }

                @Override
                public void onAdExposed() {
                    ObvaDexLogUtil.d("onAdExposed");
                }
            });
            try {
                // Dispatched after loadFeedAd returns.
                dispatchEvent(context, "radac", ad, dataBean, "", "", extraTag, extraInfo);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            LogFileUtils.writeLogAsync("ZK Information:" + ad.getPositionid() + ":" + "radac");
        } catch (Throwable throwable) {
            String stackTrace = StackTraceUtil.stackTraceToString(throwable);
            ObvaDexLogUtil.w("ZKFeed" + stackTrace);
            if (transferListener != null) {
                // Count 1 here too, matching the single requested ad.
                transferListener.onError(1, "obtain informationAD happen exception");
            }
            try {
                // Both events carry the SDKZKINFOEXP code and the stack trace; "adep" omits the ad
                // and data bean.
                dispatchEvent(context, "rade", ad, dataBean, String.valueOf(AdErrorCode.SDKZKINFOEXP), stackTrace, extraTag, extraInfo);
                dispatchEvent(context, "adep", null, null, String.valueOf(AdErrorCode.SDKZKINFOEXP), stackTrace, extraTag, extraInfo);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


}
