// Stand-in for the mediation server: init config, ad waterfalls and the BI event log, on 127.0.0.1.
package com.obvadex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers from a JSON file of positions:
 * <pre>
 * {"init": {...}, "usecache": 1,
 *  "positions": {"pos-a": [{"ad_from": 3, "unionInfo": {"appId": "a", "positionId": "s", "renderType": 1, "appKey": ""},
 *                           "download_tip": 0, "extra_info": ""}],
 *                "pos-b": 500}}
 * </pre>
 * A GET on the init path answers the init object; a POST on /v3/ad/aggregation answers the entries of
 * the body's imp.position (result 0 with no entries for an unknown position, the HTTP status for a
 * position mapped to a number); any other POST is an event (BI, video): answered 200 and recorded,
 * and so is any other GET (a status check).
 */
public class MediationServer {
    public static final String INIT_PATH = "/sdk/v1/init";
    public static final String AD_PATH = "/v3/ad/aggregation";
    public static final String BI_PATH = "/ad-behavior/v1/log";

    private final JSONObject config;
    private final HttpServer server;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> gets = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger requests = new AtomicInteger();
    private final AtomicInteger initRequests = new AtomicInteger();
    private File eventLog;

    private MediationServer(JSONObject config, int port) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MediationServer start(File positions, int port) throws Exception {
        return new MediationServer(new JSONObject(new String(Files.readAllBytes(positions.toPath()), StandardCharsets.UTF_8)), port);
    }

    public static MediationServer start(JSONObject config) throws IOException {
        return new MediationServer(config, 0);
    }

    /** http://127.0.0.1:port, the SDK's BaseUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String initUrl() {
        return url() + INIT_PATH;
    }

    public String biUrl() {
        return url() + BI_PATH;
    }

    /** The BI bodies received so far, oldest first. */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The paths (with query) of the GETs other than init, oldest first. */
    public List<String> gets() {
        synchronized (gets) {
            return new ArrayList<>(gets);
        }
    }

    /** How many ad requests were answered. */
    public int adRequests() {
        return requests.get();
    }

    /** How many init configs were answered. */
    public int initRequests() {
        return initRequests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                if (!path.equals(INIT_PATH)) {
                    gets.add(exchange.getRequestURI().toString());
                    send(exchange, 200, "{\"status\":\"ok\"}");
                    return;
                }
                initRequests.incrementAndGet();
                JSONObject data = new JSONObject()
                        .put("init", config.optJSONObject("init") == null ? new JSONObject() : config.optJSONObject("init"))
                        .put("usecache", config.optInt("usecache", 1));
                send(exchange, 200, new JSONObject().put("msg", "OK").put("data", data).toString());
            } else if (path.equals(AD_PATH)) {
                send(exchange, 200, answerAd(new JSONObject(body)));
            } else {
                events.add(body);
                if (eventLog != null) {
                    try (FileWriter writer = new FileWriter(eventLog, true)) {
                        writer.write(body + "\n");
                    }
                }
                send(exchange, 200, "{}");
            }
        } catch (StatusException e) {
            send(exchange, e.status, "");
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private String answerAd(JSONObject request) throws Exception {
        int n = requests.incrementAndGet();
        String position = request.getJSONObject("imp").optString("position");
        JSONObject positions = config.optJSONObject("positions");
        Object entry = positions == null ? null : positions.opt(position);
        if (entry instanceof Number) {
            int status = ((Number) entry).intValue();
            if (status >= 400) {
                throw new StatusException(status);
            }
        }
        JSONArray data = new JSONArray();
        if (entry instanceof JSONArray) {
            JSONArray entries = (JSONArray) entry;
            for (int i = 0; i < entries.length(); i++) {
                JSONObject given = entries.getJSONObject(i);
                JSONObject union = given.optJSONObject("unionInfo");
                data.put(new JSONObject()
                        .put("reqid", "req" + n)
                        .put("aid", position + "-" + n + "-" + i)
                        .put("ad_from", given.optInt("ad_from"))
                        .put("download_tip", given.optInt("download_tip"))
                        .put("extra_info", given.optString("extra_info"))
                        .put("positionId", given.optString("positionId", union == null ? "" : union.optString("positionId")))
                        .put("unionInfo", new JSONObject()
                                .put("appId", union == null ? "" : union.optString("appId"))
                                .put("positionId", union == null ? "" : union.optString("positionId"))
                                .put("renderType", union == null ? 0 : union.optInt("renderType"))
                                .put("appKey", union == null ? "" : union.optString("appKey"))));
            }
        }
        return new JSONObject().put("result", data.length() > 0 ? 1 : 0).put("message", data.length() > 0 ? "" : "no ad for " + position)
                .put("data", data).toString();
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }

    private static class StatusException extends IOException {
        StatusException(int status) {
            super(String.valueOf(status));
            this.status = status;
        }

        final int status;
    }

    /** Runs on its own: MediationServer positions.json [port [events.log]]. */
    public static void main(String[] args) throws Exception {
        MediationServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        if (args.length > 2) {
            server.eventLog = new File(args[2]);
        }
        System.out.println("initUrl=" + server.initUrl());
        System.out.println("BaseUrl=" + server.url());
        System.out.println("uploadBI_behavior=" + server.biUrl());
    }
}
