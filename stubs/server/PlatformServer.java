/*
 * Stand-in for the platform's servers (api, file and notice hosts), which cannot be reached here.
 * A small HTTP server on 127.0.0.1: it decrypts each p/ts request the way PolymerApiUtil encrypts
 * it, keeps users, orders and roles, and answers {"code","msg","data":{"d","ts"}} encrypted the way
 * PolymerApiUtil decrypts. start() routes the code's fixed https://*.example addresses to it,
 * keeping path and query. Downtime, update, init notice, ban, the H5 switch and refusals are
 * settings, all off by default; an order stays unpaid until markPaid is called.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {

    private static final String PORT_PROPERTY = "platform.server.port";
    private static final Gson GSON = new Gson();

    // settings
    public boolean downtime;
    public String updateLink; // "" answers with data that holds no spread
    public String noticeTypeId;
    public boolean ban;
    public boolean h5Pay;
    public boolean refuseInit;
    public boolean refuseLogin;
    public boolean refuseOrder;

    /** The last decrypted request of each API, keyed "ct/ac" ("init" for the init API). */
    public final Map<String, Map<String, String>> requests = new ConcurrentHashMap<>();
    public final List<String> calls = new ArrayList<>();
    public final Map<String, String> users = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final List<Map<String, String>> roles = new ArrayList<>();

    private final HttpServer http;

    private PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body;
                try {
                    body = answer(exchange);
                } catch (Exception e) {
                    body = null;
                }
                byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
                exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        http.start();
    }

    /** Starts a server and points the code's https addresses at it. */
    public static PlatformServer start() throws IOException {
        PlatformServer server = new PlatformServer();
        route();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void markPaid(String orderId) {
        orders.get(orderId).put("paid", "true");
    }

    /** The factory can be set once per JVM; later servers only change the port it reads. */
    private static synchronized void route() throws IOException {
        if (System.getProperty(PORT_PROPERTY) != null) {
            return;
        }
        final URL plain = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if (!"https".equals(protocol)) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        if (url.getHost().endsWith(".example")) {
                            return new URL("http://127.0.0.1:" + System.getProperty(PORT_PROPERTY) + url.getFile()).openConnection();
                        }
                        return new URL(plain, url.toExternalForm()).openConnection();
                    }
                };
            }
        });
    }

    private synchronized String answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/sdk/notice.json")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            long start = downtime ? now - 3600000L : now - 2 * 86400000L;
            Map<String, String> notice = new LinkedHashMap<>();
            notice.put("start_time", format.format(new Date(start)));
            notice.put("end_time", format.format(new Date(start + 2 * 3600000L)));
            notice.put("content", "服务器维护中");
            return GSON.toJson(notice);
        }
        if (path.endsWith("/sdk_conf.json")) {
            return "{\"notice\":{\"landscape\":\"https://file.online-host.example/notice/landscape.html\","
                    + "\"portrait\":\"https://file.online-host.example/notice/portrait.html\"}}";
        }
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String api = query.get("ct") + (query.containsKey("ac") ? "/" + query.get("ac") : "");
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        Map<String, String> params = decryptParams(form.get("p"), form.get("ts"));
        requests.put(api, params);
        calls.add(api);
        Map<String, Object> data = new LinkedHashMap<>();
        switch (api) {
            case "init":
                if (refuseInit) {
                    return reply(1, "init refused", null);
                }
                data.put("tf_planid", "88");
                data.put("tf_pfname", "store_plan");
                data.put("package_id", "2002");
                data.put("isBan", ban);
                data.put("is_debug", 0);
                if (noticeTypeId != null) {
                    Map<String, String> notice = new LinkedHashMap<>();
                    notice.put("title", "公告");
                    notice.put("content", "欢迎");
                    notice.put("type_id", noticeTypeId);
                    notice.put("notice_cfg", "{\"notice_id\":\"n1\"}");
                    data.put("init_notice", notice);
                }
                return reply(0, "ok", data);
            case "spread/index":
                if (updateLink == null || updateLink.isEmpty()) {
                    return reply(0, "no update", updateLink == null ? null : data);
                }
                Map<String, String> spread = new LinkedHashMap<>();
                spread.put("link", updateLink);
                spread.put("type", "1");
                data.put("spread", spread);
                return reply(0, "ok", data);
            case "user/login":
                if (refuseLogin) {
                    return reply(1, "账号已被封禁", null);
                }
                Map<?, ?> channelParams = GSON.fromJson(params.get("data"), Map.class);
                String account = params.get("channel") + ":" + channelParams.get("account");
                if (!users.containsKey(account)) {
                    users.put(account, String.valueOf(100000 + users.size() + 1));
                }
                String userId = users.get(account);
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                data.put("user_id", userId);
                data.put("new_sign", md5(userId + timestamp));
                data.put("timestamp", timestamp);
                data.put("guid", UUID.nameUUIDFromBytes(account.getBytes("UTF-8")).toString());
                data.put("cp_ext", "");
                return reply(0, "ok", data);
            case "pay/make_order":
                if (refuseOrder) {
                    return reply(2, "order refused", null);
                }
                String orderId = "F" + (orders.size() + 1);
                Map<String, String> order = new HashMap<>(params);
                order.put("paid", "false");
                orders.put(orderId, order);
                data.put("order_id", orderId);
                data.put("order_sign", md5(orderId + params.get("amount")));
                data.put("chmethod", h5Pay);
                return reply(0, "ok", data);
            case "order/check_h5":
                Map<String, String> checked = orders.get(params.get("order_id"));
                if (checked == null) {
                    return reply(1, "no such order", null);
                }
                data.put("cp_order_id", params.get("cp_order_id"));
                data.put("stauts", Boolean.parseBoolean(checked.get("paid")));
                data.put("type", "12");
                data.put("amount", Integer.parseInt(checked.get("amount")) * 100);
                return reply(0, "ok", data);
            case "role/add":
            case "role/login":
            case "role/level":
                roles.add(params);
                return reply(0, "ok", null);
            default:
                return reply(404, "unknown api " + api, null);
        }
    }

    private static String reply(int code, String msg, Map<String, Object> data) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) {
            String ts = md5(UUID.randomUUID().toString());
            Map<String, String> cipher = new LinkedHashMap<>();
            cipher.put("d", Base64.getUrlEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, ts, GSON.toJson(data).getBytes("UTF-8"))));
            cipher.put("ts", ts);
            body.put("data", cipher);
        }
        return GSON.toJson(body);
    }

    /** The key is the first 16 hex digits of md5(ts), as PolymerApiUtil derives it. */
    private static Map<String, String> decryptParams(String p, String ts) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (p == null || ts == null) {
            return params;
        }
        String json = new String(aes(Cipher.DECRYPT_MODE, ts, Base64.getUrlDecoder().decode(p)), "UTF-8");
        Map<?, ?> decoded = GSON.fromJson(json, Map.class);
        for (Map.Entry<?, ?> entry : decoded.entrySet()) {
            params.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return params;
    }

    private static byte[] aes(int mode, String ts, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5(ts).substring(0, 16).getBytes("UTF-8"), "AES"));
        return cipher.doFinal(input);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
