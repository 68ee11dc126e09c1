/*
 * Checks splash, banner and interstitial ads for each listed network through ObvaDexMainSDK and
 * the MediationServer. Each test starts the server with one position per network code and builds
 * the ad with a container or Activity. It waits until the network's slot text shows, a listener
 * call arrives or an error is reported, then compares the calls heard. A local waitFor wraps the
 * base one so a timeout names the network, and failed() ends waits early on onNoAD or onAdError.
 * One test also clicks and skips the splash of code 16 and checks the BI events the server
 * received.
 */
package com.obvadex;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.start.ObvaDexMainSDK;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obvadex.Waterfalls.positions;
import static com.obvadex.Waterfalls.reported;
import static com.obvadex.Waterfalls.slot;
import static com.obvadex.Waterfalls.texts;

/** Splash, banner and interstitial, each network through ObvaDexMainSDK against the server stand-in. */
public class SplashBannerInterstitialJobTest extends SdkTestBase {
    /**
     * Calls expected from a splash's load until it is presented; extendExtra is recorded without
     * its argument.
     */
    private static final List<String> SPLASH_SHOWN = Arrays.asList("extendExtra", "onShow", "onPresent");
    /**
     * Shared by banner and interstitial: the method names the recording listener writes once the
     * ad is shown.
     */
    private static final List<String> SHOWN = Arrays.asList("showAd", "onADExposure");

    @Test
    public void eachSplashNetworkShowsItsAdInTheContainerUntilDismissed() throws Exception {
        // One position "splash-<code>" per code, each with slot "42xx" from Waterfalls.slot.
        int[] networks = {0, 1, 3, 5, 11, 12, 16, 18, 19};
        startWith(positions("splash-", networks));
        for (int from : networks) {
            FrameLayout container = splash(from);
            // texts joins the TextView texts under the container, each followed by ';', so for
            // code 5 it must contain "4205".
            assertTrue("network " + from + " shows " + texts(container), texts(container).contains(slot(from)));
            // the splash's time runs out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Copied, since SPLASH_SHOWN is a fixed-size list shared by every run.
            List<String> expected = new ArrayList<>(SPLASH_SHOWN);
            expected.add("onADDismissed");
            assertEquals("network " + from, expected, calls);
        }
    }

    @Test
    public void theKsSplashReportsAClickAndASkipEndsIt() throws Exception {
        startWith(positions("splash-", 16));
        FrameLayout container = splash(16);
        // Assumes the ad sits as the container's first child, with its content at index 0 and the
        // skip control at index 1.
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick(); // skip
        // Runs the callbacks the two clicks posted.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> expected = new ArrayList<>(SPLASH_SHOWN);
        expected.addAll(Arrays.asList("onClicked", "onADDismissed"));
        assertEquals(expected, calls);
        // the skip ended it: its time running out adds nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(expected, calls);
        // BI events may arrive after the callbacks, so this polls the server for a click ("ckads")
        // and a skip ("adskip") with codeid splash-16 and adfrom 16; a null error code matches
        // any.
        waitFor(() -> reported(server, "ckads", "splash-16", 16, null) && reported(server, "adskip", "splash-16", 16, null));
    }

    /** Starts the splash of the network's position in a new container and waits until it shows. */
    private FrameLayout splash(int from) {
        // Clears calls so each network's assertion sees only its own splash.
        calls.clear();
        FrameLayout container = container();
        new ObvaDexMainSDK((Activity) container.getContext(), ad("splash", from, container), new ObvaDexAdNative.SplashListener() {
            @Override public void onNoAD(String msg) { calls.add("onNoAD " + msg); }
            @Override public void onShow() { calls.add("onShow"); }
            @Override public void onPresent() { calls.add("onPresent"); }
            @Override public void onClicked() { calls.add("onClicked"); }
            @Override public void onADDismissed() { calls.add("onADDismissed"); }
            // The argument is left out so the expected lists do not depend on it.
            @Override public void extendExtra(String extra) { calls.add("extendExtra"); }
        });
        // onPresent marks the splash as shown; an error ends the wait early, and the caller's
        // assertion then reports it.
        waitFor(from, () -> calls.contains("onPresent") || failed());
        return container;
    }

    @Test
    public void eachBannerNetworkShowsItsAdInTheContainer() throws Exception {
        // Each code has its own "banner-<code>" position, so the order only sets which runs first.
        int[] networks = {0, 5, 3, 1};
        startWith(positions("banner-", networks));
        for (int from : networks) {
            calls.clear();
            FrameLayout container = container();
            new ObvaDexMainSDK((Activity) container.getContext(), ad("banner", from, container), recording(ObvaDexAdNative.ObvaDexBannerADListener.class));
            // Waits for the slot text to show, or for a recorded error.
            waitFor(from, () -> texts(container).contains(slot(from)) || failed());
            // One more idle, so callbacks posted after the view appears are recorded before the
            // comparison.
            shadowOf(Looper.getMainLooper()).idle();
            // BaiduBannerAdapter tells the listener only of a close
            assertEquals("network " + from, from == 1 ? Collections.<String>emptyList() : SHOWN, calls);
        }
    }

    @Test
    public void eachInterstitialNetworkShowsItsAd() throws Exception {
        // Codes with one "interstitial-<code>" position each; no view is set, only a fresh
        // Activity.
        int[] networks = {0, 5, 3, 11, 12};
        startWith(positions("interstitial-", networks));
        for (int from : networks) {
            calls.clear();
            ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid("interstitial-" + from).build();
            new ObvaDexMainSDK(activity(), ad, recording(ObvaDexAdNative.ObvadexInterstitialADListener.class));
            // Exposure is the last call expected; an error ends the wait early.
            waitFor(from, () -> calls.contains("onADExposure") || failed());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("network " + from, SHOWN, calls);
        }
    }

    private static ObvaDexAD ad(String type, int from, ViewGroup container) {
        // Position "<type>-<code>", the container as the view, and an express width of 360.
        return new ObvaDexAD.Builder().setPositionid(type + "-" + from).setView(container).setExpressViewWidth(360).build();
    }

    private boolean failed() {
        // startsWith, because recorded errors carry their message after the name.
        return calls.stream().anyMatch(c -> c.startsWith("onNoAD") || c.startsWith("onAdError"));
    }

    /**
     * Rethrows a timeout with the network code in front, for example "network 3: timed out; calls
     * so far: [...]".
     */
    private void waitFor(int from, BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("network " + from + ": " + e.getMessage());
        }
    }
}
