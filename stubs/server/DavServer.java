/*
 * Stands in for the WebDAV server that users configure in the app's WebDAV backup screen (server
 * URL, account, password). A small loopback server on the JDK's com.sun.net.httpserver: it keeps
 * files and folders in a local directory, requires Basic auth (wrong or missing credentials give
 * 401 with a WWW-Authenticate challenge) and answers OPTIONS, PROPFIND (Depth 0/1, 207
 * multistatus), MKCOL, PUT, GET, HEAD, DELETE, MOVE and COPY with the status codes real servers
 * give. Only for tests; not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DavServer {

    /** Base path of the WebDAV tree; url() ends with it. */
    public static final String BASE = "/dav";
    private static final String ALLOW = "OPTIONS, GET, HEAD, PUT, DELETE, PROPFIND, MKCOL, MOVE, COPY";
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    private final int port;
    private final File root;
    private final String authorization;
    private HttpServer server;
    private ExecutorService executor;

    /** port 0 picks a free port; root null uses a new temp directory. */
    public DavServer(int port, File root, String user, String password) throws IOException {
        this.port = port;
        this.root = (root != null ? root : Files.createTempDirectory("davroot").toFile()).getCanonicalFile();
        this.root.mkdirs();
        this.authorization = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public int port() { return server.getAddress().getPort(); }

    public File root() { return root; }

    /** e.g. http://127.0.0.1:18965/dav/ */
    public String url() { return "http://127.0.0.1:" + port() + BASE + "/"; }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            if (!authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"WebDAV\", charset=\"UTF-8\"");
                send(ex, 401, "Unauthorized");
                return;
            }
            File f = resolve(path);
            if (f == null) { send(ex, 404, "Not Found"); return; }
            switch (method) {
                case "OPTIONS":
                    Headers h = ex.getResponseHeaders();
                    h.set("DAV", "1"); h.set("Allow", ALLOW); h.set("MS-Author-Via", "DAV");
                    send(ex, 200, null);
                    break;
                case "PROPFIND": propfind(ex, f); break;
                case "MKCOL":
                    if (ex.getRequestBody().read() != -1) send(ex, 415, "Unsupported Media Type");
                    else if (f.exists()) send(ex, 405, "Method Not Allowed");
                    else if (!f.getParentFile().isDirectory()) send(ex, 409, "Conflict");
                    else send(ex, f.mkdir() ? 201 : 500, null);
                    break;
                case "PUT": put(ex, f); break;
                case "GET": case "HEAD": get(ex, f, method.equals("HEAD")); break;
                case "DELETE":
                    if (!f.exists()) send(ex, 404, "Not Found");
                    else if (f.equals(root)) send(ex, 403, "Forbidden");
                    else { deleteTree(f.toPath()); send(ex, 204, null); }
                    break;
                case "MOVE": case "COPY": moveCopy(ex, f, method.equals("MOVE")); break;
                default:
                    ex.getResponseHeaders().set("Allow", ALLOW);
                    send(ex, 405, "Method Not Allowed");
            }
        } catch (Exception e) {
            try { send(ex, 500, String.valueOf(e)); } catch (Exception ignored) { }
        }
    }

    /** Maps a decoded request path under BASE to a file inside root, or null. */
    private File resolve(String path) throws IOException {
        if (path == null || !(path.equals(BASE) || path.startsWith(BASE + "/"))) return null;
        String rel = path.substring(BASE.length());
        for (String seg : rel.split("/")) if (seg.equals("..")) return null;
        File f = new File(root, rel).getCanonicalFile();
        return f.toPath().startsWith(root.toPath()) ? f : null;
    }

    private String href(File f) {
        String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        String p = BASE + "/" + rel + (f.isDirectory() && !rel.isEmpty() ? "/" : "");
        try {
            return new URI(null, null, p, null).toASCIIString();
        } catch (Exception e) {
            return p;
        }
    }

    private void propfind(HttpExchange ex, File f) throws IOException {
        ex.getRequestBody().readAllBytes(); // allprop / prop / propname bodies all get the same answer
        if (!f.exists()) { send(ex, 404, "Not Found"); return; }
        String depth = ex.getRequestHeaders().getFirst("Depth");
        if (depth == null) depth = "infinity";
        if (!depth.equals("0") && !depth.equals("1")) { send(ex, 403, "Depth infinity not supported"); return; }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<d:multistatus xmlns:d=\"DAV:\">\n");
        entry(sb, f);
        if (depth.equals("1") && f.isDirectory()) {
            File[] kids = f.listFiles();
            if (kids != null) {
                Arrays.sort(kids);
                for (File k : kids) if (!k.getName().startsWith(".davtmp")) entry(sb, k);
            }
        }
        sb.append("</d:multistatus>\n");
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=\"utf-8\"");
        sendBytes(ex, 207, sb.toString().getBytes(StandardCharsets.UTF_8), false);
    }

    private void entry(StringBuilder sb, File f) {
        Instant mod = Instant.ofEpochMilli(f.lastModified());
        sb.append(" <d:response>\n  <d:href>").append(xml(href(f))).append("</d:href>\n")
          .append("  <d:propstat>\n   <d:prop>\n")
          .append("    <d:displayname>").append(xml(f.equals(root) ? "" : f.getName())).append("</d:displayname>\n")
          .append("    <d:creationdate>").append(DateTimeFormatter.ISO_INSTANT.format(mod)).append("</d:creationdate>\n")
          .append("    <d:getlastmodified>").append(HTTP_DATE.format(mod)).append("</d:getlastmodified>\n");
        if (f.isDirectory()) {
            sb.append("    <d:resourcetype><d:collection/></d:resourcetype>\n");
        } else {
            sb.append("    <d:resourcetype/>\n")
              .append("    <d:getcontentlength>").append(f.length()).append("</d:getcontentlength>\n")
              .append("    <d:getcontenttype>").append(xml(type(f))).append("</d:getcontenttype>\n")
              .append("    <d:getetag>").append(xml(etag(f))).append("</d:getetag>\n");
        }
        sb.append("   </d:prop>\n   <d:status>HTTP/1.1 200 OK</d:status>\n  </d:propstat>\n </d:response>\n");
    }

    /**
     * PUT ignores conditional headers such as If-Match and If-None-Match and always writes the
     * file. A conforming HTTP server evaluates them and answers 412 when one fails, so a client
     * relying on ETag checks gets no protection from this stub.
     */
    private void put(HttpExchange ex, File f) throws IOException {
        if (f.isDirectory()) { ex.getRequestBody().readAllBytes(); send(ex, 405, "Method Not Allowed"); return; }
        File parent = f.getParentFile();
        if (!parent.isDirectory()) { ex.getRequestBody().readAllBytes(); send(ex, 409, "Conflict"); return; }
        boolean existed = f.exists();
        Path tmp = Files.createTempFile(parent.toPath(), ".davtmp", null);
        try (InputStream in = ex.getRequestBody()) {
            Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
            Files.move(tmp, f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            Files.deleteIfExists(tmp);
        }
        ex.getResponseHeaders().set("ETag", etag(f));
        send(ex, existed ? 204 : 201, null);
    }

    /**
     * GET and HEAD ignore the Range, If-None-Match and If-Modified-Since headers. They always
     * answer 200 with the full content and never 206 or 304, even though ETag and Last-Modified
     * are sent.
     */
    private void get(HttpExchange ex, File f, boolean head) throws IOException {
        if (!f.exists()) { send(ex, 404, "Not Found"); return; }
        Headers h = ex.getResponseHeaders();
        h.set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(f.lastModified())));
        if (f.isDirectory()) { // a simple index page, as many servers give for a collection
            StringBuilder sb = new StringBuilder("<html><body><ul>\n");
            File[] kids = f.listFiles();
            if (kids != null) {
                Arrays.sort(kids);
                for (File k : kids) if (!k.getName().startsWith(".davtmp"))
                    sb.append("<li><a href=\"").append(xml(href(k))).append("\">").append(xml(k.getName())).append("</a></li>\n");
            }
            h.set("Content-Type", "text/html; charset=utf-8");
            sendBytes(ex, 200, sb.append("</ul></body></html>\n").toString().getBytes(StandardCharsets.UTF_8), head);
            return;
        }
        h.set("Content-Type", type(f));
        h.set("ETag", etag(f));
        h.set("Accept-Ranges", "none");
        if (head) {
            h.set("Content-Length", Long.toString(f.length()));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    private void moveCopy(HttpExchange ex, File src, boolean move) throws IOException {
        String dest = ex.getRequestHeaders().getFirst("Destination");
        if (dest == null) { send(ex, 400, "Missing Destination"); return; }
        File to;
        try {
            to = resolve(new URI(dest).getPath());
        } catch (Exception e) {
            to = null;
        }
        if (to == null) { send(ex, 502, "Bad Gateway"); return; }
        if (!src.exists()) { send(ex, 404, "Not Found"); return; }
        if (src.equals(root) || to.equals(root) || to.equals(src)) { send(ex, 403, "Forbidden"); return; }
        if (to.toPath().startsWith(src.toPath())) { send(ex, 409, "Conflict"); return; }
        if (!to.getParentFile().isDirectory()) { send(ex, 409, "Conflict"); return; }
        boolean existed = to.exists();
        String overwrite = ex.getRequestHeaders().getFirst("Overwrite");
        // Only an explicit Overwrite of F (any case) refuses an existing target. A missing header
        // counts as T, as RFC 4918 defines.
        if (existed && "F".equalsIgnoreCase(overwrite)) { send(ex, 412, "Precondition Failed"); return; }
        if (existed) deleteTree(to.toPath());
        if (move) {
            Files.move(src.toPath(), to.toPath());
        } else {
            // COPY always copies the whole tree and ignores the Depth header. Under RFC 4918 a
            // client may send Depth 0 to copy only the collection itself without its members; this
            // stub still copies every member.
            Path s = src.toPath(), d = to.toPath();
            try (var walk = Files.walk(s)) {
                for (Path p : (Iterable<Path>) walk::iterator) Files.copy(p, d.resolve(s.relativize(p).toString()));
            }
        }
        send(ex, existed ? 204 : 201, null);
    }

    private static void deleteTree(Path p) throws IOException {
        try (var walk = Files.walk(p)) {
            List<Path> all = new ArrayList<>();
            walk.forEach(all::add);
            Collections.reverse(all);
            for (Path q : all) Files.delete(q);
        }
    }

    private static String type(File f) {
        String t = URLConnection.guessContentTypeFromName(f.getName());
        return t != null ? t : "application/octet-stream";
    }

    private static String etag(File f) {
        return "\"" + Long.toHexString(f.lastModified()) + "-" + Long.toHexString(f.length()) + "\"";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Sends a status with an optional short text body (null: no body). */
    private static void send(HttpExchange ex, int code, String text) throws IOException {
        if (text == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        if (!ex.getResponseHeaders().containsKey("Content-Type"))
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        sendBytes(ex, code, (code + " " + text + "\n").getBytes(StandardCharsets.UTF_8),
                ex.getRequestMethod().equalsIgnoreCase("HEAD"));
    }

    private static void sendBytes(HttpExchange ex, int code, byte[] body, boolean head) throws IOException {
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** java stubserver.DavServer USER PASSWORD: serves a temp root on port 18965 until killed. */
    public static void main(String[] args) throws IOException {
        String user = args.length > 0 ? args[0] : "user", password = args.length > 1 ? args[1] : "password";
        DavServer dav = new DavServer(18965, null, user, password);
        dav.start();
        System.out.println("WebDAV at " + dav.url() + " root " + dav.root() + " user " + user);
    }
}
