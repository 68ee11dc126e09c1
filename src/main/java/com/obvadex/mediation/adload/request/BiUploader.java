/*
 * Reports one BI behavior event to the uploadBI_behavior endpoint and keeps the request body on
 * disk when sending fails. excute unpacks an eight-element argument array, buildParams assembles
 * device, app and event fields into a map, and the map's JSON text is posted asynchronously with
 * this object as the callback, the action name as an argument and reqid as the tag. The JSON body
 * rides along as params[0], so onError can write it under DnGlobal.path/DNBI, where
 * BiCacheUploader later finds it and resends it. BiCacheUploader also sends its own failed resends
 * through this class's onError.
 */
package com.obvadex.mediation.adload.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.mediation.ad.base.BaseServer;
import com.obvadex.mediation.util.AdTagBuilder;
import com.obvadex.mediation.util.ByteEncoder;
import com.obvadex.mediation.util.DeviceInfoUtils;
import com.obvadex.mediation.util.HttpClientUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.obvadex.sdkutils.UUIDHexGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包 名： com.obvadex.mediation.adload.request
 * 描 述： BI 行为上报，失败时缓存到本地
 */
public class BiUploader extends BaseServer implements IhttpCallBack {

    /**
     * Builds one request body: device and app fields at top level, plus an "action" list holding
     * one JSON string for this event. ObvaDexGlobal's BaseUrl must be non-null because
     * synchronizing on null throws, and that escapes to excute's catch. Any error inside returns
     * the map as filled up to that point, possibly without "action".
     */
    public Map<String, Object> buildParams(Context context, String actName, ObvaDexAD pos, NewAdInfo.DataBean data, String errorCode, String errorMessage, String reqid, String clickps) {
        Map<String, Object> params = null;
        // Builds running on different threads take turns while they lock the same BaseUrl object.
        synchronized (ObvaDexGlobal.getInstance().BaseUrl) {
            try {
                params = new HashMap<>();
                params.put("appkey", ObvaDexGlobal.getInstance().packagename);
                params.put("apiv", "1.1.0");
                params.put("sdkv", "" + DnGlobal.sdkVersion);
                params.put("channel", "android");
                params.put("os", "2");
                params.put("osv", ObvaDexGlobal.getInstance().osv);
                params.put("appv", ObvaDexGlobal.getInstance().appv);
                params.put("token", "");

                // Null or empty ids are stored as "" rather than left out, so these keys are
                // present at the top level even without a value.
                String suuid = ObvaDexGlobal.getInstance().suuid;
                if (TextUtils.isEmpty(suuid)) {
                    params.put("suuid", "");

                } else {
                    params.put("suuid", suuid);
                }

                // getMacAddress must not return null here. Colons are stripped, so
                // aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
                String mac = DeviceInfoUtils.getMacAddress(context).replace(":", "");
                if (TextUtils.isEmpty(mac)) {
                    params.put("mac", "");

                } else {
                    params.put("mac", mac);
                }

                String ip = DeviceInfoUtils.getIpAddress(context);
                if (TextUtils.isEmpty(ip)) {
                    params.put("ip", "");
                } else {
                    params.put("ip", ip);
                }

                String devid = DeviceInfoUtils.getDeviceId(context);
                if (TextUtils.isEmpty(devid)) {
                    params.put("devid", "");
                } else {
                    params.put("devid", devid);
                }

                String imei = DeviceInfoUtils.getImei(context);
                if (TextUtils.isEmpty(imei)) {
                    params.put("imei", "");
                } else {
                    params.put("imei", imei);
                }

                params.put("lang", ObvaDexGlobal.getInstance().lang);
                params.put("nettype", DeviceInfoUtils.getNetworkGeneration(context));
                params.put("operator", ObvaDexGlobal.getInstance().operator);
                params.put("screensize", ObvaDexGlobal.getInstance().screensize);
                params.put("dexsdkv", "" + DnGlobal.sdkVersion);

                params.put("maca", ObvaDexGlobal.getInstance().maca);
                params.put("manufacturer", ObvaDexGlobal.getInstance().manufacturer);
                params.put("product", ObvaDexGlobal.getInstance().product);
                params.put("brand", ObvaDexGlobal.getInstance().brand);
                params.put("model", ObvaDexGlobal.getInstance().model);
                params.put("id", ObvaDexGlobal.getInstance().id);
                params.put("simstatus", ObvaDexGlobal.getInstance().simstatus);
                params.put("hardware", ObvaDexGlobal.getInstance().hardware);
                params.put("chicun", ObvaDexGlobal.getInstance().chicun);
                params.put("battery", ObvaDexGlobal.getInstance().battery);
                params.put("availmemory", ObvaDexGlobal.getInstance().availmemory);
                params.put("totalmemory", ObvaDexGlobal.getInstance().totalmemory);
                params.put("appname", ObvaDexGlobal.getInstance().appname);
                params.put("apps", DnGlobal.getInstance().appsBase64);

                params.put("packagename", ObvaDexGlobal.getInstance().packagename);
                params.put("orderid", "");
                // time is milliseconds since the epoch as a decimal string. The action map takes
                // its own reading later, so the two values can differ slightly.
                params.put("time", "" + System.currentTimeMillis());

                // String concatenation turns a null oaid into the text "null" instead of dropping
                // the key.
                params.put("oaid", "" + DnGlobal.getInstance().oaid);
                ObvaDexLogUtil.d(true, "OAID value is :" + DnGlobal.getInstance().oaid);

                if (TextUtils.isEmpty(reqid)) {
                    params.put("reqid", "");
                } else {
                    params.put("reqid", reqid);
                }

                // extend is added only when clickps has text, so an empty clickps leaves the key
                // out.
                if (!TextUtils.isEmpty(clickps)) {
                    params.put("extend", clickps);
                }

                // Per-event fields go into their own map. It is serialized to a JSON string below,
                // so the server receives the action as a string inside a list, not as a nested
                // object.
                Map<String, Object> actions = new HashMap<>();
                actions.put("actname", actName);
                actions.put("time", "" + System.currentTimeMillis());
                // Each event gets a freshly generated id, so two reports of the same action carry
                // different ids.
                actions.put("orappsderId", "" + UUIDHexGenerator.generate());
                if (pos != null) {
                    actions.put("codeid", pos.getPositionid());
                }

                // data.getUnionInfo() must be non-null whenever data is given. Otherwise the
                // exception skips the remaining steps and the map is returned without "action".
                if (data != null) {
                    actions.put("aid", "" + data.getAid());
                    actions.put("eventid", "");
                    actions.put("adfrom", "" + data.getAd_from());
                    actions.put("appid", "" + data.getUnionInfo().getAppId());
                    actions.put("slotid", data.getUnionInfo().getPositionId());

                    // These placeholders are "" and are removed again by the cleanup below, so
                    // they never reach the JSON.
                    actions.put("advismats", "");
                    actions.put("intype", "");
                    actions.put("adurl", "");
                }

                actions.put("disf", "");
                actions.put("clickp", "");
                actions.put("interval", "");
                // errorcode is put even when it is null. The cleanup below drops it in that case.
                actions.put("errorcode", errorCode);

                if (!TextUtils.isEmpty(errorMessage)) {
                    // The message is encoded from its bytes, taken in the platform default
                    // charset, before it goes into the action.
                    actions.put("errormsg", ByteEncoder.encode(errorMessage.getBytes()));
                } else {
                    actions.put("errormsg", "");
                }


                //去除空参数和 value 为 "" 的参数
                List<String> keys = new ArrayList<>();
                // Keys are collected first and removed only after the loop, because removing
                // entries while iterating the entry set would throw
                // ConcurrentModificationException. For example, {actname: "show", disf: "",
                // errorcode: null} ends as {actname: "show"}.
                for (Map.Entry<String, Object> entry : actions.entrySet()) {
                    Object value = actions.get(entry.getKey());
                    if (value != null) {
                        if ("".equals(actions.get(entry.getKey()))) {
                            keys.add(entry.getKey());
                        }
                    } else {
                        keys.add(entry.getKey());
                    }
                }

                for (int i = 0; i < keys.size(); i++) {
                    actions.remove(keys.get(i));
                }

                // The list holds exactly one element: this event's JSON text.
                String action = mapToJsonString(actions);
                List<String> list = new ArrayList<>();
                list.add(action);
                params.put("action", list);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return params;
    }

    @Override
    public void excute(String tag, Object params) {
        super.excute(tag, params);

        try {
            // params must be an Object[] of at least eight elements in this order: context, action
            // name, ObvaDexAD, DataBean, error code, error message, reqid, clickps. A wrong type
            // or a shorter array is caught below, and nothing is sent.
            Object[] args = (Object[]) params;
            Context context = (Context) args[0];
            String actName = (String) args[1];
            ObvaDexAD pos = (ObvaDexAD) args[2];
            NewAdInfo.DataBean data = (NewAdInfo.DataBean) args[3];
            String errorCode = (String) args[4];
            String errorMessage = (String) args[5];
            String reqid = (String) args[6];
            String clickps = (String) args[7];
            // The JSON text is both the request body and params[0] for the callbacks, and onError
            // needs it there to cache it.
            String bodys = mapToJsonObject(buildParams(context, actName, pos, data, errorCode, errorMessage, reqid, clickps));
            HttpClientUtils.postAsync(ObvaDexGlobal.getInstance().uploadBI_behavior,
                    "" + bodys,
                    actName,
                    this,
                    new Object[]{bodys},
                    reqid);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errInfo, int type, int httpCode, Object[] params, String tag) {
        super.onError(errInfo, type, httpCode, params, tag);
        ObvaDexLogUtil.d(true, "BI upload fail: errInfo:" + errInfo + " reqid: " + tag);
        try {
            //请求失败数据存储本地文件
            String content = (String) params[0];
            if (!TextUtils.isEmpty(DnGlobal.path)) {
                File file = new File(DnGlobal.path + "/DNBI");
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The file name comes from encoding the content bytes. When a file of that name
                // already exists, nothing is written.
                String name = AdTagBuilder.encode(content.getBytes());
                File file2write = new File(DnGlobal.path + "/DNBI", name);
                if (!file2write.exists()) {
                    try {
                        // Content is copied through a 1024-byte buffer. A failure while creating
                        // or writing is logged and does not reach the outer catch.
                        file2write.createNewFile();
                        InputStream inputStream = new ByteArrayInputStream(content.getBytes());
                        FileOutputStream outputStream = new FileOutputStream(file2write);

                        byte[] b = new byte[1024];
                        int len = -1;
                        while ((len = inputStream.read(b)) > 0) {
                            outputStream.write(b, 0, len);
                        }

                        outputStream.close();
                        inputStream.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String content, int httpCode, Object[] params, String tag) {
        super.onSuccess(content, httpCode, params, tag);
        ObvaDexLogUtil.d(true, "BI upload Success: content:" + content + " reqid: " + tag);
    }
}
