/*
 * Builds request payloads for the ad servers and sends load failures to the app's listener.
 * mapToJsonString and mapToJsonObject write flat maps as JSON text by hand, leaving any value that
 * already starts like a JSON object unquoted. buildBidRequest reads device and app fields from the
 * ObvaDexGlobal and DnGlobal singletons and clears the shared isFirst flag, so the order of bid
 * requests across the process decides which one carries open_type 0. excute and the two HTTP
 * callbacks do nothing here; subclasses override them.
 */
package com.obvadex.mediation.ad.base;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CallBackErrorCode;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.mediation.util.DeviceInfoUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 通用 广告请求的方法封装
 */
public class BaseServer extends EventBase implements IhttpCallBack {
    public static final String TAG_SERVER = "HHBaseServer";


    /**
     * 对map进行拼接json字符串
     */
    public String mapToJsonString(Map<String, ?> map) {
        //拼接json字符串
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // A null or empty map yields "{}".
        if (map != null && map.size() > 0) {
            for (Object key : map.keySet()) {
                sb.append("\"" + key + "\"");
                sb.append(":");
                // Concatenation turns a null value into the text "null", so the emptiness test
                // below never catches a null; it is written as the quoted string "null".
                String item = map.get(key) + "";
                // Text starting with "{" is treated as nested JSON and written raw; everything
                // else is escaped and quoted, numbers included. Example: {a=1, b={"x":2}} gives
                // {"a":"1","b":{"x":2}}, in the map's iteration order.
                if (!TextUtils.isEmpty(item) && item.startsWith("{")) {
                    sb.append(map.get(key));
                } else {
                    sb.append(JSONObject.quote(String.valueOf(map.get(key))));
                }
                sb.append(",");
            }
            // Each entry ends with a comma, and the last one is overwritten with the closing
            // brace.
            sb.setCharAt(sb.length() - 1, '}');

        } else {
            sb.append("}");
        }
        return sb.toString();
    }

    /**
     * 对map进行拼接json字符串
     */
    public String mapToJsonObject(Map<String, Object> map) {
        //拼接json字符串
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (map != null && map.size() > 0) {
            for (Object key : map.keySet()) {
                // The action value is written raw in both branches and never quoted, so it must
                // already be valid JSON text, such as {"like":true} or a number.
                if (key.equals("action")) {
                    //Bi 上传action 如果是Json串则 不需要对拼接的内容添加引号 例如 {"like":true}
                    sb.append("\"" + key + "\"");
                    sb.append(":");
                    String item = map.get(key) + "";
                    if (!TextUtils.isEmpty(item) && item.startsWith("{")) {
                        sb.append(map.get(key));
                    } else {
                        sb.append(map.get(key));
                    }
                } else {
                    sb.append("\"" + key + "\"");
                    sb.append(":");
                    String item = null;
                    try {
                        // toString throws on a null value; the catch leaves item null, so the
                        // value goes to the quoted branch and is written as the string "null".
                        item = map.get(key).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ObvaDexLogUtil.d(true, "BI upload vaule is null");
                    }
                    if (!TextUtils.isEmpty(item) && item.startsWith("{")) {
                        //Bi 上传action 如果是Json串则 不需要对拼接的内容添加引号 例如 {"like":true}
                        sb.append(map.get(key));
                    } else {
                        sb.append(JSONObject.quote(String.valueOf(map.get(key))));
                    }
                }
                sb.append(",");
            }
            sb.setCharAt(sb.length() - 1, '}');

        } else {
            sb.append("}");
        }
        return sb.toString();
    }


