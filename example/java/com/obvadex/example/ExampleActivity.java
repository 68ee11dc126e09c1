/*
 * Drives the SDK the way an app would. onCreate copies URLs from the launching intent into the
 * shared ObvaDexGlobal and initializes the SDK. It then requests a splash into a FrameLayout that
 * is the whole content view. Both splash endings, no ad and dismissal, start the reward preload,
 * and its cached callback shows that same ad through the shared rewardAd handle. The public done
 * flag marks the end of the reward flow, and the outside runner polls it.
 */
package com.obvadex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.start.ObvaDexMainSDK;

/**
 * An app's use of the SDK: init, a splash in the screen's container, then a reward video
 * preloaded and shown once it is cached. Each listener call is printed.
 */
public class ExampleActivity extends Activity {
    public FrameLayout container;
    /**
     * Becomes true only on reward onError or onAdClose; ExampleRun loops until it sees this.
     */
    public boolean done;
    /**
     * One handle for every preload; preloadReward sets its ad before each use, and the show call
     * passes this same instance back, which matters because the handle compares by identity.
     */
    private final MyObvaDexAdNative rewardAd = new MyObvaDexAdNative();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);

        // The app's server settings: the init URL before init, the others after it.
        Intent settings = getIntent();
        ObvaDexGlobal.getInstance().initUrl = settings.getStringExtra("initUrl");
        new ObvaDexMainSDK(this, false, "example-publisher", "example-key");
        ObvaDexGlobal.getInstance().BaseUrl = settings.getStringExtra("baseUrl");
        ObvaDexGlobal.getInstance().uploadBI_behavior = settings.getStringExtra("biUrl");

        // The splash gets the content container as its view, so anything the SDK adds for it is on
        // screen; onShow reports the child count.
        ObvaDexAD splash = new ObvaDexAD.Builder().setPositionid("example-splash").setView(container).build();
        new ObvaDexMainSDK(this, splash, new ObvaDexAdNative.SplashListener() {
            @Override
            public void onNoAD(String msg) {
                print("splash onNoAD: " + msg);
                // A missing splash still leads into the reward flow, so the run can reach done
                // either way.
                preloadReward();
            }

            @Override
            public void onShow() {
                print("splash onShow, container holds " + container.getChildCount() + " view(s)");
            }

            @Override
            public void onPresent() {
                print("splash onPresent");
            }

            @Override
            public void onClicked() {
                print("splash onClicked");
            }

            @Override
            public void onADDismissed() {
                print("splash onADDismissed");
                preloadReward();
            }

            @Override
            public void extendExtra(String s) {
                print("splash extendExtra: " + s);
            }
        });
    }

    private void preloadReward() {
        final ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("example-reward")
                .setUserID("example-user").setRewardName("coins").setRewardAmount(10).build();
        // Must be set before the preload call below, which reads the handle's ad without a null
        // check.
        rewardAd.obvaDexAD = ad;
        new ObvaDexMainSDK(this, ad, new ObvaDexAdNative.RewardVideoAdCacheListener() {
            @Override
            public void onError(int code, String msg) {
                print("reward onError " + code + ": " + msg);
                done = true;
            }

            @Override
            public void onADLoad() {
                print("reward onADLoad");
            }

            @Override
            public void onVideoCached() {
                print("reward onVideoCached, showing it");
                // Show starts only after caching; per RewardVideoAdCacheListener, onAdShow through
                // onAdClose follow this show on the listener above.
                new ObvaDexMainSDK(ExampleActivity.this, ad, rewardAd);
            }

            @Override
            public void onAdShow() {
                print("reward onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                print("reward onAdVideoBarClick");
            }

            @Override
            public void onVideoComplete() {
                print("reward onVideoComplete");
            }

            @Override
            public void onRewardVerify(boolean verified) {
                print("reward onRewardVerify: " + verified);
            }

            @Override
            public void onAdClose() {
                print("reward onAdClose");
                done = true;
            }
        }, rewardAd);
    }

    private static void print(String line) {
        // Same prefix as ExampleRun's summary line.
        System.out.println("[example] " + line);
    }
}
