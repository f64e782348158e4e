// Stand-in for the app's API server and its photo storage server, which can't be had here: one small
// HTTP server on loopback holding real state in memory (the signed-in user, users to match with, the
// album with its max count, upload tokens and stored images). Started by the tests on a free port.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubServer {
    public final Map<String, Object> user = user("u1", "Me");
    public final List<Map<String, Object>> others = new ArrayList<>(List.of(user("u2", "Lily"), user("u3", "Anna")));
    public final List<Map<String, Object>> photos = new ArrayList<>();
    /** When false, every API call answers code 401. */
    public boolean signedIn = true;
    private final int maxCount;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer http;
    private int nextId, nextMatch;

    public StubServer(int maxCount) throws IOException {
        this.maxCount = maxCount;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void addPhoto(String url, int status, String info) {
        photos.add(map("pid", "p" + ++nextId, "url", url, "status", status, "info", info,
                "mtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
    }

    private static Map<String, Object> user(String uid, String nickname) {
        return map("uid", uid, "nickname", nickname, "verify", false);
    }

    private static Map<String, Object> answer(int code, String msg, Object... fields) {
        Map<String, Object> answer = map(fields);
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, Object> map(Object... fields) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        return map;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        Object reply = null;
        if (path.startsWith("/img/")) {
            body = images.get(path.substring(5));
            status = body == null ? 404 : 200;
        } else if (path.equals("/upload")) {
            if (tokens.remove(query.get("token")) && body.length > 0) {
                String key = "k" + ++nextId;
                images.put(key, body);
                reply = answer(0, null, "key", key);
            } else {
                status = 403;
            }
        } else if (!signedIn) {
            reply = answer(401, "请重新登录");
        } else if (path.equals("/user/info")) {
            reply = answer(0, null, "user", user);
        } else if (path.equals("/user/match")) {
            reply = others.isEmpty() ? answer(1, "暂无在线用户")
                    : answer(0, null, "user", others.get(nextMatch++ % others.size()));
        } else if (path.equals("/photo/list")) {
            reply = answer(0, null, "photos", photos, "max_count", maxCount);
        } else if (path.equals("/photo/token")) {
            if (photos.size() >= maxCount) {
                reply = answer(1, "相册已满");
            } else {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                reply = answer(0, null, "upload_token", token);
            }
        } else if (path.equals("/photo/add")) {
            String key = query.get("key");
            boolean ok = images.containsKey(key) && photos.size() < maxCount;
            if (ok) {
                addPhoto(url() + "img/" + key, 0, null);
            }
            reply = ok ? answer(0, null) : answer(1, "添加失败");
        } else if (path.equals("/photo/delete")) {
            boolean ok = photos.removeIf(p -> p.get("pid").equals(query.get("pid")));
            reply = ok ? answer(0, null) : answer(1, "照片不存在");
        } else {
            status = 404;
        }
        if (reply != null) {
            body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (status == 200) {
                out.write(body);
            }
        }
    }
}
