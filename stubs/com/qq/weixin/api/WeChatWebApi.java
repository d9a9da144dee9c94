package com.qq.weixin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for WeChat's web API (sign-in), a small HTTP server on this machine's loopback address.
 * sns/oauth2/access_token turns a login code into a token and an openid derived from the code (the
 * same code, the same user); sns/userinfo answers that user's info for a token it issued. Refusals
 * are WeChat's error JSON (errcode, errmsg).
 */
public class WeChatWebApi {
    private static String base;
    private static final Map<String, String> openIdByToken = new HashMap<>();

    /** Starts the server once; returns its base address, ending in '/'. */
    public static synchronized String start() {
        if (base == null) {
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/sns/oauth2/access_token", WeChatWebApi::accessToken);
            server.createContext("/sns/userinfo", WeChatWebApi::userInfo);
            server.start();
            base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        }
        return base;
    }

    private static void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        // Only code is read and appid, secret and grant_type are ignored, while WeChat requires
        // and checks them; a code may also be reused and always gives the same openid, whereas a
        // WeChat login code works once.
        String code = query.getOrDefault("code", "");
        JSONObject answer;
        if (code.isEmpty()) {
            answer = error(40029, "invalid code");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            String openId = "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            synchronized (openIdByToken) {
                openIdByToken.put(token, openId);
            }
            // Tokens here never expire despite expires_in, and no refresh_token is returned,
            // unlike WeChat's answer.
            answer = new JSONObject(Map.of("access_token", token, "expires_in", 7200, "openid", openId, "scope", "snsapi_userinfo"));
        }
        answer(exchange, answer);
    }

    private static void userInfo(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String openId;
        synchronized (openIdByToken) {
            openId = openIdByToken.get(query.getOrDefault("access_token", ""));
        }
        JSONObject answer;
        if (openId == null || !openId.equals(query.get("openid"))) {
            answer = error(40001, "invalid credential, access_token is invalid or not latest");
        } else {
            answer = new JSONObject(Map.of("openid", openId, "nickname", "player" + openId.substring(1, 7),
                    "sex", 1, "province", "Guangdong", "city", "Shenzhen", "country", "CN",
                    "headimgurl", base + "head/" + openId + ".png", "privilege", new JSONArray(),
                    "unionid", "u" + openId.substring(1)));
        }
        answer(exchange, answer);
    }

    private static JSONObject error(int errcode, String errmsg) {
        return new JSONObject(Map.of("errcode", errcode, "errmsg", errmsg));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
