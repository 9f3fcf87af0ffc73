/*
 * Answers the app's calls from records kept in memory: main loads data.json, reads the signing
 * token from the environment, and starts HTTPS on 443 and HTTP on 80, both passing every request
 * to serve. serve takes the session from the SESSIONID cookie or makes a new one, and merges query
 * and form or multipart fields into params. It then answers from the upload folder for /files/,
 * from an exact route, or from a registered prefix. An exact route given a sign param that differs
 * from sign() gets error 1001. No reply gives 404 and an exception gives 500.
 */
package com.selsarix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend stand-in: a small server for the endpoints the app calls, HTTPS on 443 and HTTP on
 * 80 of one loopback address. Its records start from data.json; what the app submits is kept in
 * memory for the life of the process. Each area of the app adds its endpoints in its own Area
 * class.
 */
public class StubServer {
    /** The areas whose endpoints this server serves. */
    private static final Area[] AREAS = {
            new CoreArea(), new AccountArea(), new MediaArea(), new DealArea(), new MarketArea(),
            new FarmArea(), new PurchaseArea(), new SellArea(), new AdminArea(), new MonitorArea()};
    private static final String SESSION_COOKIE = "SESSIONID";

    /** The records, loaded from data.json: one array or object per top-level key. */
    public final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    /** session id -> user id */
    private final Map<String, String> sessions = new HashMap<>();
    private final Path uploads;
    private final String token;
    private int nextId = 10000;

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public StubServer(JsonObject data, Path uploads, String token) {
        this.data = data;
        this.uploads = uploads;
        this.token = token;
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    public static void main(String[] args) throws Exception {
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        String dataFile = System.getProperty("stub.data", "stubs/server/data.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        String token = System.getenv("ANXINCOW_TOKEN") == null ? "" : System.getenv("ANXINCOW_TOKEN");
        StubServer server = new StubServer(data, Files.createTempDirectory("stub-uploads"), token);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(System.getProperty("stub.keystore", "target/server.jks"))));
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", server::serve);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        System.out.println("stub server listening on " + ip + ":443 and :80");
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Serves path (any method) with the handler. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves every path under prefix (e.g. "/static/") with the handler. */
    public void prefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    // ---------------------------------------------------------------- helpers for the areas

    /** The top-level array under key, made empty when data.json has none. */
    public JsonArray table(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The record's field as text, "" when the record or the field is absent. */
    public static String str(JsonObject record, String field) {
        return record != null && record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }

    /** This moment as the app's records write it. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** 公 for "1", 母 for "2". */
    public static String sexName(String sex) {
        return "1".equals(sex) ? "公" : "2".equals(sex) ? "母" : "";
    }

    /** The name of a cow kind, from the config's cowCategory; "" when unknown. */
    public String kindName(String kind) {
        for (JsonElement e : data.getAsJsonObject("config").getAsJsonArray("cowCategory")) {
            if (str(e.getAsJsonObject(), "value").equals(kind)) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    /** The first record of the table whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject record = e.getAsJsonObject();
            if (record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** A new id, unique in this server's life. */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The reply to a call that needs a logged-in user when there is none. */
    public static Reply notLoggedIn() {
        return Reply.error(3001, "登录已失效，请重新登录");
    }

    /** Logs the user in for the request's session. */
    public synchronized void login(Request request, JsonObject user) {
        sessions.put(request.session, user.get("id").getAsString());
    }

    public synchronized void logout(Request request) {
        sessions.remove(request.session);
    }

    /** Stores an upload and returns the http URL it is served back from. */
    public String storeFile(byte[] content, String fileName) throws IOException {
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = UUID.randomUUID() + ext;
        Files.write(uploads.resolve(name), content);
        return "http://api.farm-service.example/files/" + name;
    }

    /** The code an SMS gateway would send: written to this server's log. */
    public void sendSms(String mobile, String code) {
        System.out.println("SMS to " + mobile + ": " + code);
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        String session = sessionOf(exchange);
        boolean newSession = session == null;
        if (newSession) {
            session = UUID.randomUUID().toString();
        }
        try {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            parseBody(exchange, params, files);
            if (path.startsWith("/files/")) {
                Path file = uploads.resolve(path.substring("/files/".length()).replace("/", ""));
                reply = Files.exists(file) ? Reply.file(Files.readAllBytes(file), contentType(path)) : null;
            } else if (!routes.containsKey(path)) {
                reply = null;
                for (Map.Entry<String, Handler> p : prefixes.entrySet()) {
                    if (path.startsWith(p.getKey())) {
                        reply = p.getValue().handle(new Request(path, params, files, userOf(session, params.get("uuCode")), session));
                    }
                }
            } else if (params.containsKey("sign") && !sign(params).equals(params.get("sign"))) {
                reply = Reply.error(1001, "签名错误");
            } else {
                reply = routes.get(path).handle(new Request(path, params, files, userOf(session, params.get("uuCode")), session));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (reply == null) {
            System.out.println("404 " + path);
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (newSession) {
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        }
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        byte[] body = reply.bytes();
        // one request per connection: the app's client never reuses one the server has dropped
        exchange.getResponseHeaders().add("Connection", "close");
        exchange.getResponseHeaders().add("Content-Type", reply.contentType != null ? reply.contentType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** md5 of the values of every param but sign, sorted by key, then the token. */
    String sign(Map<String, String> params) throws Exception {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        // "<part>.filename" is this server's note of a file part's name, not a value the app signed
        keys.removeIf(key -> key.endsWith(".filename"));
        Collections.sort(keys);
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(params.get(key));
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest((values + token).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private synchronized JsonObject userOf(String session, String uuCode) {
        String id = sessions.get(session);
        if (id != null) {
            return find("users", "id", id);
        }
        return uuCode == null || uuCode.isEmpty() ? null : find("users", "uuCode", uuCode);
    }

    private static String sessionOf(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        String found = null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                    found = kv[1];
                }
            }
        }
        return found;
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void parseBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.ISO_8859_1), params);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), params, files);
        }
    }

    private static void parseMultipart(byte[] body, byte[] boundary, Map<String, String> params, Map<String, byte[]> files) {
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, content);
                params.put(name + ".filename", fileName);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (p.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }
}
