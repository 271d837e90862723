// Stand-in for the app's backend (sign-in and billing; the real one can't be had here): a small
// HTTP server on 127.0.0.1 that answers the six JSON endpoints under PlApi.URL. Point the app at it
// with the system property gifexp.api.url=<url()>. Prices come from prices.json beside this file.
// Nobody is VIP, orders are refused and no message is switched on, unless a test's own call to
// addMessage / setAcceptOrders changes that.
package com.api.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    public static final String PRICES = "stubs/com/api/server/prices.json";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private volatile boolean acceptOrders;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /**
     * The base URL to hand to the app as gifexp.api.url.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Switches message type on for the ";"-separated channels (start-config's messageInfos).
     */
    public synchronized void addMessage(int type, String channels) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageType", type);
        m.put("downloadUrl", channels);
        messages.add(m);
    }

    public synchronized void clearMessages() {
        messages.clear();
    }

    public void setAcceptOrders(boolean accept) {
        acceptOrders = accept;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, Object> req;
        try (InputStreamReader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            req = gson.fromJson(in, new TypeToken<Map<String, Object>>() {
            }.getType());
        }
        if (req == null) req = new HashMap<>();
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, Object> answer = new LinkedHashMap<>();
        Object data = answer(path, req);
        answer.put("isSucceed", data != null);
        if (data != null) answer.put("data", data);
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders("POST".equals(ex.getRequestMethod()) ? 200 : 405, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The payload for one endpoint, or null for a refusal.
     */
    private synchronized Object answer(String path, Map<String, Object> req) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "v1/start-info/start-config":
                data.put("messageInfos", new ArrayList<>(messages));
                data.put("showPriceTypes", gson.fromJson(
                        new String(Files.readAllBytes(new File(PRICES).toPath()), StandardCharsets.UTF_8), JsonElement.class));
                return data;
            case "v1/start-info/basic-user-info":
                data.put("vipType", 0);
                data.put("vipEndTime", "");
                return data;
            case "v1/account/wechat-login-um":
                if (req.get("openId") == null) return null;
                data.put("userCode", req.get("openId"));
                data.put("accessToken", UUID.randomUUID().toString());
                data.put("nickName", req.get("name"));
                data.put("userHeader", req.get("userHeader"));
                return data;
            case "v1/pay/per-order":
                if (!acceptOrders) return null;
                Object m = req.get("payMethod");
                int method = m instanceof Number ? ((Number) m).intValue() : 0;
                String order = UUID.randomUUID().toString();
                data.put("payMethod", method);
                data.put("parameter", method == 1
                        ? mapOf("orderInfo", "out_trade_no=" + order)
                        : mapOf("prepayid", order));
                return data;
            case "v1/account/disable-account":
                return data;
            case "v1/start-info/list-file-content":
                return "";
            default:
                return null;
        }
    }

    private static Map<String, String> mapOf(String key, String value) {
        Map<String, String> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    /**
     * Runs the stand-in on the given port (default 8790) until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("-Dgifexp.api.url=" + s.url());
    }
}
