package com.obvadex.mediation.adload.request;

import android.content.Context;

import com.obvadex.b.DnGlobal;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.mediation.ad.base.BaseServer;
import com.obvadex.mediation.util.DeviceInfoUtils;
import com.obvadex.mediation.util.HttpClientUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;

public class InitServer extends BaseServer {

    public static final String TAG = "ObvaDexInitServer";

    public Context context;

    public Object[] args;

    public String url;


    @Override
    public void excute(String tag, Object params) {
        try {

            // The argument must be an Object[] whose first element is a Context; any other shape
            // throws here and ends in the catch below.
            args = (Object[]) params;
            context = (Context) args[0];
            // The SDK version is scaled by 100 and truncated, so 1.25 becomes 125, and appv must
            // parse as an integer.
            url = ObvaDexGlobal.getInstance().initUrl + "?sdkver=" + (int) (DnGlobal.sdkVersion * 100.0) +
                    "&pkgname=" + ObvaDexGlobal.getInstance().packagename +
                    "&pkgver=" + Integer.parseInt(ObvaDexGlobal.getInstance().appv) +
                    "&imei=" + DeviceInfoUtils.getImei(context) +
                    "&dpid=" + ObvaDexGlobal.getInstance().androidid +
                    "&mac=" + DeviceInfoUtils.getMacAddress2(context) +
                    "&suuid=" + ObvaDexGlobal.getInstance().suuid;

            ObvaDexLogUtil.d(true, "initUrl：" + url);
            //初始化请求
            HttpClientUtils.fetchInitConfig(url);
        } catch (Exception e) {
            e.printStackTrace();
            ObvaDexLogUtil.w("init 发生了异常：" + e.getMessage());
        }
    }

    @Override
    public void onError(String error_code, int network_code, int network_error_code, Object[] args, String desc) {
        super.onError(error_code, network_code, network_error_code, args, desc);
    }


    @Override
    public void onSuccess(String url, int network_code, Object[] args, String result) {
        super.onSuccess(url, network_code, args, result);
        ObvaDexLogUtil.d("init success");
    }
}
