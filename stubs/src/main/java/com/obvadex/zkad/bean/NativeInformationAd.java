// Stand-in for the ZK SDK's native feed ad: data made from the position id and the ad's index.
package com.obvadex.zkad.bean;

import com.obvadex.zkad.managers.ZKAdNative;

import java.util.Collections;
import java.util.List;

import static com.obvadex.stubs.StandInViews.post;

public class NativeInformationAd {
    private final String positionId;
    private final int index;
    private final ZKAdNative.FeedAdListener listener;

    public NativeInformationAd(String positionId, int index, ZKAdNative.FeedAdListener listener) {
        this.positionId = positionId;
        this.index = index;
        this.listener = listener;
    }

    public String getTitle() {
        return positionId + " #" + index;
    }

    public String getDes() {
        return "feed ad " + index + " of " + positionId;
    }

    public String getImgUrl() {
        return "https://example.com/zk/" + positionId + "/" + index + ".jpg";
    }

    public String getLogoUrl() {
        return "https://example.com/zk/" + positionId + "/logo.png";
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    /** The app reports an exposure; the feed listener hears of it. */
    public void onAdExposed() {
        post(listener::onAdExposed);
    }

    /** The app reports a click; the feed listener hears of it. */
    public void onAdClicked() {
        post(listener::onAdClicked);
    }
}
