/*
 * Drives the SDK against a local server and checks the BI events an interstitial load emits. The
 * first test loads "pos" and waits until the server has received every name in EVENTS, then reads
 * the "rads 5" body to check its slot and position ids. The second points the behavior upload at a
 * port with no listener, so the events land as files under DNBI. It then runs init twice through
 * an HTTP proxy: first at a closed port, where the files must stay, then at the server, where
 * every cached body must arrive and the directory must empty.
 */
package com.obvadex;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.start.ObvaDexMainSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvadex.Waterfalls.action;

/** The BI events of an interstitial load: posted to the server, or cached under DNBI and resent at the next init. */
public class BiEventTest extends SdkTestBase {
    /**
     * Entry 0 has an empty positionId and is the one EVENTS expects to fail ("rade 0"); entry 5
     * carries an appId and slot and yields the ad.
     */
    private static final String POSITIONS = "{\"pos\":[{\"ad_from\":0,\"unionInfo\":{\"positionId\":\"\"}},"
            + "{\"ad_from\":5,\"unionInfo\":{\"appId\":\"gdt-app\",\"positionId\":\"gdt-slot\"}}]}";

    /** A load's events: the request's, then ZK's failing entry and GDT's ad. */
    private static final List<String> EVENTS = Arrays.asList("radfac", "radfs", "radac 0", "rade 0", "radac 5", "rads 5", "exads 5");

    /**
     * http.proxyHost and http.proxyPort are JVM-wide, so clearing them after each test keeps the
     * proxy from rerouting the HTTP of later tests.
     */
    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void theEventsOfALoadReachTheServer() throws Exception {
        startWith(POSITIONS);
        new ObvaDexMainSDK(activity(), ad(), listener());
        waitFor(() -> actions(server.events()).containsAll(EVENTS));
        // actions yields one name per body in order, unparsable ones included, so its index finds
        // the same body in server.events().
        JSONObject rads = action(server.events().get(actions(server.events()).indexOf("rads 5")));
        assertEquals("gdt-slot", rads.getString("slotid"));
        // slotid carries the network's slot from POSITIONS, while codeid carries the app's
        // position id.
        assertEquals("pos", rads.getString("codeid"));
    }

    @Test
    public void eventsThatCannotBePostedAreCachedAndResentAtTheNextInit() throws Exception {
        startWith(POSITIONS);
        // closedPort has already released its socket, so each behavior post fails and the SDK
        // caches the event instead.
        ObvaDexGlobal.getInstance().uploadBI_behavior = "http://127.0.0.1:" + closedPort() + "/ad-behavior/v1/log";

        new ObvaDexMainSDK(activity(), ad(), listener());
        File dnbi = new File(DnGlobal.path, "DNBI");
        waitFor(() -> actions(cached(dnbi)).containsAll(EVENTS));
        assertTrue(server.events().isEmpty());
        // Snapshot of the cached bodies, compared after the resend.
        List<String> bodies = cached(dnbi);

        // init resends to its built-in BI address; a proxy routes that to a closed port, then to the server stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        // With the proxy at a closed port the resend fails, and the next wait checks that every
        // cached body is still on disk.
        new ObvaDexMainSDK(app, false, "publisher", "key");
        waitFor(() -> cached(dnbi).containsAll(bodies));
        // Pointing the proxy at the server's port lets the built-in BI address reach the server.
        System.setProperty("http.proxyPort", String.valueOf(new URL(server.url()).getPort()));
        new ObvaDexMainSDK(app, false, "publisher", "key");
        waitFor(() -> server.events().containsAll(bodies));
        assertEquals(0, cached(dnbi).size());
    }

    /**
     * Port 0 lets the system pick a free loopback port; try-with-resources closes the socket, so
     * nothing listens on the returned port.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * A missing directory gives a null listFiles and an empty list; a file that fails to read is
     * skipped, so a waitFor poll simply tries again.
     */
    private static List<String> cached(File dir) {
        List<String> bodies = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    bodies.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // still being written
                }
            }
        }
        return bodies;
    }

    /** "actname adfrom" of each body, or just actname for events without an entry. */
    private static List<String> actions(List<String> bodies) {
        List<String> names = new ArrayList<>();
        for (String body : bodies) {
            try {
                JSONObject action = action(body);
                // For example, actname "rads" with adfrom "5" gives "rads 5", and "radfac" with no
                // adfrom stays "radfac".
                names.add(action.getString("actname") + (action.has("adfrom") ? " " + action.getString("adfrom") : ""));
            } catch (Exception e) {
                // An unparsable body keeps its place with a marker, so indices still match and the
                // body shows in assertion messages.
                names.add("unparsable " + body);
            }
        }
        return names;
    }

    private static ObvaDexAD ad() {
        return new ObvaDexAD.Builder().setPositionid("pos").build();
    }

    private ObvaDexAdNative.ObvadexInterstitialADListener listener() {
        return recording(ObvaDexAdNative.ObvadexInterstitialADListener.class);
    }
}
