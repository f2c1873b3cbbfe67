/*
 * Stands in for the app's own HTTP server, which cannot be had: a small loopback server on the JDK's HttpServer
 * that speaks the app's wire format and keeps what the requests write in memory. Not the real service.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wire format (app.api.ApiClient/ApiClient2, app.util.AesCipher, app.api.SignUtil, JsonResponseConverter):
 * POST {base}path with the form fields qs, time, safe, unique (post/publish: in the query; diary/upload|list|update:
 * one JSON body {"qs","time","safe","unique"}) and prov in the query (app.api.login.ApiService: a header;
 * post/publish: the form). qs = Base64(AES/CBC/PKCS5Padding(JSON payload)) with the native-lib stand-in's test key
 * and IV. The Authorization header carries the user's token. The answer body is Base64(AES(JSON of
 * {"code","message","data"})) with the same key; code 200 is success, 401 forces a logout, 999 a forced update.
 */
public final class ApiServer {

    public static final int DEFAULT_PORT = 18964;
    /** handleK, handleI, handleM, handleC and handleA of stubs/c/native-lib.c */
    static final String KEY = "test-key-0123456", IV = "test-iv-01234567", SECRET = "test-sign-secret";
    static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** One request: its path, decrypted payload, token and the user the token names (or null). */
    static final class Req {
        String path, token, prov;
        JsonObject p = new JsonObject();
        JsonObject user;
    }

    interface Handler {
        Object handle(Req r);
    }

    /** Answers with {code, message, data: null}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Gson gson = new Gson();
    final Map<String, Handler> routes = new HashMap<>();
    final Accounts accounts = new Accounts(this);
    final Content content = new Content(this);
    private final int requestedPort;
    private HttpServer http;
    private ExecutorService pool;
    private long lastClock;
    private String minVersion;
    private final Map<String, byte[]> media = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> unknownPaths = new ArrayList<>();
    private final List<String> badSignatures = new ArrayList<>();

    public ApiServer(int port) {
        this.requestedPort = port;
        accounts.install();
        content.install();
    }

    void route(Handler h, String... paths) { for (String path : paths) routes.put(path, h); }

    public synchronized ApiServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/", this::exchange);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
        System.out.println("Stand-in API server on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- test hooks (besides those of Accounts and Content, reached through the methods below) ----

    /** Registers an account as the register screens would (password in plain text); returns its uid. */
    public synchronized long registerUser(String phone, String email, String password) { return accounts.register(phone, email, md5(password), new JsonObject()).get("uid").getAsLong(); }

    /** Makes a user VIP (role 1, permanent) or takes it away. Nothing else does. */
    public synchronized void setVip(long uid, boolean vip) { accounts.setVip(uid, vip); }

    public synchronized JsonObject user(long uid) {
        JsonObject u = accounts.users.get(uid);
        return u == null ? null : u.deepCopy();
    }

    /** The last SMS or e-mail code the server "sent" to a phone number or address. */
    public synchronized String lastCode(String phoneOrEmail) { return accounts.codes.get(phoneOrEmail); }

    /** Live objects: tests may change the start-up fields (qq, editorUrl, editorPwd, affiche) and the switches. */
    public JsonObject startupConfig() { return content.startup; }

    public JsonObject funcSwitch() { return content.funcSwitch; }

    public synchronized void setLatestVersion(JsonObject version) { content.latestVersion = version; }

    /** Requests whose versionNum is lower answer code 999 (forced update); null turns it off. */
    public synchronized void setMinVersion(String version) { minVersion = version; }

    public synchronized long addTheme(JsonObject theme) { return num(content.add(content.themes, theme.deepCopy()), "id"); }

    public synchronized long addFont(JsonObject font) { return num(content.add(content.fonts, font.deepCopy()), "id"); }

    public synchronized long addWallpaper(JsonObject wallpaper) { return num(content.add(content.wallpapers, wallpaper.deepCopy()), "id"); }

    public synchronized long addVipPrice(int vipType, int monthCount, float price) { return content.addPrice(vipType, monthCount, price); }

    public synchronized long addSystemMessage(String title, String text) { return content.addSystemMessage(title, text); }

    /** Served at {base}media/{key}, the domain the start-up answer names for images, video, audio and files (and where uploads go). */
    public synchronized void putMedia(String key, byte[] bytes) { media.put(key, bytes); }

    /** What the server holds: "diary", "category", "label", "tweet", "comment", "feedback", "order", "wallpaper". */
    public synchronized List<JsonObject> held(String kind, long uid) { return content.held(kind, uid); }

    /** Answers a further path with an existing path's handler. */
    public synchronized void alias(String path, String existingPath) { routes.put(path, routes.get(existingPath)); }

    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    public synchronized List<String> unknownPaths() { return new ArrayList<>(unknownPaths); }

    /** Paths whose prov matched none of the SignUtil forms over the payload's values (not refused). */
    public synchronized List<String> badSignatures() { return new ArrayList<>(badSignatures); }

