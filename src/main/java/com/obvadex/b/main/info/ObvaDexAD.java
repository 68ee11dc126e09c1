package com.obvadex.b.main.info;

import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad request as the app describes it; built with ObvaDexAD.Builder. Unset values are null
 * or 0, which the SDK reads as "not given".
 */
@Keep
public class ObvaDexAD {

    private String positionid;
    private String appid;
    private int count;
    private float expressViewWidth;
    private float expressViewHeight;
    private String extendExtra;
    private int orientation;
    private int rewardAmount;
    private String rewardName;
    private String userID;
    private ViewGroup view;
    private View skipView;

    private ObvaDexAD() {
    }

    public String getPositionid() {
        return positionid;
    }

    public String getAppid() {
        return appid;
    }

    public int getCount() {
        return count;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public String getExtendExtra() {
        return extendExtra;
    }

    // 1 = portrait, otherwise landscape
    public int getOrientation() {
        return orientation;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getUserID() {
        return userID;
    }

    // Container the splash or banner ad is shown in
    public ViewGroup getView() {
        return view;
    }

    // Custom skip view for the GDT splash; may be null
    public View getSkipView() {
        return skipView;
    }

    @Keep
    public static class Builder {
        // Each builder fills one ad, which build() hands out
        private final ObvaDexAD ad = new ObvaDexAD();

        public Builder setPositionid(String positionid) {
            ad.positionid = positionid;
            return this;
        }

        public Builder setAppid(String appid) {
            ad.appid = appid;
            return this;
        }

        public Builder setAdCount(int count) {
            ad.count = count;
            return this;
        }

        // Primitive float, so both Float and Integer values unbox into it
        public Builder setExpressViewWidth(float expressViewWidth) {
            ad.expressViewWidth = expressViewWidth;
            return this;
        }

        public Builder setExpressViewHeight(float expressViewHeight) {
            ad.expressViewHeight = expressViewHeight;
            return this;
        }

        public Builder setExtendExtra(String extendExtra) {
            ad.extendExtra = extendExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            ad.orientation = orientation;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            ad.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            ad.rewardName = rewardName;
            return this;
        }

        public Builder setUserID(String userID) {
            ad.userID = userID;
            return this;
        }

        public Builder setView(ViewGroup view) {
            ad.view = view;
            return this;
        }

        // Not called inside the SDK; the only way for the app to give getSkipView a value
        public Builder setSkipView(View skipView) {
            ad.skipView = skipView;
            return this;
        }

        public ObvaDexAD build() {
            return ad;
        }
    }
}
