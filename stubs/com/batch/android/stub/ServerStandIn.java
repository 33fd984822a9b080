package com.batch.android.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the SDK's server (its webservices run unlock codes, billing and push for other
 * machines, so it is not rebuilt). It listens on 127.0.0.1 and answers each request item of the
 * SDK's JSON format ({"requests":[{"type":...}]} -> {"responses":[...]}) plainly: start, tracking
 * and push token accepted; every code refused as unpaid (status INVALID); restore holds nothing;
 * callbacks meet no condition. start(port) also sets the ws.*.pattern settings to point the SDK's
 * webservices at it.
 */
public final class ServerStandIn {
    private static final String[][] PATTERNS = {
            {"ws.start.pattern", "/a/1.4/s/%s"},
            {"ws.tracking.pattern", "/a/1.4/t/%s"},
            {"ws.push.pattern", "/a/1.4/pw/%s"},
            {"ws.code.pattern", "/a/1.4/p/%s/%s"},
            {"ws.codecallback.pattern", "/a/1.4/ap/%s/%s"},
            {"ws.callback.pattern", "/a/1.4/a/%s"},
            {"ws.restore.pattern", "/a/1.4/r/%s"}};

    private static HttpServer server;

    private ServerStandIn() {
    }

    /**
     * Start listening on 127.0.0.1:port (0 picks a free port) and point the webservices at it
     *
     * @return the port listened on
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        int bound = server.getAddress().getPort();
        for (String[] p : PATTERNS) {
            System.setProperty(p[0], "http://127.0.0.1:" + bound + p[1]);
        }
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            for (String[] p : PATTERNS) {
                System.clearProperty(p[0]);
            }
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            JSONArray requests = new JSONObject(read(exchange.getRequestBody())).getJSONArray("requests");
            JSONArray responses = new JSONArray();
            for (int i = 0; i < requests.length(); i++) {
                responses.put(respond(requests.getJSONObject(i)));
            }
            body = new JSONObject().put("responses", responses).toString();
        } catch (JSONException e) {
            status = 400;
            body = "{}";
        }
        System.out.println("server stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " " + body);
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JSONObject respond(JSONObject request) throws JSONException {
        String type = request.getString("type");
        JSONObject response = new JSONObject().put("type", type).put("status", "SUCCESS");
        switch (type) {
            case "CODE":
            case "CONDITIONAL_CODE":
                response.put("status", "INVALID");
                response.put("error", new JSONObject().put("type", "UNPAID").put("message", "No paid offer for this code"));
                break;
            case "RESTORE":
                response.put("offers", new JSONArray()).put("codes", new JSONArray());
                break;
            case "CONDITIONAL":
                response.put("conditions", new JSONArray());
                break;
            default:
                // START, TRACKING, PUSH: accepted
        }
        return response;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    /**
     * Run the stand-in alone: ServerStandIn [port] (8787 by default); stops with Ctrl-C
     */
    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("server stand-in listening on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }
}