    // ---- transport ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("media/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = media.get(path.substring(6));
                }
                send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
                return;
            }
            if (path.equals("qiniu")) {
                upload(ex);
                return;
            }
            Map<String, String> params = new HashMap<>();
            decodeForm(ex.getRequestURI().getRawQuery(), params);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.toLowerCase().contains("json") && body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                }
            } else {
                decodeForm(body, params);
            }
            Req r = new Req();
            r.path = path;
            r.token = ex.getRequestHeaders().getFirst("Authorization");
            r.prov = params.containsKey("prov") ? params.get("prov") : ex.getRequestHeaders().getFirst("prov");
            send(ex, 200, encrypt(gson.toJson(dispatch(r, params.get("qs")))).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Qiniu's form upload (the app's weatherwy.upload.url points here): a multipart POST of token, key and file. A
     * token this server issued keeps the file under its key, served at media/{key}; answers as Qiniu does (JSON,
     * X-Reqid), 401 "bad token" otherwise.
     */
    private void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);  // byte for byte
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) parts.put(name.group(1), part.substring(head + 4, part.length() - 2));
        }
        String key = parts.containsKey("key") ? new String(parts.get("key").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
        JsonObject answer = new JsonObject();
        synchronized (this) {
            requests.add(ex.getRequestURI().getPath().replaceFirst("^/+", ""));
            if (parts.get("file") == null || !Content.validUploadToken(parts.get("token"))) {
                answer.addProperty("error", "bad token");
            } else {
                byte[] file = parts.get("file").getBytes(StandardCharsets.ISO_8859_1);
                // When no key is sent, the file is kept under the hex MD5 of its bytes, and that
                // same MD5 is answered as hash. Qiniu instead answers its own etag hash, a SHA-1
                // based URL-safe Base64 value, and by default also uses it as the key.
                if (key == null) key = md5(parts.get("file"));
                media.put(key, file);
                put(answer, "hash", md5(parts.get("file")), "key", key);
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(answer.has("error") ? 401 : 200, out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    private synchronized JsonObject dispatch(Req r, String qs) {
        requests.add(r.path);
        JsonObject answer = new JsonObject();
        try {
            if (qs != null && !qs.isEmpty()) {
                String json = decrypt(qs);
                if (json == null || !json.trim().startsWith("{")) throw new Fail(400, "参数错误");
                r.p = JsonParser.parseString(json).getAsJsonObject();
            }
            r.user = accounts.byToken(r.token);
            if (!signed(r)) badSignatures.add(r.path);
            if (minVersion != null && r.p.has("versionNum") && older(str(r.p, "versionNum"), minVersion)) throw new Fail(999, "请升级到最新版本");
            Handler h = routes.get(r.path);
            if (h == null) {
                unknownPaths.add(r.path);
                throw new Fail(404, "接口不存在: " + r.path);
            }
            Object data = h.handle(r);
            put(answer, "code", 200, "message", "success", "data", data instanceof JsonElement ? data : gson.toJsonTree(data));
        } catch (Fail f) {
            put(answer, "code", f.code, "message", f.getMessage());
        }
        return answer;
    }

    /** SignUtil's three forms are all md5(md5(a) + md5(b) + secret): b is a time, a a uid, version, e-mail or id. */
    private boolean signed(Req r) {
        if (r.prov == null) return false;
        List<String> values = new ArrayList<>(Collections.singletonList(""));
        for (Map.Entry<String, JsonElement> e : r.p.entrySet()) if (e.getValue().isJsonPrimitive()) values.add(e.getValue().getAsString());
        if (r.user != null) values.add(r.user.get("uid").getAsString());
        for (String a : values) for (String b : values) if (r.prov.equals(md5(md5(a) + md5(b) + SECRET))) return true;
        return false;
    }

    /** Compares dotted versions part by part ("2.1.0" < "2.10"). */
    private static boolean older(String version, String min) {
        String[] a = (version + ".0.0.0").split("\\D+"), b = (min + ".0.0.0").split("\\D+");
        for (int i = 0; i < 4; i++) if (!a[i].equals(b[i])) return Long.parseLong("0" + a[i]) < Long.parseLong("0" + b[i]);
        return false;
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    // ---- crypto, as app.util.AesCipher and app.util.CryptoUtils ----

    static String encrypt(String clear) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(clear.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String decrypt(String encoded) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception e) { return null; }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance(TRANSFORMATION);
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ---- helpers shared by the handlers ----

    /** A strictly increasing millisecond clock: every change gets its own lastSyncAt. */
    long clock() {
        lastClock = Math.max(System.currentTimeMillis(), lastClock + 1);
        return lastClock;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsJsonPrimitive().isNumber() ? e.getAsLong() : (long) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException x) { return 0; }
    }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    /** The user the token names; refuses with 401 (the app logs out) when there is none. */
    static JsonObject me(Req r) {
        if (r.user == null) throw new Fail(401, "登录已过期，请重新登录");
        return r.user;
    }

    static long uid(Req r) { return me(r).get("uid").getAsLong(); }

    /** One page of a list; base is the number of the first page (1 for tweets and messages, 0 for comments). */
    static <T> List<T> page(List<T> all, JsonObject p, int base) {
        int size = p.has("size") ? (int) num(p, "size") : 20;
        int from = (int) Math.max(0, (num(p, "page") - base) * size);
        if (size <= 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Sets the pairs key, value on o (numbers, strings, booleans, JSON) and returns it. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
