/*
 * Plays reward-video positions through ObvaDexMainSDK against the MediationServer and compares
 * what a recording listener heard. The first test plays each listed network's own position to the
 * end. The second checks that an error before the video starts moves on to the next waterfall
 * entry, while one after it started reaches the app. The third skips a video as it shows and
 * checks that it closes once. play advances the main looper's clock while waitFor polls, so posted
 * and delayed work can come due.
 */
package com.obvadex;

import android.app.Activity;
import android.os.Looper;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.start.ObvaDexMainSDK;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.obvadex.Waterfalls.entry;
import static com.obvadex.Waterfalls.positions;
import static com.obvadex.Waterfalls.slot;

/** The reward video: each network plays it through, then errors before and after it started. */
public class RewardVideoJobTest extends SdkTestBase {
    /**
     * The full sequence a played-through video gives; "true" is the Boolean argument that
     * recording() appends after the method name.
     */
    private static final List<String> PLAYED = Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify true", "onAdClose");

    @Test
    public void eachRewardNetworkPlaysTheVideoThrough() throws Exception {
        // ad_from codes; positions("r-", networks) makes one position "r-<code>" for each, with
        // slot 4200 + code, so r-5 gets slot "4205".
        int[] networks = {0, 3, 5, 11, 12, 16, 18, 19};
        startWith(positions("r-", networks));
        for (int from : networks) {
            load("r-" + from);
            // Stops at a close or any error, so a failing network ends the wait early and the
            // assertion below shows what was heard instead of a timeout; the error is matched on
            // toString() because recorded errors carry their arguments.
            play(() -> calls.contains("onAdClose") || calls.toString().contains("onError"));
            // load cleared calls first, so each network is checked only against its own play.
            assertEquals("network " + from, PLAYED, calls);
        }
    }

    @Test
    public void anErrorBeforeTheVideoStartedTriesTheNextEntryAndOneAfterReachesTheApp() throws Exception {
        // In r-before the first entry (code 18) has an empty slot id, so it fails before any video
        // and the SDK goes on to entry 5. In r-after both entries are valid, so entry 18 plays.
        startWith("{\"r-before\":[" + entry(18, "") + "," + entry(5, slot(5)) + "],\"r-after\":[" + entry(18, slot(18)) + "," + entry(5, slot(5)) + "]}");
        load("r-before");
        play(() -> calls.contains("onAdClose") || calls.toString().contains("onError"));
        // The failed first entry gives the app nothing: no error comes before the played sequence.
        assertEquals(PLAYED, calls);

        Activity activity = load("r-after");
        play(() -> calls.contains("onAdClose") || calls.toString().contains("onError"));
        // another load on the shared SigMob instance fails; its one listener is the played ad's, which
        // tells the app and tries no next entry
        WindRewardedVideoAd.sharedInstance().loadAd(activity, new WindRewardAdRequest("", "", null));
        // Waits for one call beyond the four of a played video.
        play(() -> calls.size() > PLAYED.size());
        // recording() joins the error code and message after the name; only one error arrives
        // after the close.
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify true", "onAdClose", "onError 1001 placement id is empty"), calls);
    }

    @Test
    public void aSkippedTtVideoIsClosedOnceForTheApp() throws Exception {
        startWith(positions("r-", 3));
        // Cleared by hand, as load would, because this test builds its own wrapped listener.
        calls.clear();
        final Activity activity = activity();
        // the user skips the video as it shows, then closes its page
        new ObvaDexMainSDK(activity, new ObvaDexAD.Builder().setPositionid("r-3").build(),
                skippingOnShow(ObvaDexAdNative.RewardVideoAdListener.class, recording(ObvaDexAdNative.RewardVideoAdListener.class), activity));
        play(() -> calls.contains("onAdClose") || calls.toString().contains("onError"));
        // Lets any further posted callbacks run, so a second onAdClose would show up before the
        // assertion.
        settle();
        // The skip cut the video, so neither onVideoComplete nor a reward verify is heard.
        assertEquals(Arrays.asList("onAdShow", "onAdClose"), calls);
    }

    /**
     * Returns the Activity so a caller can make another load on it, as the second test does.
     */
    private Activity load(String position) {
        calls.clear();
        Activity activity = activity();
        new ObvaDexMainSDK(activity, new ObvaDexAD.Builder().setPositionid(position).build(), recording(ObvaDexAdNative.RewardVideoAdListener.class));
        return activity;
    }

    /** Waits with the main looper's clock running, as the TT adapter may delay its load. */
    private void play(BooleanSupplier until) {
        // Each poll moves the main looper's clock 100 ms ahead before checking; waitFor also idles
        // the looper, sleeps 20 ms between polls and fails after 10 s of real time.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return until.getAsBoolean();
        });
    }
}
