/*
 * Sends a GET to a given URL on a pooled thread and logs the response code and body. excute takes
 * the URL from params, either the first element of an Object[] or the result of toString, and
 * stores it in the url field, which the background task reads when it runs. The onError and
 * onSuccess overrides only log, and the request made in excute does not call them.
 */
package com.obvadex.mediation.adload.request;

import com.obvadex.b.DnGlobal;
import com.obvadex.mediation.ad.base.BaseServer;
import com.obvadex.mediation.util.AdParamFormatter;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.obvadex.sdkutils.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务状态上报
 */
public class ServerStatusReporter extends BaseServer {
    public static final String LOG_TAG = "DoNewUpLoadStatus_Serve";
    public String url = "";

    @Override
    public void excute(String tag, Object params) {
        super.excute(tag, params);

        try {

            // The field is read later by the pooled task, so calling excute again on the same
            // instance before that task starts can change which URL it requests.
            if (params instanceof Object[])
                this.url = ((Object[]) params)[0].toString();
            else
                this.url = params.toString();


            ThreadPoolUtils.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    HttpURLConnection httpConn = null;
                    String result = "";

                    try {
                        URL url = new URL(ServerStatusReporter.this.url);
                        httpConn = (HttpURLConnection) url.openConnection();
                        httpConn.setConnectTimeout(DnGlobal.getInstance().httpConnectTimeOut);
                        httpConn.setReadTimeout(DnGlobal.getInstance().httpConnectTimeOut);
                        httpConn.setRequestProperty("Accept-Encoding", "");
                        httpConn.connect();
                        // Lines are joined without separators, so a body with the lines "a" and
                        // "b" is logged as "ab". An error status of 400 or above makes
                        // getInputStream throw, and the catch logs the URL.
                        BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                        String currentLine = "";
                        while ((currentLine = in.readLine()) != null) {
                            result += currentLine;
                        }

                        ObvaDexLogUtil.d(true, "Server yq code:" + httpConn.getResponseCode() + "_Server yq  content:" + result);

                    } catch (Throwable e) {
                        e.printStackTrace();
                        ObvaDexLogUtil.w(LOG_TAG, "excute: 访问发生了异常！:" + ServerStatusReporter.this.url);
                    } finally {
                        // The connection is released whether the request succeeded or failed.
                        if (httpConn != null) {
                            httpConn.disconnect();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errInfo, int type, int httpCode, Object[] params, String tag) {
        super.onError(errInfo, type, httpCode, params, tag);
        ObvaDexLogUtil.d(true, "Server yq onError errInfo :" + errInfo);
    }

    @Override
    public void onSuccess(String content, int httpCode, Object[] params, String tag) {
        super.onSuccess(content, httpCode, params, tag);
        // Formatting errors are caught so malformed content cannot escape the success callback.
        try {
            ObvaDexLogUtil.d(true, "Server yq onSuccess:content :" + AdParamFormatter.format(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
