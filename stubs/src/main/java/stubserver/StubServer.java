/*
 * Replacement of the app's HTTP backend for this machine: answers form POSTs at
 * /api/<endpoint> on 127.0.0.1 with {"code": 1 (ok) or an error code, "msg": ..., "data": ...},
 * from in-memory state (Store). Endpoints are added by name; see LoginEndpoints.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    public static final int OK = 1;
    public static final int ERROR = 0;
    public static final int NOT_LOGGED_IN = 401;
    public static final int UNKNOWN = 404;

    /** One endpoint: returns the reply's data (may be null); throws Fail for an error reply. */
    public interface Endpoint {
        Object handle(Req req);
    }

    /** An error reply with the given code and message. */
    public static final class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public Fail(String msg) {
            this(ERROR, msg);
        }
    }

    /** One request: the form fields (global params included) and the reply's msg. */
    public static final class Req {
        public final String endpoint;
        public final Map<String, String> params;
        public final String contentType;
        public final byte[] body;
        public String msg = "操作成功";
        private final Store store;

        Req(String endpoint, Map<String, String> params, String contentType, byte[] body, Store store) {
            this.endpoint = endpoint;
            this.params = params;
            this.contentType = contentType;
            this.body = body;
            this.store = store;
        }

        /** The field, or null when absent. */
        public String param(String name) {
            return params.get(name);
        }

        /** The field; a missing or empty one is an error reply. */
        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new Fail("缺少参数: " + name);
            return v;
        }

        /** The user whose token came with the request; otherwise an error reply. */
        public JsonObject user() {
            JsonObject u = store.tokens.get(param("token"));
            if (u == null) throw new Fail(NOT_LOGGED_IN, "请先登录");
            return u;
        }
    }

    public final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;

    public StubServer() {
        LoginEndpoints.install(this);
        HomeEndpoints.install(this);
        MeEndpoints.install(this);
        RoomEndpoints.install(this);
        MessageEndpoints.install(this);
        DynamicEndpoints.install(this);
    }

    /** Adds a registered user (for seeding and tests); the app logs in with mobile and password. */
    public JsonObject addUser(String mobile, String password, String nickname) {
        JsonObject u = LoginEndpoints.newUser(store, mobile, password);
        u.addProperty("nickname", nickname);
        return u;
    }

    /** The endpoint answering /api/name, or null. */
    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    /** Adds or replaces the endpoint answering /api/name. */
    public void endpoint(String name, Endpoint e) {
        endpoints.put(name, e);
    }

    /** Listens on 127.0.0.1:port (0 picks a free port, see port()). */
    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
        System.out.println("[stubserver] listening on http://127.0.0.1:" + port() + "/api/");
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8360");
        new StubServer().start(Integer.parseInt(port));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/api/") || !ex.getRequestMethod().equals("POST")) {
                send(ex, 404, "{\"code\":404,\"msg\":\"not found\",\"data\":null}");
                return;
            }
            String name = path.substring(5);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            System.out.println("[stubserver] " + name + " " + params);
            JsonObject reply = new JsonObject();
            synchronized (store) {
                Req req = new Req(name, params, type, body, store);
                Endpoint e = endpoints.get(name);
                try {
                    if (e == null) throw new Fail(UNKNOWN, "接口不存在: " + name);
                    Object data = e.handle(req);
                    reply.addProperty("code", OK);
                    reply.addProperty("msg", req.msg);
                    reply.add("data", gson.toJsonTree(data));
                } catch (Fail f) {
                    reply.addProperty("code", f.code);
                    reply.addProperty("msg", f.getMessage());
                    reply.add("data", null);
                }
            }
            send(ex, 200, gson.toJson(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"code\":500,\"msg\":\"服务器错误\",\"data\":null}");
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }
}
