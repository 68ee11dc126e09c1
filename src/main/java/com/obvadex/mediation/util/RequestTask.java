/*
 * POSTs a JSON body to a URL with HttpURLConnection, reads the whole reply and reports the outcome
 * by posting a result task, given this RequestTask, to ObvaDexGlobal's globalHandler. A reply
 * whose "result" field is 1 counts as success. Any other value, or a body that is not JSON, goes
 * to ResultErrorTask, and an exception goes to ExceptionTask.
 */
package com.obvadex.mediation.util;

import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class RequestTask implements Runnable {
    public final Object[] args;
    public final String requestBody;
    public final String tag;
    public final IhttpCallBack callback;
    public final String url;

    public RequestTask(String url, String requestBody, Object[] args, IhttpCallBack iHttpListener, String tag) {
        this.url = url;
        this.requestBody = requestBody;
        this.args = args;
        this.callback = iHttpListener;
        this.tag = tag;
    }

    @Override
    public void run() {
        //真正的联网操作
        HttpURLConnection httpURLConnection = null;
        String result = "";
        // code and httpCode keep these defaults if an exception strikes before they are assigned:
        // a failed connect posts ExceptionTask with code 0 and httpCode 200.
        int code = 0;
        int httpCode = 200;
        try {
            //1.通过url获取HttpURLConnection对象
            URL url = new URL(this.url);
            httpURLConnection = (HttpURLConnection) url.openConnection();

            //2.设置httpURLConnection属性
            // 2.1设置是否允许输出和输入（Post需要输出）
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            // 2.2设置超时时间
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            // 2.3设置访问方式
            httpURLConnection.setRequestMethod("POST");
            //2.4 设置头部信息
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // The length is the UTF-8 byte count, matching the writer below. "中" is one char but
            // three bytes, so a char count would come out too short.
            httpURLConnection.setRequestProperty("Content-Length", requestBody.getBytes("UTF-8").length + "");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            //3.连接至服务器
            httpURLConnection.connect();

            //4.数据写入 写入数据
            //获取请求输出流
            OutputStream outputStream = httpURLConnection.getOutputStream();

            //将请求内容写入到流中
            OutputStreamWriter out = new OutputStreamWriter(
                    outputStream, "UTF-8");
            //将要传递的数据写入数据输出列
            out.write(requestBody + "");
            out.flush();
            out.close();

            //5.接收请求数据
            httpCode = httpURLConnection.getResponseCode();
            // For an HTTP status of 400 or above, getInputStream throws. The body is then not
            // read, and ExceptionTask gets the real httpCode with code still 0.
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String line = null;
            // readLine drops line breaks, so a multi-line body is joined into one line before
            // parsing.
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            reader.close();
            ObvaDexLogUtil.d(true, "Server Yq 请求服务器返回的Code为：" + httpCode + "——Content为:" + AdParamFormatter.format(result));
            String message = "";
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                //6.请求成功或失败的回调操作
                code = jsonObject.optInt("result");
                message = jsonObject.optString("message");
            } catch (Throwable e) {
                e.printStackTrace();
                ObvaDexLogUtil.d(true, "json解析：" + StackTraceUtil.getStackTrace(e));
                // A body that is not JSON leaves message empty and code 0, which sends it down the
                // error path.
                code = 0;
            }
            ObvaDexLogUtil.d(true, "json解析 code值：" + code);
            // Only result == 1 is success; a missing result reads as 0 through optInt and counts
            // as failure.
            if (code == 1) {
                //请求成功
                ObvaDexLogUtil.d(true, "引擎服务器请求成功 code值：" + code);
                //通过全局Handler回调
                if (args == null) {
                    ObvaDexGlobal.getInstance().globalHandler.post(new ResultWithArgsTask(this, result, httpCode, new Object[]{result}));
                } else {
                    ObvaDexGlobal.getInstance().globalHandler.post(new ResultSuccessTask(this, result, httpCode));
                }


            } else {
                //请求失败 回调
                ObvaDexGlobal.getInstance().globalHandler.post(new ResultErrorTask(this, message, code, httpCode));
            }
            httpURLConnection.disconnect();


        } catch (Throwable e) {
            e.printStackTrace();
            ObvaDexLogUtil.e("Request Exception：" + StackTraceUtil.getStackTrace(e));
            ObvaDexGlobal.getInstance().globalHandler.post(new ExceptionTask(this, code, httpCode));
        } finally {
            if (httpURLConnection != null) {
                // Disconnecting here also releases the connection when an exception skipped the
                // disconnect above.
                httpURLConnection.disconnect();
            }
        }
    }
}
