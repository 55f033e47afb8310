package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend server (which can't be had): a small HTTPS server on 127.0.0.1
 * (port 8089, or -Dbackend.port) with the self-signed localhost certificate that the build makes in
 * target/backend.p12 (password changeit), answering the app's POST JSON endpoints with gzip'd
 * {code, msg, result} envelopes, the share/article HTML pages and the files under
 * stubs/server/files (or -Dbackend.dir). SMS codes are logged instead of sent.
 */
public class BackendServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpsServer server;
    private final Backend backend;

    BackendServer(Backend backend) { this.backend = backend; }

    public static int port() { return Integer.getInteger("backend.port", 8089); }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        Thread.currentThread().join();
    }

    /** Starts the server in this JVM once; a port already bound (e.g. by another class loader's copy) counts as running. */
    public static synchronized void ensureStarted() {
        if (server != null) return;
        try {
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext("/", new BackendServer(new Backend(new File(System.getProperty("backend.dir", "stubs/server")))));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            System.out.println("[backend] listening on https://127.0.0.1:" + port());
        } catch (BindException e) {
            System.out.println("[backend] port " + port() + " already bound; treating the backend as running");
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/backend.p12")) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last SMS code sent to a mobile (kept in a system property so every class loader's copy sees it). */
    public static String lastCode(String mobile) { return System.getProperty("backend.lastSms." + mobile); }

    /** The stored photo files of the sign-up from a phone, comma-separated (kept like lastCode). */
    public static String signUpPhotos(String phone) { return System.getProperty("backend.signUpPhotos." + phone); }

    static void recordCode(String mobile, String code) {
        System.setProperty("backend.lastSms." + mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
    }

    /** The last feedback text stored with a contact (kept like the SMS codes). */
    public static String lastFeedback(String contact) { return System.getProperty("backend.lastFeedback." + contact); }

    static void recordFeedback(String contact, String info) {
        System.setProperty("backend.lastFeedback." + contact, info);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "localhost:" + port();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                byte[] f = backend.file(path.substring(7));
                send(ex, f == null ? 404 : 200, type(path), f == null ? "not found".getBytes() : f, false);
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                String html = backend.html(host, path, query(ex.getRequestURI().getRawQuery()));
                send(ex, html == null ? 404 : 200, "text/html;charset=utf-8", (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8), false);
                return;
            }
            Backend.Req r = new Backend.Req();
            r.path = path.replaceAll("/+", "/");
            r.session = ex.getRequestHeaders().getFirst("sessionid");
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                multipart(body, ct, r.parts);
                Backend.Part data = r.parts.get("data");
                r.body = parse(data == null ? "" : new String(data.data, StandardCharsets.UTF_8));
            } else {
                r.body = parse(new String(body, StandardCharsets.UTF_8));
            }
            Backend.Reply rep = backend.call(r, host);
            if (rep == null) {
                send(ex, 404, "text/plain", "not found".getBytes(), false);
                return;
            }
            JsonObject env = new JsonObject();
            env.addProperty("code", rep.code);
            env.addProperty("msg", rep.msg);
            env.add("result", rep.result == null ? JsonNull.INSTANCE : GSON.toJsonTree(rep.result));
            System.out.println("[backend] POST " + r.path + " -> " + rep.code + " " + rep.msg);
            if (rep.session != null) ex.getResponseHeaders().set("sessionid", rep.session);
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8), true);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error".getBytes(), false);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data, boolean gzip) throws IOException {
        if (gzip) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bo)) { gz.write(data); }
            data = bo.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static String type(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".html") ? "text/html;charset=utf-8"
                : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static JsonElement parse(String s) {
        if (s.trim().isEmpty()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return new com.google.gson.JsonPrimitive(s.trim());
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Minimal multipart/form-data reader: each part's name, file name and bytes. */
    static void multipart(byte[] body, String contentType, Map<String, Backend.Part> parts) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start), headEnd = indexOf(body, sep, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Backend.Part p = new Backend.Part();
            Matcher n = NAME.matcher(head), f = FILE.matcher(head);
            if (n.find()) p.name = n.group(1);
            if (f.find()) p.filename = f.group(1);
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (p.name != null) parts.put(p.name, p);
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
