/*
 * Stand-in for the app's API server (https://api.portal.example), which can't be had here: a small
 * HTTPS server on 127.0.0.1:443 with the key that the build makes (target/tls/server.p12); the JVM
 * hosts file (target/tls/hosts) maps the API host to this machine. It serves
 *   GET /app_versions/latest?bundle=P   the entry with the highest build for P in the data file
 *                                        (a JSON array of bundle, build, version_short,
 *                                        install_url, change_log), 404 when it holds none for P;
 *   GET /apk/NAME                        the file NAME from the APK folder it is given;
 *   /users/{user_id}/rooms               POST, GET, PATCH ?where=, DELETE ?where= on rooms kept in
 *                                        memory per user; `where` is a JSON object whose
 *                                        field/value pairs must all be equal.
 * Started by the tests, and by stubs/start: ApiServer DATA_FILE APK_FOLDER.
 */
package com.raltelio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    private static final Pattern ROOMS = Pattern.compile("/users/([^/]+)/rooms");

    private final HttpsServer server;
    private final Path dataFile;
    private final Path apkFolder;
    private final Map<String, List<JsonObject>> roomsByUser = new HashMap<>();
    private long nextRoomId = 1;

    private ApiServer(Path dataFile, Path apkFolder) throws Exception {
        this.dataFile = dataFile;
        this.apkFolder = apkFolder;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream("target/tls/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
    }

    public static ApiServer start(Path dataFile, Path apkFolder) throws Exception {
        ApiServer apiServer = new ApiServer(dataFile, apkFolder);
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]), Paths.get(args[1]));
        System.out.println("API server stand-in on https://api.portal.example (127.0.0.1:443)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher rooms = ROOMS.matcher(path);
            if (path.equals("/app_versions/latest") && exchange.getRequestMethod().equals("GET")) {
                latestVersion(exchange);
            } else if (path.startsWith("/apk/") && exchange.getRequestMethod().equals("GET")) {
                apk(exchange, path.substring("/apk/".length()));
            } else if (rooms.matches()) {
                synchronized (this) {
                    rooms(exchange, rooms.group(1));
                }
            } else {
                send(exchange, 404, "not found: " + path);
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "bad request: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    private void latestVersion(HttpExchange exchange) throws IOException {
        String bundle = query(exchange).get("bundle");
        JsonObject latest = null;
        for (JsonElement entry : JsonParser.parseString(Files.readString(dataFile)).getAsJsonArray()) {
            JsonObject version = entry.getAsJsonObject();
            if (version.get("bundle").getAsString().equals(bundle)
                    && (latest == null || version.get("build").getAsLong() > latest.get("build").getAsLong())) {
                latest = version;
            }
        }
        if (latest == null) {
            send(exchange, 404, "no version of " + bundle);
        } else {
            send(exchange, 200, latest.toString());
        }
    }

    private void apk(HttpExchange exchange, String name) throws IOException {
        Path file = apkFolder.resolve(name).normalize();
        if (!file.startsWith(apkFolder) || !Files.isRegularFile(file)) {
            send(exchange, 404, "no file " + name);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private void rooms(HttpExchange exchange, String userId) throws IOException {
        List<JsonObject> rooms = roomsByUser.computeIfAbsent(userId, id -> new ArrayList<>());
        String method = exchange.getRequestMethod();
        if (method.equals("POST")) {
            JsonObject room = new JsonObject();
            room.addProperty("room_id", nextRoomId++);
            room.add("user_id", new JsonPrimitive(new BigDecimal(userId)));
            room.add("name", object(body(exchange)).get("name"));
            rooms.add(room);
            send(exchange, 200, room.toString());
        } else if (method.equals("GET")) {
            JsonArray all = new JsonArray();
            rooms.forEach(all::add);
            send(exchange, 200, all.toString());
        } else if (method.equals("PATCH") || method.equals("DELETE")) {
            JsonObject where = where(exchange);
            JsonObject update = method.equals("PATCH") ? object(body(exchange)) : null;
            int count = 0;
            for (Iterator<JsonObject> it = rooms.iterator(); it.hasNext(); ) {
                JsonObject room = it.next();
                if (matches(room, where)) {
                    count++;
                    if (update == null) {
                        it.remove();
                    } else {
                        update.entrySet().stream().filter(e -> !e.getKey().endsWith("_id"))
                                .forEach(e -> room.add(e.getKey(), e.getValue()));
                    }
                }
            }
            send(exchange, 200, "{\"count\":" + count + "}");
        } else {
            send(exchange, 405, "method not allowed: " + method);
        }
    }

    private static boolean matches(JsonObject room, JsonObject where) {
        return where.entrySet().stream().allMatch(e -> e.getValue().equals(room.get(e.getKey())));
    }

    private static JsonObject where(HttpExchange exchange) {
        String where = query(exchange).get("where");
        return where == null ? new JsonObject() : object(where);
    }

    /**
     * @throws IllegalArgumentException for text that is not a JSON object
     */
    private static JsonObject object(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("not a JSON object: " + json);
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
