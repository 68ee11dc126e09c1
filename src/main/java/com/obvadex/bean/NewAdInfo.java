/*
 * Plain holder of an ad aggregation response: a result code, a message and a list of DataBean
 * entries. Each entry names a channel by its ad_from number, with request ids and a nested
 * UnionInfoBean carrying that channel's app id, slot id, render type and key. The fields are
 * private with matching getters and setters and no logic, so an unset int reads 0 and an unset
 * object reads null.
 */
package com.obvadex.bean;

import java.util.List;

/**
 * Ad aggregation response, filled by AdInfoParser: result, message and the waterfall entries.
 */
public class NewAdInfo {

    private int result;
    private String message;
    /**
     * Null when nothing set it; toString then prints data=null, and callers iterating it must
     * check first.
     */
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The list's toString calls each DataBean.toString, which calls UnionInfoBean.toString, so
        // one call prints the whole response tree.
        return "NewAdInfo{result=" + result + ", message='" + message + "', data=" + data + "}";
    }

    /**
     * One waterfall entry: the channel (ad_from) and its ids.
     */
    public static class DataBean {

        private String reqid;
        private String aid;
        /**
         * Channel number, matching the adFrom values the listeners report, e.g. 3 or 16.
         */
        private int ad_from;
        private int download_tip;
        private String extra_info;
        /**
         * The entry's own position id; the channel's slot id is the separate positionId inside
         * unionInfo.
         */
        private String positionId;
        /**
         * Null when the entry had no union info; getUnionInfo returns it as is, so reading the
         * channel ids needs a null check.
         */
        private UnionInfoBean unionInfo;

        public String getReqid() {
            return reqid;
        }

        public void setReqid(String reqid) {
            this.reqid = reqid;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public int getAd_from() {
            return ad_from;
        }

        public void setAd_from(int ad_from) {
            this.ad_from = ad_from;
        }

        public int getDownload_tip() {
            return download_tip;
        }

        public void setDownload_tip(int download_tip) {
            this.download_tip = download_tip;
        }

        public String getExtra_info() {
            return extra_info;
        }

        public void setExtra_info(String extra_info) {
            this.extra_info = extra_info;
        }

        public String getPositionId() {
            return positionId;
        }

        public void setPositionId(String positionId) {
            this.positionId = positionId;
        }

        public UnionInfoBean getUnionInfo() {
            return unionInfo;
        }

        public void setUnionInfo(UnionInfoBean unionInfo) {
            this.unionInfo = unionInfo;
        }

        @Override
        public String toString() {
            return "DataBean{reqid='" + reqid + "', aid='" + aid + "', ad_from=" + ad_from
                    + ", download_tip=" + download_tip + ", extra_info='" + extra_info
                    + "', positionId='" + positionId + "', unionInfo=" + unionInfo + "}";
        }

        /**
         * The channel's own app id, slot id and key.
         */
        public static class UnionInfoBean {

            private String appId;
            private String positionId;
            /**
             * 0 when the response gave none, like every unset int here.
             */
            private int renderType;
            private String appKey;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getPositionId() {
                return positionId;
            }

            public void setPositionId(String positionId) {
                this.positionId = positionId;
            }

            public int getRenderType() {
                return renderType;
            }

            public void setRenderType(int renderType) {
                this.renderType = renderType;
            }

            public String getAppKey() {
                return appKey;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            @Override
            public String toString() {
                // Prints every field, appKey included, so logging an entry logs the key.
                return "UnionInfoBean{appId='" + appId + "', positionId='" + positionId
                        + "', renderType=" + renderType + ", appKey='" + appKey + "'}";
            }
        }
    }
}
