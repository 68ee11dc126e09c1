/*
 * Adapts a NativeUnifiedADData ad to the ObvaDexAdNativeData interface. The content getters
 * forward to the SDK ad and return null when it is absent, while the logo, source code and
 * download flag are fixed. bindView wraps the caller's container in a NativeAdContainer, binds the
 * ad to it, and registers an event listener. That listener forwards exposure and click to the
 * caller's NativeAdListener and uploads error, exposure and click records with the stored ad,
 * entry and request id.
 */
package com.obvadex.mediation.ad.nativeinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.NativeAdListener;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.mediation.util.BiUploader;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtNativeAdData implements ObvaDexAdNativeData {

    /**
     * May be null; the getters, resume and destroy check it through hasAd before use.
     */
    public NativeUnifiedADData nativeAd;
    public Context context;
    public ObvaDexAD ad;
    public NewAdInfo.DataBean adBean;
    public String requestId;

    public GdtNativeAdData(Context context, NativeUnifiedADData nativeAd, ObvaDexAD ad, NewAdInfo.DataBean adBean, String requestId) {
        this.context = context;
        this.nativeAd = nativeAd;
        this.ad=ad;
        this.adBean=adBean;
        this.requestId=requestId;
    }

    @Override
    public String getTitle() {
        return hasAd() ? nativeAd.getTitle() : null;
    }

    @Override
    public String getDese() {
        return hasAd() ? nativeAd.getDesc() : null;
    }

    @Override
    public String getIconUrl() {
        if (hasAd()) {
            return nativeAd.getIconUrl();
        }
        return null;
    }

    @Override
    public String getImgUrl() {
        return hasAd() ? nativeAd.getImgUrl() : null;
    }

    @Override
    public List<String> getImgList() {
        return hasAd() ? nativeAd.getImgList() : null;
    }

    @Override
    public String getLogoUrl() {
        // Fixed logo URL, the same for every ad of this adapter.
        return "http://static.ads.example/ad-material/images/zkp1JsToJU37lxHCBCzosOHT7USjRolu2Qgx5D7n.png";
    }

    @Override
    public int getAdFrom() {
        // Constant source identifier returned for every ad of this adapter.
        return 5;
    }

    /**
     * 是否为下载类型广告
     *
     * @return true：是下载类广告 false: 非下载类广告
     */
    @Override
    public boolean isAPP() {
        // Returns true whatever kind of ad the SDK delivered.
        return true;
    }

    @Override
    public void onADExposed(View view) {

    }

    @Override
    public void onADClicked(View view) {

    }

    @Override
    public View bindView(Context context, ViewGroup adContainer, FrameLayout imageFrame, List<View> clickViews, NativeAdListener listener) {

        // The new container takes the caller's container's place in its parent, with a copy of its
        // layout params, and the caller's container becomes its child. adContainer must already
        // have a parent; otherwise getParent yields null and removeView throws.
        NativeAdContainer container = new NativeAdContainer(context);

        ViewGroup.LayoutParams lp = adContainer.getLayoutParams();
        ViewGroup.LayoutParams olp = new ViewGroup.LayoutParams(lp);
        ViewGroup parent = (ViewGroup) adContainer.getParent();
        parent.removeView(adContainer);
        parent.addView(container, olp);
        container.addView(adContainer);

        // 0x0 layout params, handed to bindAdToView along with the caller's click views.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(0, 0);

        nativeAd.bindAdToView(context, container, linearParams, clickViews);

        //设置广告事件监听
        nativeAd.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADError(AdError error) {

                // Upload and logging failures are caught and printed, so they do not propagate out
                // of the SDK callback.
                try {
                    BiUploader.upload(context, "rade", ad, adBean, error.getErrorCode() + "", error.getErrorMsg(),requestId,adBean.getExtra_info());

                    LogFileUtils.writeLogAsync("GDT 信息流自渲染返回错误:" + ad.getPositionid() + "_BI代码_radfe 失败信息：" + error.getErrorMsg() + "__");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onADExposed() {

                ObvaDexLogUtil.d("GDT Info onADExposed!");

                try {
                    // The listener is optional; the upload and the log entry still happen without
                    // it.
                    if (listener != null) {
                        listener.onADExposed();
                    }
                    BiUploader.upload(context, "exads", ad, adBean, "", "",requestId,adBean.getExtra_info());

                    LogFileUtils.writeLogAsync("GDT 信息流自渲染:" + ad.getPositionid() + ":exads 曝光成功_");
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onADClicked() {

                ObvaDexLogUtil.d("GDT Info onADClicked");

                try {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                    BiUploader.upload(context, "ckads", ad, adBean, "", "",requestId,adBean.getExtra_info());

                    LogFileUtils.writeLogAsync("GDT 信息流自渲染:" + ad.getPositionid() + ":ckads 发生了点击" + "_");
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });

        // Returns null: the ad is shown by reparenting adContainer inside the bound container, not
        // by returning a new view.
        return null;
    }

    @Override
    public void resume() {
        if (hasAd()) {
            nativeAd.resume();
        }
    }

    @Override
    public void destroy() {
        if (hasAd()) {
            nativeAd.destroy();
        }
    }

    /**
     * Single null check shared by the getters and lifecycle methods.
     */
    private boolean hasAd() {
        return nativeAd != null;
    }
}
