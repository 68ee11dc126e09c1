/*
 * Wraps one KsDrawAd from a draw-feed load as an ObvaDexExpressDrawFeedAd, keeping the activity,
 * request, candidate config and request id that the adapter passed in. Callers get the view from
 * getExpressAdView and register callbacks with setExpressInteractionListener. Show and click
 * events go to the caller's listener first, then are reported through ObvaDexDispatcher to
 * BiUploader with the stored activity, request, candidate and request id. Most other interface
 * methods do nothing or return fixed defaults.
 */
package com.obvadex.mediation.ad.drawfeed;

import android.app.Activity;
import android.view.View;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexExpressDrawFeedAd;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.mediation.adload.request.BiUploader;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.kwad.sdk.api.KsDrawAd;

import java.util.Map;

public class KsDrawExpressAd implements ObvaDexExpressDrawFeedAd {

    public Activity activity;
    public KsDrawAd drawAd;
    public ObvaDexAD obvaDexAd;
    public NewAdInfo.DataBean dataBean;
    public String requestId;

    public KsDrawExpressAd(Activity activity, KsDrawAd ksDrawAd, ObvaDexAD obvaDexAd, NewAdInfo.DataBean dataBean, String requestId) {
        this.activity = activity;
        this.drawAd = ksDrawAd;
        this.obvaDexAd = obvaDexAd;
        this.dataBean = dataBean;
        this.requestId = requestId;
    }

    @Override
    public void destroy() {

    }

    @Override
    public View getExpressAdView() {
        if (!isDrawAdPresent()) {
            return null;
        }

        // The view is built against the activity captured at construction, not one supplied by the
        // caller.
        return drawAd.getDrawView(activity);
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public void render() {
        if (!isDrawAdPresent()) {
            return;
        }
        // Rendering only logs here and makes no call on drawAd, so this wrapper never delivers
        // render success or failure callbacks.
        ObvaDexLogUtil.d("KS draw 模板渲染!");
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public void setExpressInteractionListener(ObvaDexExpressDrawFeedAd.ExpressAdInteractionListener interactionListener) {
        if (!isDrawAdPresent()) {
            return;
        }
        // This replaces any listener drawAd already held. The caller's listener may be null, and
        // then only logging and reporting happen.
        drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {

            @Override
            public void onAdClicked() {
                ObvaDexLogUtil.d("KS draw onAdClicked：");
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }

                // Reporting runs after the caller is notified. Any Throwable is printed and
                // swallowed, so a reporting failure never reaches the SDK callback; because
                // dataBean.getExtra_info() is evaluated inside the try, a null dataBean is caught
                // here too.
                try {
                    ObvaDexDispatcher.dispatcher(BiUploader.class, new Object[]{activity, "ckads", obvaDexAd, dataBean, "", "", requestId, dataBean.getExtra_info()});
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onAdShow() {
                ObvaDexLogUtil.d("KS draw onAdShow：");
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }

                try {
                    ObvaDexDispatcher.dispatcher(BiUploader.class, new Object[]{activity, "exads", obvaDexAd, dataBean, "", "", requestId, dataBean.getExtra_info()});
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }


        });
    }

    private boolean isDrawAdPresent(){
        return drawAd != null;
    }

    @Override
    public void setSlideIntervalTime(int intervalTime) {

    }

    @Override
    public void showInteractionExpressAd(Activity activity) {

    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {

    }

    @Override
    public int adFrom() {
        // This is the same value that KsDrawFeedAdapter passes to onDrawFeedAdLoad for these ads.
        return 16;
    }


}
