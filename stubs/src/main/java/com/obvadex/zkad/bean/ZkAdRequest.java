// Stand-in for the ZK SDK's ad request: keeps what the builder was given.
package com.obvadex.zkad.bean;

import android.view.ViewGroup;

public class ZkAdRequest {
    private String positionId;
    private int count;
    private ViewGroup view;
    private float expressViewWidth;
    private float expressViewHeight;

    public String getPositionId() {
        return positionId;
    }

    /** The number of ads asked for, 1 when none was given. */
    public int getCount() {
        return count > 0 ? count : 1;
    }

    public ViewGroup getView() {
        return view;
    }

    public static class Builder {
        private final ZkAdRequest request = new ZkAdRequest();

        public Builder setPositionId(String positionId) {
            request.positionId = positionId;
            return this;
        }

        public Builder setCount(int count) {
            request.count = count;
            return this;
        }

        public Builder setView(ViewGroup view) {
            request.view = view;
            return this;
        }

        public Builder setExpressViewWidth(float width) {
            request.expressViewWidth = width;
            return this;
        }

        public Builder setExpressViewHeight(float height) {
            request.expressViewHeight = height;
            return this;
        }

        public ZkAdRequest build() {
            return request;
        }
    }
}
