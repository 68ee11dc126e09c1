/*
 * Adapts a KsNativeAd to the ObvaDexAdNativeData interface. The getters read the description, icon
 * and image URLs from the SDK ad, return an empty title, and give a fixed logo, source code and
 * download flag. bindView registers the caller's container and click views with the SDK. Its
 * interaction listener forwards clicks and exposures to the NativeAdListener and uploads a record
 * only while the context's activity is not destroyed. resume and destroy do nothing.
 */
package com.obvadex.mediation.ad.nativeinfo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.NativeAdListener;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.mediation.util.BiUploader;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdData implements ObvaDexAdNativeData {

    public KsNativeAd ksNativeAd;
    public Context context;
    public ObvaDexAD ad;
    public NewAdInfo.DataBean adBean;
    public String requestId;

    public KsNativeAdData(Context context, KsNativeAd ksNativeAd, ObvaDexAD ad, NewAdInfo.DataBean adBean, String requestId) {
        this.context = context;
        this.ksNativeAd = ksNativeAd;
        this.ad = ad;
        this.adBean = adBean;
        this.requestId = requestId;
    }

    @Override
    public String getTitle() {
        // The title is always empty; only the description is taken from the ad.
        return "";
    }

    @Override
    public String getDese() {
        return hasAd() ? ksNativeAd.getAdDescription() : null;
    }

    @Override
    public String getIconUrl() {
        return hasAd() ? ksNativeAd.getAppIconUrl() : null;
    }

    @Override
    public String getImgUrl() {

        // Starts empty rather than null, so with no ad or no images the result is an empty string;
        // otherwise only the first image's URL is used.
        String imgUrl = "";
        if (hasAd()) {
            if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
                imgUrl = ksNativeAd.getImageList().get(0).getImageUrl();
            }

        }
        return imgUrl;
    }

    @Override
    public List<String> getImgList() {

        // Never returns null: one URL per image, in list order, or an empty list when there is no
        // ad or no image list. Example: an ad with two images gives a list of two URLs.
        if (hasAd()) {
            List<String> imgs = new ArrayList<>();

            if (ksNativeAd.getImageList() != null) {
                for (int i = 0; i < ksNativeAd.getImageList().size(); i++) {
                    imgs.add(ksNativeAd.getImageList().get(i).getImageUrl());
                }
            }
            return imgs;
        }

        return new ArrayList<String>();
    }

    /**
     * No-op, so the SDK ad is neither paused nor released here.
     */
    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public String getLogoUrl() {
        return "http://static.ads.example/ad-material/file/99905eb2-23b0-4fbc-86ee-478571bb9885.png";
    }

    @Override
    public int getAdFrom() {
        // Constant source identifier returned for every ad of this adapter.
        return 16;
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

        // adContainer is registered directly, without a wrapper, and the method returns null
        // afterwards.
        ksNativeAd.registerViewForInteraction(adContainer, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd nativeAd) {

                // The callback's own ad argument is checked; if it is null, neither the listener
                // nor the upload runs.
                if (nativeAd != null) {

                    ObvaDexLogUtil.d( "KS Info onADClicked");

                    try {
                        // context is cast to Activity; a non-Activity context throws
                        // ClassCastException, which is caught below, and the click is dropped.
                        // When the activity is destroyed the click is only logged.
                        boolean isDestroyed = DeviceUtils.getInstance().isActivityDestroyed((Activity) context);

                        if (!isDestroyed) {

                            listener.onADClicked();
                            BiUploader.upload(context, "ckads", ad, adBean, "", "", requestId, adBean.getExtra_info());

                            LogFileUtils.writeLogAsync("KS 信息流自渲染:" + ad.getPositionid() + ":ckads 发生了点击" + "_");

                        } else {
                            ObvaDexLogUtil.d("KS Info Activity 被销毁");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onAdShow(KsNativeAd nativeAd) {

                if (nativeAd != null) {
                    ObvaDexLogUtil.d( "KS Info onADExposed!");

                    try {
                        // Same destroyed-activity check as for clicks; the exposure is forwarded
                        // and uploaded only while the activity is alive.
                        boolean isDestroyed = DeviceUtils.getInstance().isActivityDestroyed((Activity) context);

                        if (!isDestroyed) {
                            listener.onADExposed();
                            BiUploader.upload(context, "exads", ad, adBean, "", "", requestId, adBean.getExtra_info());

                            LogFileUtils.writeLogAsync("KS 信息流自渲染:" + ad.getPositionid() + ":exads 曝光成功_");

                        } else {
                            ObvaDexLogUtil.d("KS Info Activity 被销毁");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        return null;
    }

    /**
     * Null check for the SDK ad, used by the description, icon and image getters.
     */
    private boolean hasAd() {
        return ksNativeAd != null;
    }
}
