/*
 * Starts each report handler through ObvaDexDispatcher.dispatcher with its class and an argument
 * array, then waits for the local server to record the request. ServerStatusReporter is expected
 * to GET the given URL, and VideoEventUploader to post the event name as JSON.
 */
package com.obvadex;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.mediation.adload.request.ServerStatusReporter;
import com.obvadex.mediation.adload.request.VideoEventUploader;

import org.junit.Test;

/** The report handlers that a caller dispatches; nothing in the SDK starts them. */
public class ReportHandlersTest extends SdkTestBase {

    @Test
    public void serverStatusReporterGetsTheGivenUrl() throws Exception {
        startServer("{}");
        ObvaDexDispatcher.dispatcher(ServerStatusReporter.class, new Object[]{server.url() + "/status?pos=p1"});
        waitFor(() -> server.gets().contains("/status?pos=p1"));
    }

    @Test
    public void videoEventUploaderPostsTheEvent() throws Exception {
        startServer("{}");
        ObvaDexDispatcher.dispatcher(VideoEventUploader.class, new Object[]{server.url() + "/video", "VIDEO_START"});
        waitFor(() -> server.events().contains("{\"event\":\"VIDEO_START\"}"));
    }
}
