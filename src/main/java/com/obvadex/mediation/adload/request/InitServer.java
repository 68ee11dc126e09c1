/*
 * Builds an init request URL from global SDK settings and device identifiers, then passes it to
 * the HTTP helper to fetch the init configuration. excute expects params to be an Object array
 * whose first element is a Context. Any cast, parse or lookup failure is caught and logged, so the
 * caller never sees an exception. onError defers to the base class; onSuccess does too and then
 * logs.
 */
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

            args = (Object[]) params;
            // args[0] must be a Context; it is used below to read the IMEI and the MAC address.
            context = (Context) args[0];
            // The SDK version is scaled by 100 and truncated to an int, so 1.25 becomes 125. appv
            // must parse as an integer, or NumberFormatException goes to the catch.
            url = ObvaDexGlobal.getInstance().initUrl + "?sdkver=" + (int) (DnGlobal.sdkVersion * 100.0) +
                    "&pkgname=" + ObvaDexGlobal.getInstance().packagename +
                    "&pkgver=" + Integer.parseInt(ObvaDexGlobal.getInstance().appv) +
                    "&imei=" + DeviceInfoUtils.getImei(context) +
                    "&dpid=" + ObvaDexGlobal.getInstance().androidid +
                    "&mac=" + DeviceInfoUtils.getMacAddress(context) +
                    "&suuid=" + ObvaDexGlobal.getInstance().suuid;

            ObvaDexLogUtil.d(true, "initUrl：" + url);
            //初始化请求
            HttpClientUtils.fetchInitConfig(url);
        } catch (Exception e) {
            e.printStackTrace();
            // A non-Context first argument, a non-numeric app version or an empty params array all
            // end here, and then no fetch is made.
            ObvaDexLogUtil.w("init 发生了异常：" + e.getMessage());
        }
    }

    @Override
    public void onError(String msg, int code, int httpCode, Object[] args, String tag) {
        super.onError(msg, code, httpCode, args, tag);
    }


    @Override
    public void onSuccess(String body, int code, Object[] args, String tag) {
        super.onSuccess(body, code, args, tag);
        ObvaDexLogUtil.d("init success");
    }
}
