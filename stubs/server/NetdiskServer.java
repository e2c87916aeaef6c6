/*
 * Stand-in for the servers the app talks to, which can't be reached here: the netdisk file API
 * (pan.baidu.com), its OAuth server (openapi.baidu.com), its download host (d.pcs.baidu.com) and
 * the platform that takes crash-log uploads (platform.vendor.example). stubs/hosts points those
 * names at 127.0.0.1, where this serves HTTPS on 443 with the key in stubs/netdisk.p12, and HTTP on
 * 80. A local folder plays the account's disk. It runs inside the Robolectric JVM: its TLS comes
 * from the Conscrypt provider that Robolectric installs.
 */
package server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NetdiskServer {
    static final char[] PASSWORD = "netdisk".toCharArray();

    final File disk, uploads;
    final Set<String> codes = ConcurrentHashMap.newKeySet();
    final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    /**
     * Each live refresh token with the access token issued beside it.
     */
    final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    volatile CountDownLatch hold;
    HttpsServer https;
    HttpServer http;

    /**
     * disk is served as the account's netdisk; uploaded log parts are kept in uploads.
     */
    public NetdiskServer(File disk, File uploads) {
        this.disk = disk;
        this.uploads = uploads;
    }

    public NetdiskServer start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/netdisk.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "Conscrypt");
        ssl.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/oauth/2.0/authorize", this::authorize);
        https.createContext("/oauth/2.0/token", this::token);
        https.createContext("/rest/2.0/xpan/file", this::list);
        https.createContext("/rest/2.0/xpan/multimedia", this::filemetas);
        https.createContext("/file/", this::download);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/api/platform-business/rebootLogs/save", this::upload);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return this;
    }

    public void stop() {
        release();
        https.stop(0);
        http.stop(0);
    }

    /**
     * For tests: every live access token stops being valid; the refresh tokens stay.
     */
    public void dropTokens() {
        accessTokens.clear();
    }

    /**
     * For tests: from now on a download sends half its bytes, then waits for release().
     */
    public void hold() {
        hold = new CountDownLatch(1);
    }

    public void release() {
        if (hold != null) {
            hold.countDown();
        }
    }

    /**
     * Sign-in approves at once and redirects with a new code.
     */
    void authorize(HttpExchange exchange) throws IOException {
        // Redirects with a code at once and ignores client_id, redirect_uri and scope, unlike the
        // real OAuth server, which shows a sign-in page first and rejects an unknown client_id.
        String code = UUID.randomUUID().toString();
        codes.add(code);
        exchange.getResponseHeaders().add("Location", "http://openapi.baidu.com/oauth/2.0/login_success?code=" + code);
        send(exchange, 302, "");
    }

    /**
     * An issued code (once) or a live refresh token buys a new token pair; the old access token
     * dies with its refresh token.
     */
    void token(HttpExchange exchange) throws IOException {
        // Only grant_type, code and refresh_token are read, and client_id and client_secret are
        // ignored, unlike the real token endpoint, which checks the app's key and secret.
        Map<String, String> query = query(exchange);
        String grant = query.get("grant_type");
        String old = "refresh_token".equals(grant) ? refreshTokens.remove(String.valueOf(query.get("refresh_token"))) : null;
        if (old == null && !("authorization_code".equals(grant) && codes.remove(String.valueOf(query.get("code"))))) {
            json(exchange, 400, Map.of("error", "invalid_grant"));
            return;
        }
        if (old != null) {
            accessTokens.remove(old);
        }
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.add(access);
        refreshTokens.put(refresh, access);
        json(exchange, 200, Map.of("access_token", access, "refresh_token", refresh, "expires_in", 2592000, "scope", "basic netdisk"));
    }

    void list(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        // Only dir and access_token are read here. The real list call's method, start, limit,
        // order and desc arguments are ignored, so every entry comes back in one answer, sorted in
        // File order.
        File dir = new File(disk, query.getOrDefault("dir", "/"));
        File[] files = dir.listFiles();
        if (!authorized(query)) {
            json(exchange, 200, Map.of("errno", -6));
        } else if (files == null) {
            json(exchange, 200, Map.of("errno", -9));
        } else {
            Arrays.sort(files);
            List<Map<String, Object>> list = new ArrayList<>();
            for (File file : files) {
                list.add(entry(file));
            }
            json(exchange, 200, Map.of("errno", 0, "list", list));
        }
    }

    void filemetas(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (!authorized(query)) {
            json(exchange, 200, Map.of("errno", -6));
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Matcher ids = Pattern.compile("\\d+").matcher(query.getOrDefault("fsids", ""));
        while (ids.find()) {
            File file = find(Long.parseLong(ids.group()));
            if (file != null) {
                Map<String, Object> entry = entry(file);
                entry.put("filename", file.getName());
                entry.put("dlink", "https://d.pcs.baidu.com/file/" + ids.group() + "?fid=" + ids.group());
                list.add(entry);
            }
        }
        json(exchange, 200, Map.of("errno", 0, "list", list));
    }

    /**
     * A dlink: the file's bytes, or the asked range of them with 206.
     */
    void download(HttpExchange exchange) throws IOException {
        File file = find(Long.parseLong(exchange.getRequestURI().getPath().substring("/file/".length())));
        if (!authorized(query(exchange))) {
            send(exchange, 403, "");
            return;
        }
        if (file == null || !file.isFile()) {
            send(exchange, 404, "");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        int from = 0, to = bytes.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        boolean partial = matcher.matches();
        if (partial) {
            from = Integer.parseInt(matcher.group(1));
            to = matcher.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(matcher.group(2)));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        int length = to - from + 1;
        exchange.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            int half = length / 2;
            out.write(bytes, from, half);
            CountDownLatch latch = hold;
            if (latch != null && half > 0) {
                out.flush();
                latch.await();
            }
            out.write(bytes, from + half, length - half);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Keeps each uploaded file part in the uploads folder under its file name.
     */
    void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        uploads.mkdirs();
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                byte[] content = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
                Files.write(new File(uploads, name.group(1)).toPath(), content);
            }
        }
        json(exchange, 200, Map.of("code", 0));
    }

    boolean authorized(Map<String, String> query) {
        return accessTokens.contains(String.valueOf(query.get("access_token")));
    }

    Map<String, Object> entry(File file) {
        String path = path(file);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("fs_id", id(path));
        entry.put("path", path);
        entry.put("server_filename", file.getName());
        entry.put("isdir", file.isDirectory() ? 1 : 0);
        entry.put("size", file.isDirectory() ? 0 : file.length());
        entry.put("server_ctime", file.lastModified() / 1000);
        entry.put("server_mtime", file.lastModified() / 1000);
        return entry;
    }

    /**
     * The netdisk path of a file under disk, "/" for disk itself.
     */
    String path(File file) {
        return "/" + disk.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    /**
     * fs_id: the same for the same path on every call.
     */
    static long id(String path) {
        return path.hashCode() & 0xffffffffL;
    }

    File find(long id) throws IOException {
        try (Stream<Path> paths = Files.walk(disk.toPath())) {
            return paths.map(Path::toFile).filter(file -> id(path(file)) == id).findFirst().orElse(null);
        }
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return query;
    }

    static void json(HttpExchange exchange, int code, Object body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        send(exchange, code, new Gson().toJson(body));
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
