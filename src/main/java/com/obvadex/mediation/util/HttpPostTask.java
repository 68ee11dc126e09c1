/*
 * Runnable that performs one POST and reports back on the global handler. run writes the body as
 * UTF-8 and reads the whole reply. If caller args were given, it posts a ResponseTask holding
 * itself and the reply; otherwise it calls onSuccess directly with the reply as the only arg. Any
 * failure, including an error status that makes getInputStream throw, goes to onError with the
 * formatted stack trace and the last known response code.
 */
package com.obvadex.mediation.util;

import com.obvadex.b.DnGlobal;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpPostTask implements Runnable {
    public final String url;
    public final String body;
    /**
     * Whether this is null decides between handing the reply to ResponseTask and calling onSuccess
     * directly.
     */
    public final Object[] args;
    public final IhttpCallBack callback;
    public final String tag;
    /**
     * Joined with tag as tag + "_action:" + action to form the label that both callbacks receive.
     */
    public final String action;


    public HttpPostTask(String url, String body, Object[] args, IhttpCallBack callback, String tag, String action) {
        this.url = url;
        this.body = body;
        this.args = args;
        this.callback = callback;
        this.tag = tag;
        this.action = action;
    }

    @Override
    public void run() {
        String result = "";
        HttpURLConnection httpURLConnection = null;
        //返回的code
        int responseCode = 200;
        // responseCode starts at 200, so a failure before the status is read reports 200 to
        // onError.
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setConnectTimeout(DnGlobal.getInstance().httpConnectTimeOut);
            httpURLConnection.setReadTimeout(DnGlobal.getInstance().httpConnectTimeOut);
            httpURLConnection.setRequestMethod("POST");//set http request method is Post
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
            // This second call replaces the Content-Type set just above, so the request goes out
            // as application/json.
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // The length is counted in UTF-8 bytes to match the writer's encoding; "é", for
            // example, counts as 2.
            httpURLConnection.setRequestProperty("Content-Length", body.getBytes("UTF-8").length + "");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.connect();
            /**
             * post的时候是将数据写入到输出流,get是从输入流中读取
             */
            OutputStreamWriter osw = new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8");

            osw.write(body + "");
            //刷新流
            osw.flush();
            osw.close();
            // Reading the status after the writer is closed completes the request, and the code is
            // kept for onError if reading the reply then fails.
            responseCode = httpURLConnection.getResponseCode();
            // The reply is decoded with the platform default charset, and its lines are joined
            // without separators.
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String line;
            //读取服务器返回的输入流
            while ((line = reader.readLine()) != null) {
                result = result + line;
            }
            reader.close();
            if (args != null) {
                ObvaDexGlobal.getInstance().globalHandler.post(new ResponseTask(this, result));
            } else {
                final String finalResponse = result;
                // Even without caller args, the success path passes a one-element array holding
                // the reply, and it always reports 0 as the numeric argument.
                final Object[] finalArgs = new Object[]{result};
                ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(finalResponse, 0, finalArgs, tag + "_action:" + action);
                    }
                });
            }
        } catch (final Throwable e) {
            e.printStackTrace();
            ObvaDexLogUtil.e("请求服务器返回的错误信息为：" + e.getMessage());
            final int finalErrorCode = responseCode;
            // The error callback also runs on the global handler and receives the original args,
            // which may be null.
            ObvaDexGlobal.getInstance().globalHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(StackTraceUtil.formatStackTrace(e), finalErrorCode, 0, args, tag + "_action:" + action);
                }
            });
        } finally {
            // The connection is released on both the success path and the failure path.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }


}
