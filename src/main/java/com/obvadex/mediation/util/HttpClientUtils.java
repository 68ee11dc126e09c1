/*
 * Network helpers that install the platform's default TLS socket factory for the whole process,
 * queue POSTs as HttpPostTask jobs on the shared thread pool, and fetch the init configuration
 * with a GET. fetchInitConfig reads the body through readStream and checks that msg is OK. It
 * stores the init object in DnGlobal and caches the body, its hash and the fetch time through
 * SdkCacheUtils only when the body's hash differs from the cached one. It then sets the stored
 * use-cache value: -1 on the first run, otherwise the server's usecache field.
 */
package com.obvadex.mediation.util;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.utils.SdkCacheUtils;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.obvadex.sdkutils.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class HttpClientUtils {
    public static final String TAG = "AppHttpClient";



    /**
     * Delegates to installDefaultTrustManagers and throws the same checked exceptions if the SSL
     * context cannot be created or initialised.
     */
    public static void useDefaultTrustManagers() throws KeyManagementException, NoSuchAlgorithmException {

        HttpClientUtils.installDefaultTrustManagers();
    }

    public static void installDefaultTrustManagers() throws KeyManagementException, NoSuchAlgorithmException {

        // Use the platform's default trust managers to validate certificate chains

        SSLContext sc = SSLContext.getInstance("SSL");

        // Null key managers, trust managers and random source make init fall back to the platform
        // defaults.
        sc.init(null, null, null);

        // This sets the factory for every HttpsURLConnection created afterwards in the process,
        // not only for connections opened here.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

    }

    /**
     * 开启一个异步请求
     */
    public static void postAsync(final String url, final String body, final String action, final IhttpCallBack callBack, final Object[] extra, String tag) {
        // Returns at once; the request runs on a pool thread, and HttpPostTask later reports the
        // result on the global handler with the tag and action joined into one label.
        ThreadPoolUtils.getInstance().execute(new HttpPostTask(url, body, extra, callBack, tag, action));
    }


    /**
     * 获取初始化的参数
     */
    public static void fetchInitConfig(final String url) {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpConnection = null;
                InputStream inputStream = null;
                try {
                    httpConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpConnection.setRequestMethod("GET");
                    // The same configured value bounds both the connect step and each read.
                    httpConnection.setConnectTimeout(DnGlobal.getInstance().httpConnectTimeOut);
                    httpConnection.setReadTimeout(DnGlobal.getInstance().httpConnectTimeOut);
                    httpConnection.connect();
                    final int resultCode = httpConnection.getResponseCode();
                    ObvaDexLogUtil.d(true, "Init resultCode: " + resultCode + "");
                    // Any status other than 200 is only logged, and the cached config stays as it
                    // was.
                    if (resultCode == 200) {
                        //打印返回的内容
                        inputStream = httpConnection.getInputStream();
                        String resultContent = readStream(inputStream);
                        ObvaDexLogUtil.d(true, "init resultContent:" + resultContent);

                        JSONObject response = new JSONObject(resultContent);
                        // getString throws when msg is missing, and the outer catch logs that; a
                        // msg other than OK skips all caching.
                        if (response.getString("msg").equals("OK")) {
                            JSONObject dataObject = response.optJSONObject("data");
                            if (dataObject != null) {
                                final JSONObject initObject = dataObject.optJSONObject("init");
                                if (initObject != null) {
                                    try {
                                        String haseCode = SdkCacheUtils.getInstance().getValue(DnGlobal.getInstance().initGetValueHashKey);
                                        // The String hashCode of the whole response body is the
                                        // change marker, so a difference anywhere in the response,
                                        // even outside init, counts as new config.
                                        String obtainCode = (resultContent.hashCode() + "");
                                        ObvaDexLogUtil.d("haseCode:" + haseCode + "_" + "obtainCode:" + obtainCode);
                                        // Only a changed body is stored: the init values go to
                                        // DnGlobal, and the new hash, the raw body and the fetch
                                        // time in epoch seconds go to the cache.
                                        if (!haseCode.equals(obtainCode)) {
                                            DnGlobal.setInitValue(initObject);
                                            SdkCacheUtils.getInstance().setValue(DnGlobal.getInstance().initGetValueHashKey, resultContent.hashCode() + "");
                                            SdkCacheUtils.getInstance().setValue(DnGlobal.getInstance().initGetValueKey, resultContent);
                                            SdkCacheUtils.getInstance().setIntValue(DnGlobal.getInstance().useCacheTimeKey, (int) (System.currentTimeMillis() / 1000));
                                        }

                                        // On the first run, use-cache is forced to -1 and the
                                        // first-run flag is cleared in memory and in storage.
                                        // Later runs copy data.usecache instead, and optInt yields
                                        // 0 when that field is absent.
                                        if (DnGlobal.getInstance().isFirstRunning) {
                                            //如果是首次 则不 usercache设置为-1 表示不能使用
                                            SdkCacheUtils.getInstance().setIntValue(DnGlobal.getInstance().useCacheKey, -1);
                                            DnGlobal.getInstance().isFirstRunning = false;
                                            SdkCacheUtils.getInstance().setBooleanValue("isFirstRunning", false);
                                            // Re-reading from storage with a default of true makes
                                            // the in-memory flag match what was actually
                                            // persisted.
                                            DnGlobal.getInstance().isFirstRunning = SdkCacheUtils.getInstance().getBooleanValue("isFirstRunning", true);
                                            ObvaDexLogUtil.d("isFirstRunning:" + DnGlobal.getInstance().isFirstRunning);
                                        } else {
                                            int usecacheValue = dataObject.optInt("usecache");
                                            ObvaDexLogUtil.d("update usercacheValue:" + usecacheValue);
                                            SdkCacheUtils.getInstance().setIntValue(DnGlobal.getInstance().useCacheKey, usecacheValue);
                                        }
                                    } catch (Throwable e) {
                                        // Failures while caching stay inside this block and do not
                                        // reach the outer handler's error log.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        ObvaDexLogUtil.e("init params method fail but not affect sdk function ");
                    }
                } catch (Throwable e) {
                    ObvaDexLogUtil.e("init exception=============" + StackTraceUtil.formatStackTrace(e));
                    e.printStackTrace();

                } finally {
                    // Both cleanups are guarded because either object may still be null when
                    // opening the URL or connecting failed.
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * 从服务器 读取返回的字符串
     */
    public static String readStream(InputStream inputStream) {
        String resultString = "";
        try {
            // The body is decoded as UTF-8, and lines are joined without separators, so "a\nb"
            // becomes "ab".
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            resultString = sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is set only after the whole stream is read, so any read or decode error
        // returns the empty string instead of partial text.
        return resultString;
    }

    public static class TrustAllManager implements TrustManager, X509TrustManager {
        public boolean isServerTrusted(X509Certificate[] certs) {

            return true;

        }

        public boolean isClientTrusted(X509Certificate[] certs) {

            return true;

        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) {

            // Don't do anything.

        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) {

            // Don't do anything.

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {

            return null;

        }
    }

}
