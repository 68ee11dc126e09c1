/*
 * A single JUnit test under Robolectric starts the mediation server from example/positions.json
 * and launches ExampleActivity with the server's three URLs as intent extras. It steps the main
 * looper until the activity's done flag is set or 30 seconds of wall time pass. It then prints
 * whether the flow finished, with the server's counts of ad requests and BI events, and stops the
 * server in finally.
 */
package com.obvadex.example;

import android.content.Intent;
import android.os.Looper;

import com.obvadex.stubs.MediationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs ExampleActivity under Robolectric, its host here, against the mediation server stand-in
 * started with example/positions.json and the ad networks' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        MediationServer server = MediationServer.start(new File("example/positions.json"), 0);
        try {
            Intent settings = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                    .putExtra("initUrl", server.initUrl())
                    .putExtra("baseUrl", server.url())
                    .putExtra("biUrl", server.biUrl());
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, settings).setup().get();
            // Wall-clock deadline; the looper's own clock moves separately, 100 ms per turn.
            long end = System.currentTimeMillis() + 30000;
            while (!activity.done && System.currentTimeMillis() < end) {
                // idleFor advances the main looper clock by 100 ms and runs the tasks that come
                // due, including delayed ones; the short real sleep gives other threads time to
                // post results.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // the last BI events are still on their way
            Thread.sleep(1000);
            System.out.println("[example] " + (activity.done ? "done" : "timed out") + "; the server got "
                    + server.adRequests() + " ad requests and " + server.events().size() + " BI events");
        } finally {
            server.stop();
        }
    }
}
