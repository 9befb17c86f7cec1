/* Stand-in for the MSDK server (the SDK maker's sign-in and order service, not rebuilt): the token check
 * and the orders over HTTP on 127.0.0.1. */
package com.pelmevan.msdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static com.pelmevan.msdk.platform.MD5Util.md5;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Serves two form-POST endpoints on loopback. Any non-empty ptoken with pid and gid passes,
 * getting user ids cut from its MD5 hash. Any positive amount gets a random order id and an MD5
 * signature. Other requests get a state-0 error JSON.
 */
public class MsdkServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/verifyToken", exchange -> answer(exchange, verifyToken(form(exchange))));
        server.createContext("/pay/order", exchange -> answer(exchange, order(form(exchange))));
        server.start();
        return server;
    }

    static String verifyToken(Map<String, String> params) {
        String ptoken = params.getOrDefault("ptoken", "");
        if (ptoken.isEmpty() || !params.containsKey("pid") || !params.containsKey("gid")) {
            return refuse(101, "token check needs ptoken, pid and gid");
        }
        String user = md5(ptoken).substring(0, 12);
        return "{\"state\":1,\"data\":{\"uid\":\"u" + user + "\",\"uname\":\"player_" + user
                + "\",\"token\":\"" + md5(ptoken + params.get("pid") + params.get("gid")) + "\",\"puid\":\"p" + user + "\"}}";
    }

    static String order(Map<String, String> params) {
        double amount;
        try {
            amount = Double.parseDouble(params.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (!(amount > 0)) return refuse(201, "order needs a positive amount");
        String morderid = UUID.randomUUID().toString().replace("-", "");
        return "{\"state\":1,\"data\":{\"morderid\":\"" + morderid + "\",\"ext\":{\"amount\":" + amount
                + ",\"ucsign\":\"" + md5(morderid + amount + params.get("pid") + params.get("gid")) + "\"}}}";
    }

    private static String refuse(int code, String msg) {
        return "{\"state\":0,\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
