/*
 * Posts one rewarded-video event as a small JSON object to a caller-supplied URL on a pooled
 * thread and logs the reply. excute reads the URL and the event name from an Object[] argument,
 * builds {"event": name} for the three recognized names, and stores both in fields that the
 * background task reads. The callback overrides only log, and the request made here does not call
 * them.
 */
package com.obvadex.mediation.adload.request;

import com.obvadex.b.DnGlobal;
import com.obvadex.mediation.ad.base.BaseServer;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.obvadex.sdkutils.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 激励广告上传
 */
public class VideoEventUploader extends BaseServer {
    public String url = "";
    public static final String LOG_TAG = "DnPostUpLoadStatusServer";
    public Object[] params;
    public JSONObject eventJson;
    public String eventName;
    public int retryCount = 0;

    @Override
    public void excute(String tag, Object params) {
        super.excute(tag, params);

        try {
            // params must be an Object[] whose first two elements are the URL and the event name
            // as strings. A null name throws in equals, and the catch below ends the call before
            // anything is queued.
            this.params = (Object[]) params;
            this.url = (String) this.params[0];

            eventName = (String) this.params[1];
            eventJson = new JSONObject();

            // Only VIDEO_END, VIDEO_START and VIDEO_PAUSE fill the object. Any other name sends an
            // empty {} body.
            if (eventName.equals("VIDEO_END")) {
                eventJson.put("event", "VIDEO_END");
            } else if (eventName.equals("VIDEO_START")) {
                eventJson.put("event", "VIDEO_START");
            } else if (eventName.equals("VIDEO_PAUSE")) {
                eventJson.put("event", "VIDEO_PAUSE");
            }

            ObvaDexLogUtil.d(LOG_TAG, "signData: " + eventJson.toString());

            ThreadPoolUtils.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    HttpURLConnection httpConn = null;
                    OutputStreamWriter out = null;
                    BufferedReader in = null;
                    String result = "";

                    try {
                        URL url = new URL(VideoEventUploader.this.url);
                        httpConn = (HttpURLConnection) url.openConnection();
                        httpConn.setDoOutput(true);
                        httpConn.setDoInput(true);
                        httpConn.setUseCaches(false);
                        httpConn.setConnectTimeout(DnGlobal.getInstance().httpConnectTimeOut);
                        httpConn.setReadTimeout(DnGlobal.getInstance().httpConnectTimeOut);
                        httpConn.setRequestMethod("POST");
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty("Content-Type", "application/x-java-serialized-object");

                        httpConn.setRequestProperty("Content-Type", "application/json");
                        // Content-Length is the UTF-8 byte count of the same text written below,
                        // so the two must stay in step. For example, {"event":"VIDEO_END"} is 21
                        // bytes.
                        httpConn.setRequestProperty("Content-Length", "" + eventJson.toString().getBytes("UTF-8").length);
                        httpConn.setRequestProperty("Connection", "Keep-Alive");
                        httpConn.connect();

                        // The task reads the shared eventJson field when it runs, so a later
                        // excute on the same instance before this point can replace the event that
                        // gets sent.
                        out = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
                        out.write("" + eventJson.toString());

                        out.flush();
                        // getResponseCode completes the exchange. For a status of 400 or more,
                        // getInputStream throws, and neither the code nor the body is logged.
                        int httpRspCode = httpConn.getResponseCode();
                        in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                        String currentLine = "";
                        while ((currentLine = in.readLine()) != null) {
                            result += currentLine;
                        }

                        ObvaDexLogUtil.d(true, "RewardVideo complete BI upload code:" + httpRspCode);
                        ObvaDexLogUtil.d(true, "RewardVideo complete BI upload content:" + result);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Each resource is closed in its own try, so a failure closing one still
                        // lets the others close.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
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
        ObvaDexLogUtil.d(true, "RewardVideo complete BI upload onError::" + errInfo);
    }

    @Override
    public void onSuccess(String content, int httpCode, Object[] params, String tag) {
        super.onSuccess(content, httpCode, params, tag);
        ObvaDexLogUtil.d(true, "RewardVideo complete BI upload onSuccess::" + content);
    }
}
