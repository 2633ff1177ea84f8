// Stand-in for the weather service and its OAuth token server (the app's HttpChannel/TokenNetworkHelper
// reach it through the "weather_base_url" setting). Data: stubs/resources/weather.json.
package com.branoro.weatherserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeatherServer {
    private final HttpServer server;
    private final JSONObject table;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    /** Starts on the loopback address; port 0 picks a free port. */
    public static WeatherServer start(int port) throws IOException {
        return new WeatherServer(port);
    }

    private WeatherServer(int port) throws IOException {
        try (InputStream in = WeatherServer.class.getResourceAsStream("/weather.json")) {
            table = JSON.parseObject(read(in));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oauth/token", this::token);
        server.createContext("/weather", this::weather);
        server.start();
    }

    /** Base URL for the app's "weather_base_url" setting, ending in '/'. */
    public String getBaseUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = parse(read(ex.getRequestBody()));
        JSONObject out = new JSONObject();
        if (!"POST".equals(ex.getRequestMethod()) || !"client_credentials".equals(form.get("grant_type"))
                || !table.getJSONArray("clients").contains(form.get("client_id"))) {
            out.put("error", "invalid_client");
            send(ex, 401, out);
            return;
        }
        long ttl = table.getLongValue("tokenTtlSeconds");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + ttl * 1000);
        out.put("access_token", token);
        out.put("token_type", "bearer");
        out.put("expires_in", ttl);
        send(ex, 200, out);
    }

    private void weather(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        Long expiry = tokens.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            tokens.remove(token);
            send(ex, 401, result(401, "invalid or expired token", null));
            return;
        }
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        double lon, lat;
        try {
            String[] p = q.get("location").split(",");
            lon = Double.parseDouble(p[0].trim());
            lat = Double.parseDouble(p[1].trim());
        } catch (Exception e) {
            send(ex, 400, result(400, "invalid location", null));
            return;
        }
        JSONObject city = null;
        double best = Double.MAX_VALUE;
        for (Object o : table.getJSONArray("cities")) {
            JSONObject c = (JSONObject) o;
            double dx = (c.getDoubleValue("lon") - lon) * Math.cos(Math.toRadians(lat)), dy = c.getDoubleValue("lat") - lat;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                city = c;
            }
        }
        String lang = q.getOrDefault("lang", "en").toLowerCase();
        lang = lang.length() > 2 ? lang.substring(0, 2) : lang;
        String type = q.getOrDefault("type", "all");
        JSONObject data = new JSONObject();
        JSONObject location = new JSONObject();
        for (String k : new String[]{"cityEn", "provinceEn", "countryEn"}) location.put(k, city.getString(k));
        data.put("location", location);
        if ("all".equals(type) || "observe".equals(type)) {
            JSONObject texts = table.getJSONObject("conditions").getJSONObject(city.getString("icon"));
            JSONObject observe = new JSONObject();
            observe.put("temperature", city.getString("temperature"));
            observe.put("wetness", city.getString("wetness"));
            observe.put("weatherText", texts.containsKey(lang) ? texts.getString(lang) : texts.getString("en"));
            observe.put("weatherStatusIcon", city.getString("icon"));
            data.put("observe", observe);
        }
        if ("all".equals(type) || "days".equals(type)) {
            JSONArray days = new JSONArray();
            for (Object o : city.getJSONArray("days")) {
                JSONArray d = (JSONArray) o;
                JSONObject day = new JSONObject();
                day.put("dayHighTemperature", d.getString(0));
                day.put("nightLowTemperature", d.getString(1));
                days.add(day);
            }
            data.put("days", days);
        }
        send(ex, 200, result(0, "success", data));
    }

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static String read(InputStream in) {
        Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return sc.hasNext() ? sc.next() : "";
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] b = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
