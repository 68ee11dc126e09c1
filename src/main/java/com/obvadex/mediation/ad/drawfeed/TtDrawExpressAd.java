/*
 * Wraps one TTNativeExpressAd as an ObvaDexExpressDrawFeedAd, so draw-feed callers use it through
 * the same interface as other sources. Every interface method except adFrom checks that ttAd is
 * non-null before forwarding to it, and returns 0 or null or does nothing when ttAd is absent.
 * setExpressInteractionListener and setVideoAdListener install SDK listeners that relay each event
 * to the caller's listener. Clicks, shows, render failures and video errors are also reported
 * through ObvaDexDispatcher to BiUploader with the stored activity, request, candidate and request
 * id.
 */
package com.obvadex.mediation.ad.drawfeed;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexExpressDrawFeedAd;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.mediation.adload.request.BiUploader;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.Map;

public class TtDrawExpressAd implements ObvaDexExpressDrawFeedAd {

    public Activity activity;
    public TTNativeExpressAd ttAd;
    public ObvaDexAD obvaDexAd;
    public NewAdInfo.DataBean dataBean;
    public String requestId;

    public TtDrawExpressAd(Activity activity, TTNativeExpressAd ttAd, ObvaDexAD obvaDexAd, NewAdInfo.DataBean dataBean, String requestId) {
        this.activity = activity;
        this.ttAd = ttAd;
        this.obvaDexAd = obvaDexAd;
        this.dataBean = dataBean;
        this.requestId = requestId;
    }

    @Override
    public void destroy() {
        if (isTtAdPresent()){
            // destroy does not clear ttAd, so isTtAdPresent still returns true afterwards and
            // later calls are still forwarded.
            ttAd.destroy();
        }
    }

    @Override
    public View getExpressAdView() {
        if (!isTtAdPresent()) {
            return null;
        }

        return ttAd.getExpressAdView();
    }

    @Override
    public int getImageMode() {
        if (!isTtAdPresent()){
            return 0;
        }
        return ttAd.getImageMode();
    }

    @Override
    public int getInteractionType() {
        if (!isTtAdPresent()) {
            return 0;
        }
        return ttAd.getInteractionType();
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (!isTtAdPresent()) {
            return null;
        }
        return ttAd.getMediaExtraInfo();
    }

    @Override
    public void render() {
        if (!isTtAdPresent()) {
            return;
        }
        ObvaDexLogUtil.d("draw 模板渲染!");
        // The SDK does the rendering, and its outcome arrives later through onRenderSuccess or
        // onRenderFail on the listener installed by setExpressInteractionListener.
        ttAd.render();
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        if (!isTtAdPresent()) {
            return ;
        }
        ttAd.setCanInterruptVideoPlay(canInterrupt);
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener interactionListener) {
        if (!isTtAdPresent()) {
            return;
        }
        // This replaces any SDK listener previously set on ttAd. A null caller listener is
        // allowed, and then only logging and reporting happen.
        ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                ObvaDexLogUtil.d("TT draw onAdClicked：");
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }

                // Reporting follows the caller callback, and any Throwable is printed and dropped
                // so it never propagates into the SDK callback. Because getExtra_info() is
                // evaluated inside the try, a null dataBean is caught as well.
                try {
                    ObvaDexDispatcher.dispatcher(BiUploader.class, new Object[]{activity, "ckads", obvaDexAd, dataBean, "", "", requestId, dataBean.getExtra_info()});
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                ObvaDexLogUtil.d("TT draw onAdShow：");
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }

                try {
                    ObvaDexDispatcher.dispatcher(BiUploader.class, new Object[]{activity, "exads", obvaDexAd, dataBean, "", "", requestId, dataBean.getExtra_info()});
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                ObvaDexLogUtil.d("TT draw 模板渲染失败：" + msg);
                if (interactionListener != null) {
                    interactionListener.onRenderFail(view, msg, code);
                }

                try {
                    // Unlike show and click, a render failure reports the SDK's code and message;
                    // code + "" turns an int such as 5 into the string "5".
                    ObvaDexDispatcher.dispatcher(BiUploader.class, new Object[]{activity, "rade", obvaDexAd, dataBean, code + "", msg, requestId, dataBean.getExtra_info()});
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                ObvaDexLogUtil.d("TT draw 模板渲染成功!");
                // Render success is only relayed; no report is sent for it.
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess(view, width, height);
                }
            }
        });
    }

    @Override
    public void setSlideIntervalTime(int intervalTime) {
        if (!isTtAdPresent()) {
            return;
        }
        // intervalTime is forwarded as given, with no range check here.
        ttAd.setSlideIntervalTime(intervalTime);
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        if (!isTtAdPresent()) {
            return;
        }
        // This uses the activity passed to this call, not the one stored at construction.
        ttAd.showInteractionExpressAd(activity);
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
        if (!isTtAdPresent()) {
            return;
        }

        // listener is dereferenced in every callback without a check, so it must be non-null by
        // the time the SDK delivers video events.
        ttAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onClickRetry() {
                ObvaDexLogUtil.d("draw onClickRetry：");
                listener.onClickRetry();
            }

            @Override
            public void onVideoAdComplete() {
                ObvaDexLogUtil.d("draw onVideoAdComplete：");
                listener.onVideoAdComplete();
            }

            @Override
            public void onVideoAdContinuePlay() {
                ObvaDexLogUtil.d("draw onVideoAdContinuePlay：");
                listener.onVideoAdContinuePlay();
            }

            @Override
            public void onVideoAdPaused() {
                ObvaDexLogUtil.d("draw onVideoAdPaused：");
                listener.onVideoAdPaused();
            }

            @Override
            public void onVideoAdStartPlay() {
                ObvaDexLogUtil.d("draw onVideoAdStartPlay：");
                listener.onVideoAdStartPlay();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                // Progress is forwarded without a log line, unlike the other video events.
                listener.onProgressUpdate(current, duration);
            }

            @Override
            public void onVideoLoad() {
                ObvaDexLogUtil.d("draw onVideoLoad：");
                listener.onVideoLoad();
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                ObvaDexLogUtil.d("draw onVideoError：" + errorCode);
                listener.onVideoError(errorCode, extraCode);
                try {
                    // Only errorCode is reported. extraCode reaches the caller's listener but is
                    // left out of the report, whose message field is empty.
                    ObvaDexDispatcher.dispatcher(BiUploader.class, new Object[]{activity, "rade", obvaDexAd, dataBean, errorCode + "", "", requestId, dataBean.getExtra_info()});
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    private boolean isTtAdPresent(){
        return ttAd != null;
    }

    @Override
    public int adFrom() {
        // This is a fixed source value; KsDrawExpressAd returns 16 instead.
        return 3;
    }


}
