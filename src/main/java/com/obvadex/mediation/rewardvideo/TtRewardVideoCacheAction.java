/*
 * Caches a TT reward video for one entry of an ad list through the TtRewardVideoPreloader
 * singleton and reports failures to the caller. excute unpacks a positional Object[] into public
 * fields and picks the entry at index. It logs the entry's union app and position ids, hands the
 * entry with the cache listener and a CacheCallBack to the preloader, then dispatches "radac".
 * Later failures are forwarded to transferInterface while the activity is alive. Setup throws are
 * forwarded with a TT exception code and then emitted as "rade" and "adep" events.
 */
package com.obvadex.mediation.rewardvideo;

import android.app.Activity;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CacheCallBack;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.adcache.TtRewardVideoPreloader;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.List;

/**
 * TT激励视频缓存主逻辑
 */
public class TtRewardVideoCacheAction extends AdBaseAdapter {

    /**
     * Given to the preloader; each failure path first checks whether it was destroyed.
     */
    public Activity activity;
    //必选参数：Ad
    public ObvaDexAD obvaDexAd;
    //必选：Ad 列表
    public List<NewAdInfo.DataBean> adList;
    //当前广告的Postion
    public int index = 0;
    //当前广告
    public NewAdInfo.DataBean adData;
    //缓存回调 用于通知调用者结果
    public ObvaDexAdNative.RewardVideoAdCacheListener cacheListener;
    //错误结果回传接口
    public DonewAdTransferInferface transferInterface;
    //请求TAG
    public String tag;
    /**
     * Passed to the preloader and returned to transferInterface in every failure report.
     */
    public MyObvaDexAdNative adNative;
    //传入参数
    public Object[] params;
    /**
     * Read from the chosen entry and attached to each event; it is null if setup threw first.
     */
    public String extraInfo;

    /**
     * params holds 8 items: 0 Activity, 1 ObvaDexAD, 2 ad list, 3 cache listener, 4 Integer index,
     * 5 transfer interface, 6 tag, 7 MyObvaDexAdNative. A wrong type or a shorter array throws into
     * the catch.
     */
    @Override
    public void excute(String className, Object params) {
        // Outside the try, so its exceptions escape to the caller.
        super.excute(className, params);

        // Logged before any parameter is checked, so it appears even when setup fails.
        ObvaDexLogUtil.d("excute: RewardVideoCacheTT ");

        try {
            this.params = (Object[]) params;
            this.activity = (Activity) this.params[0];
            //参数获取
            this.obvaDexAd = (ObvaDexAD) this.params[1];
            this.adList = (List<NewAdInfo.DataBean>) this.params[2];
            // Throws into the catch if the element is null or not an Integer.
            this.index = (int) this.params[4];
            //取当前广告信息DataBean
            adData = this.adList.get(index);
            this.cacheListener = (ObvaDexAdNative.RewardVideoAdCacheListener) this.params[3];
            this.transferInterface = (DonewAdTransferInferface) this.params[5];
            this.tag = (String) this.params[6];
            this.adNative = (MyObvaDexAdNative) this.params[7];
            this.extraInfo = adData.getExtra_info();

            // Runs after every field is set, so a null union info throws here and that error is
            // forwarded with the entry known.
            ObvaDexLogUtil.d(true, "TT appid:" + adData.getUnionInfo().getAppId());
            ObvaDexLogUtil.d(true, "TT position:" + adData.getUnionInfo().getPositionId());

            TtRewardVideoPreloader.getInstance().loadRewardVideo(activity, obvaDexAd, adData, tag, adNative, cacheListener, new CacheCallBack() {
                @Override
                public void fail(String error) {
                    // May run after excute returned; every failure is logged here, even when the
                    // activity is already gone.
                    ObvaDexLogUtil.d("TT Video 缓存失败:" + error);
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // Uses the fields as they are when the callback fires, with code 100014.
                        transferInterface.onErrorRewardVideoCache(adList, index, 100014, error, tag, obvaDexAd.getPositionid(), cacheListener, adNative);
                    } else {
                        ObvaDexLogUtil.d("TT 激励视频缓存失败 当前Activity已经被销毁！ ");
                    }
                }

                @Override
                public void success() {
                    // Only logs; the preloader received the cacheListener directly.
                    ObvaDexLogUtil.d("TT Video 缓存成功！");
                }
            });
            // Sent once the preload call returns, before its asynchronous result is known.
            dispatchEvent(activity, "radac", obvaDexAd, adData, "", "", tag, extraInfo);
        } catch (Throwable e) {
            String message = StackTraceUtil.getStackTrace(e);
            // Errors are caught too; the error is forwarded only when logIfActivityDestroyed
            // returns false and transferInterface is non-null.
            if (!AdLogBuilder.create("TTRewardVideoCache:", message).logIfActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorRewardVideoCache(adList, index, AdErrorCode.SDKTTREWARDCACHEEXP, message, tag, obvaDexAd.getPositionid(), cacheListener, adNative);
                }
            }
            // Both events go out on every caught throw with code "100061"; "adep" carries no ad or
            // entry.
            dispatchEvent(activity, "rade", obvaDexAd, adData, "100061", message, tag, extraInfo);
            dispatchEvent(activity, "adep", null, null, "100061", message, tag, extraInfo);

        }
    }

}
