/*
 * Forwards an ad event report to the same-named class in the adload.request package through
 * ObvaDexDispatcher, packing every argument into one object array. Any failure is printed and
 * logged, so reporting never throws back into the caller.
 */
package com.obvadex.mediation.util;

import android.content.Context;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.sdkutils.ObvaDexLogUtil;

public class BiUploader {

    public static final String TAG = "BIUploadUtils";

    /**
     * @param eventCode             上传事件的Code
     * @param obvaDexAD              广告单例下载图片，请求广告信息以及点击事件的DnAD对象
     * @param dataBean              广告接口数据
     * @param errCode               服务器返回的错误码
     * @param errMsg                服务器返回的错误信息
     * @param consumingTimeFromUser 耗时
     */
    @SuppressWarnings("unchecked")
    public static void upload(Context context, String eventCode, ObvaDexAD obvaDexAD, NewAdInfo.DataBean dataBean,
                              String isCache, String errCode, String errMsg,
                              String consumingTimeFromUser) {
        try {
            // The array holds the eight parameters in declaration order, from context to
            // consumingTimeFromUser. Adding or reordering a parameter changes what the dispatch
            // target receives at each index.
            ObvaDexDispatcher.dispatcher(com.obvadex.mediation.adload.request.BiUploader.class, new Object[]{context, eventCode, obvaDexAD, dataBean, isCache, errCode, errMsg, consumingTimeFromUser});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ObvaDexLogUtil.d("UpLoadBI: upload BI  exception");
        }
    }

}
