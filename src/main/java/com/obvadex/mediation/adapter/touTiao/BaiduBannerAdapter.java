/*
 * Loads a Baidu banner for one mediation slot. excute unpacks the request arguments and picks the
 * slot's ad entry. It then creates an AdView, attaches it to the ad's container view and
 * dispatches a radac event. The AdView listener turns each SDK callback into a dispatched event
 * and an async log line. On failure, it reports to transferInterface with the entry list and
 * index. The adapter registers itself for activity lifecycle callbacks, so it can destroy the
 * AdView when an activity of the same class is destroyed.
 */
package com.obvadex.mediation.adapter.touTiao;

import android.app.Activity;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaiduBannerAdapter extends AdBaseAdapter {
    /**
     * Created in excute. Destroyed in onActivityDestroyed when an activity whose class matches the
     * hosting one is destroyed.
     */
    public AdView bannerView;//百度广告引用
    public Activity activity;
    public ObvaDexAD obvaDexAd;
    public String requestId;
    public ObvaDexAdNative.ObvaDexBannerADListener bannerListener;
    public DonewAdTransferInferface transferInterface;
    /**
     * Index into adInfoList that selects the entry this adapter serves. It is passed back with the
     * list on every error report.
     */
    public int position;
    public List<NewAdInfo.DataBean> adInfoList = new ArrayList<>();
    public NewAdInfo.DataBean adInfo;
    /**
     * Empty until excute copies the chosen entry's extra info. It is sent with every dispatched
     * event.
     */
    public String extraInfo = "";
    public Object[] args;
    public static final String showTag = "ShowBaiDuBanner";

    @Override
    public void excute(String tag, Object object) {
        super.excute(tag, object);
        ObvaDexLogUtil.d("excute: " + showTag);
        try {
            //获取请求广告传来的相关参数
            args = (Object[]) object;
            // args must hold, in order: Activity, ObvaDexAD, entry list, banner listener, int
            // index, transfer interface and request id. A wrong type, a too-short array or an
            // out-of-range index throws and lands in the catch below.
            activity = (Activity) args[0];
            obvaDexAd = (ObvaDexAD) args[1];
            adInfoList = (List<NewAdInfo.DataBean>) args[2];
            bannerListener = (ObvaDexAdNative.ObvaDexBannerADListener) args[3];
            position = (int) args[4];
            transferInterface = (DonewAdTransferInferface) args[5];
            requestId = (String) args[6];
            // For example, position 2 selects the third entry of the list, whose union info
            // supplies both the app id and the position id used below.
            adInfo = adInfoList.get(position);
            extraInfo = adInfo.getExtra_info();

            // Registering on the Application means onActivityDestroyed is called for every
            // activity of the app, not just this one, so the method below has to filter.
            activity.getApplication().registerActivityLifecycleCallbacks(this);

            AdView.setAppSid(activity, adInfo.getUnionInfo().getAppId());
            //1.创建视图
            bannerView = new AdView(activity, adInfo.getUnionInfo().getPositionId());
            // 2.设置视图监听
            bannerView.setListener(new AdViewListener() {
                @Override
                public void onAdSwitch() {
                    ObvaDexLogUtil.d("BD banner onAdSwitch: ");
                }

                @Override
                public void onAdShow(JSONObject join) {
                    ObvaDexLogUtil.d("BD banner onAdShow: ");
                    // exads is tied to the show callback, while rads below is tied to ready. Both
                    // carry an empty code and message.
                    dispatchEvent(activity, "exads", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.create("BD Banner:").append(obvaDexAd.getPositionid()).append(":").append("exads").toString());
                }

                @Override
                public void onAdReady(AdView adView) {
                    ObvaDexLogUtil.d("BD banner onAdReady: ");
                    dispatchEvent(activity, "rads", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.create("BD Banner:").append(obvaDexAd.getPositionid()).append(":").append("rads").toString());
                }

                @Override
                public void onAdFailed(String errCode) {
                    ObvaDexLogUtil.d("BD banner onAdFailed: ");
                    // The failure goes first to transferInterface with the list and index. It is
                    // then recorded as rade with code 100019 and the SDK's error string as the
                    // message.
                    transferInterface.onErrorBanner(adInfoList, position, CallBackErrorCode.AdErrorCode.FAIL_AD, errCode, requestId, obvaDexAd.getPositionid());
                    dispatchEvent(activity, "rade", obvaDexAd, adInfo, "100019", errCode + "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.create("BD Banner:").append(obvaDexAd.getPositionid()).append(":").append("rade").toString());
                }

                @Override
                public void onAdClose(JSONObject join) {
                    // The close is relayed to the caller's banner listener before the adclose
                    // event is dispatched.
                    bannerListener.onADClosed();
                    ObvaDexLogUtil.d("BD banner onAdClose: ");
                    dispatchEvent(activity, "adclose", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.create("BD Banner:").append(obvaDexAd.getPositionid()).append(":").append("adclose").toString());
                }

                @Override
                public void onAdClick(JSONObject join) {
                    ObvaDexLogUtil.d("BD banner onAdClick: ");
                    dispatchEvent(activity, "ckads", obvaDexAd, adInfo, "", "", requestId, extraInfo);
                    LogFileUtils.writeLogAsync(AdLogBuilder.create("BD Banner:").append(obvaDexAd.getPositionid()).append(":").append("ckads").toString());
                }
            });
            // 5.返回视图,显示广告视图
            if (obvaDexAd.getView() != null) {
                obvaDexAd.getView().addView(bannerView);
            }
            // radac is sent as soon as setup completes, whatever the later ready or failed
            // callback reports.
            dispatchEvent(activity, "radac", obvaDexAd, adInfo, "", "", requestId, extraInfo);
            LogFileUtils.writeLogAsync("BD Banner:" + obvaDexAd.getPositionid() + ":" + "radac");

        } catch (Throwable e) {
            e.printStackTrace();
            ObvaDexLogUtil.e("BD Banner Exception: " + e.getMessage());
            // Any Throwable during setup is reported as NOAD_EXCEPTION through transferInterface
            // and as rade with code 100016. Fields assigned before the failure keep their new
            // values.
            transferInterface.onErrorBanner(adInfoList, position, CallBackErrorCode.AdErrorCode.NOAD_EXCEPTION, "obtain bannerAD happen exception", requestId, obvaDexAd.getPositionid());
            dispatchEvent(activity, "rade", obvaDexAd, adInfo, "100016", "obtain bannerAD happen exception", requestId, extraInfo);

        }
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // Matching is by local class name, so the destruction of any instance of the same activity
        // class destroys this banner.
        if (this.activity.getLocalClassName().equals(activity.getLocalClassName())) {
            if (bannerView != null) {
                ObvaDexLogUtil.d("BD banner  onActivityDestroyed Ad Object");
                bannerView.destroy();
            }
        }
    }
}
