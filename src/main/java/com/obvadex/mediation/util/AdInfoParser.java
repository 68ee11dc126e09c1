/*
 * Turns the ad server's JSON reply into a NewAdInfo: the top-level result and message, then one
 * DataBean per element of the data array, each with an optional UnionInfoBean. Missing keys fall
 * back to the org.json defaults of 0 for ints and an empty string for strings instead of failing.
 * A malformed reply still yields a NewAdInfo rather than an exception.
 */
package com.obvadex.mediation.util;

import com.obvadex.bean.NewAdInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告数据解析
 */
public class AdInfoParser {
    public static final String TAG = "ServerDataGsonParseUtils";

    /**
     * 解析接口返回广告数据
     *
     * @param json 需要解析的数据
     */
    public static NewAdInfo parse(String json) {
        // Created before parsing, so input that is not JSON returns this object with none of its
        // setters called.
        NewAdInfo newAdInfo = new NewAdInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            newAdInfo.setResult(jsonObject.optInt("result"));
            newAdInfo.setMessage(jsonObject.optString("message"));
            JSONArray dataArray = jsonObject.optJSONArray("data");
            // Stays null when the reply has no data array, so callers then get null from getData,
            // whereas an empty array gives an empty list.
            List<NewAdInfo.DataBean> dataBeans = null;
            if (dataArray != null) {
                dataBeans = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    NewAdInfo.DataBean newAdInfoDataBean = new NewAdInfo.DataBean();
                    // getJSONObject throws JSONException if an element is not an object. The outer
                    // catch then skips setData, though result and message have already been set.
                    JSONObject dataObject = dataArray.getJSONObject(i);
                    newAdInfoDataBean.setReqid(dataObject.optString("reqid"));
                    newAdInfoDataBean.setAid(dataObject.optString("aid"));
                    newAdInfoDataBean.setAd_from(dataObject.optInt("ad_from"));
                    newAdInfoDataBean.setDownload_tip(dataObject.optInt("download_tip"));
                    newAdInfoDataBean.setExtra_info(dataObject.optString("extra_info"));
                    newAdInfoDataBean.setPositionId(dataObject.optString("positionId"));

                    // unionInfo is optional: without it the DataBean keeps no UnionInfoBean at
                    // all.
                    JSONObject jsonObjectUnionInfo = dataObject.optJSONObject("unionInfo");
                    if (jsonObjectUnionInfo != null) {
                        NewAdInfo.DataBean.UnionInfoBean unionInfoBean = new NewAdInfo.DataBean.UnionInfoBean();
                        try {
                            unionInfoBean.setAppId(jsonObjectUnionInfo.optString("appId"));
                            unionInfoBean.setPositionId(jsonObjectUnionInfo.optString("positionId"));
                            unionInfoBean.setRenderType(jsonObjectUnionInfo.optInt("renderType"));
                            unionInfoBean.setAppKey(jsonObjectUnionInfo.optString("appKey"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        newAdInfoDataBean.setUnionInfo(unionInfoBean);
                    }
                    dataBeans.add(newAdInfoDataBean);
                }
            }
            newAdInfo.setData(dataBeans);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newAdInfo;
    }

}