    /**
     * 构建广告BidRequest
     */
    public String buildBidRequest(Context context, int w, int h, ObvaDexAD obvaDexAD, int placeAttribute, int renderType) {
        // Stays empty if any step throws, so callers get "" rather than a partial request.
        String ret = "";
        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject impObject = new JSONObject();

            //广告位信息
            if (TextUtils.isEmpty((obvaDexAD.getPositionid() + "")) || obvaDexAD.getPositionid() == null) {
            } else {
                impObject.put("position", obvaDexAD.getPositionid());
            }
            // A zero width or height is left out of imp. The device block below then sends the
            // screen size instead: w 0 on a 1080-wide screen gives device w 1080.
            if (w == 0) {
            } else {
                impObject.put("w", w);
            }
            if (h == 0) {
            } else {
                impObject.put("h", h);
            }
            impObject.put("ads_count", obvaDexAD.getCount());
            impObject.put("place_attribute", placeAttribute);
            impObject.put("render_type", renderType);
            // isFirst lives in the global singleton, so only the first bid request in the process
            // sends open_type 0 and every later one sends 1. The flag is cleared before the rest
            // is built, so it stays cleared even if a later step throws.
            if (ObvaDexGlobal.getInstance().isFirst) {
                ObvaDexGlobal.getInstance().isFirst = false;
                impObject.put("open_type", 0);
            } else {
                impObject.put("open_type", 1);
            }
            jsonObject.put("imp", impObject);


            //设备信息
            JSONObject deviceObject = new JSONObject();
            // 常规字段
            deviceObject.put("os", 2);
            deviceObject.put("imei", DeviceInfoUtils.getImei(context));
            deviceObject.put("imsi", DeviceInfoUtils.getImsi(context));
            deviceObject.put("dpid", ObvaDexGlobal.getInstance().androidid);   //dpid 和androidid保持一致
            deviceObject.put("androidid", ObvaDexGlobal.getInstance().androidid);
            deviceObject.put("mac", DeviceInfoUtils.getMacAddress(context).replace(":", "") + "");
            deviceObject.put("ua", DeviceInfoUtils.getUserAgent(context) + "");
            deviceObject.put("ip", ObvaDexGlobal.getInstance().ip);
            deviceObject.put("devicetype", ObvaDexGlobal.getInstance().devicetype);
            //设备信息
            deviceObject.put("model", ObvaDexGlobal.getInstance().model);
            deviceObject.put("osv", ObvaDexGlobal.getInstance().osv);
            int connectiontype = DeviceInfoUtils.getNetworkTypeId(context);
            deviceObject.put("connectiontype", connectiontype);
            // net is stored here as a string; the later put replaces it with the integer, since a
            // JSONObject keeps one value per key.
            deviceObject.put("net", connectiontype + "");
            deviceObject.put("language", ObvaDexGlobal.getInstance().lang);
            deviceObject.put("oaid", DnGlobal.getInstance().oaid + "");
            if (w == 0) {
                deviceObject.put("w", ObvaDexGlobal.getInstance().screenw);
            } else {
                deviceObject.put("w", w);
            }
            if (h == 0) {
                deviceObject.put("h", ObvaDexGlobal.getInstance().screenh);
            } else {
                deviceObject.put("h", h);
            }
            deviceObject.put("screenw", ObvaDexGlobal.getInstance().screenw);
            deviceObject.put("screenh", ObvaDexGlobal.getInstance().screenh);

            deviceObject.put("ppi", ObvaDexGlobal.getInstance().ppi);
            deviceObject.put("pxratio", ObvaDexGlobal.getInstance().pxratio);
            deviceObject.put("appName", ObvaDexGlobal.getInstance().appname);
            deviceObject.put("net", connectiontype);
            deviceObject.put("operator", ObvaDexGlobal.getInstance().operator);
            deviceObject.put("suuid", ObvaDexGlobal.getInstance().suuid + "");
            deviceObject.put("appv", ObvaDexGlobal.getInstance().appv);
            deviceObject.put("dn_ad_sdkver", DnGlobal.sdkVersion + "");
            deviceObject.put("appv2", ObvaDexGlobal.getInstance().appv);
            deviceObject.put("make", ObvaDexGlobal.getInstance().brand);
            jsonObject.put("device", deviceObject);
            JSONObject appObject = new JSONObject();

            appObject.put("name", ObvaDexGlobal.getInstance().appname);
            appObject.put("bundle", ObvaDexGlobal.getInstance().packagename);
            appObject.put("ver", ObvaDexGlobal.getInstance().appv);
            appObject.put("promotion_channel", "");
            jsonObject.put("app", appObject);
            ret = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    /**
     * 广告请求回调函数,为不同的listener 提供失败的回调
     *
     * @param listener
     * @param msg
     */
    public void notifyError(Object listener, String msg) {
        // Only the first matching type in this chain is called, so a listener that implements
        // several of these interfaces gets one callback. A null or unknown listener matches
        // nothing. Anything the listener throws is caught and printed.
        try {
            // Reward, reward-cache and full-screen video listeners get ERROR_VIDEO, and draw feed
            // listeners get NO_AD; the other types receive only the message.
            if (listener instanceof ObvaDexAdNative.SplashListener) {
                ((ObvaDexAdNative.SplashListener) listener).onNoAD(msg);
            } else if (listener instanceof ObvaDexAdNative.ObvaDexNativesListener) {
                ((ObvaDexAdNative.ObvaDexNativesListener) listener).OnFailed(msg);
            } else if (listener instanceof ObvaDexAdNative.ObvadexInterstitialADListener) {
                ((ObvaDexAdNative.ObvadexInterstitialADListener) listener).onAdError(msg);
            } else if (listener instanceof ObvaDexAdNative.ObvaDexBannerADListener) {
                ((ObvaDexAdNative.ObvaDexBannerADListener) listener).onAdError(msg);
            } else if (listener instanceof ObvaDexAdNative.ObvaDexTemplateListener) {
                ((ObvaDexAdNative.ObvaDexTemplateListener) listener).onAdError(msg);
            } else if (listener instanceof ObvaDexAdNative.RewardVideoAdListener) {
                ((ObvaDexAdNative.RewardVideoAdListener) listener).onError(CallBackErrorCode.AdErrorCode.ERROR_VIDEO, msg);
            } else if (listener instanceof ObvaDexAdNative.RewardVideoAdCacheListener) {
                ((ObvaDexAdNative.RewardVideoAdCacheListener) listener).onError(CallBackErrorCode.AdErrorCode.ERROR_VIDEO, msg);
            } else if (listener instanceof ObvaDexAdNative.DrawFeedAdListener) {
                ((ObvaDexAdNative.DrawFeedAdListener) listener).onError(CallBackErrorCode.AdErrorCode.NO_AD, msg);
            } else if (listener instanceof ObvaDexAdNative.FullSreenVideoListener) {
                ((ObvaDexAdNative.FullSreenVideoListener) listener).onError(CallBackErrorCode.AdErrorCode.ERROR_VIDEO, msg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * BaseServer is not abstract, so these defaults make it usable as is; request-sending
     * subclasses override this and the HTTP callbacks.
     */
    @Override
    public void excute(String tag, Object extra) {
        //默认不实现
    }

    //默认不实现
    @Override
    public void onSuccess(String body, int code, Object[] extra, String tag) {

    }


    //默认不实现
    @Override
    public void onError(String msg, int code, int httpCode, Object[] extra, String tag) {

    }
}
