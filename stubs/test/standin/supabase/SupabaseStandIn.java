/*
 * Runs one local HTTP server per test JVM that imitates the Supabase auth, PostgREST and storage
 * endpoints the app calls, keeping users, tokens, table rows and stored files in memory maps.
 * Every request goes through the synchronized handle method, which dispatches on the path prefix,
 * so requests are served one at a time and share no state with other servers.
 */
package standin.supabase;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stands in for the Supabase server (the app's auth, database and storage backend, which can't be
 * had here): an HTTP server on 127.0.0.1, on a free port, that answers only the calls the app's
 * supabase-kt client makes, keeping what it is given and answering from it.
 * - Auth: phone OTP (POST /auth/v1/otp records the code it would text; POST /auth/v1/verify
 *   accepts only that code and opens a session), GET/PUT /auth/v1/user, POST /auth/v1/logout,
 *   POST /auth/v1/token (refresh).
 * - PostgREST: /rest/v1/TABLE with insert/upsert (POST, Prefer resolution=merge-duplicates and
 *   on_conflict), select (GET, eq. filters and select=), update (PATCH) and delete (DELETE).
 * - Storage: upload (POST/PUT /storage/v1/object/BUCKET/PATH), download, signed links
 *   (POST /storage/v1/object/sign/BUCKET/PATH, then GET with its token).
 * Tests read what it holds through GET /standin/otp?phone=, /standin/user?phone=, /standin/rows/TABLE and
 * /standin/object/BUCKET/PATH. One server runs for the whole test JVM (start()), in daemon threads.
 */
public final class SupabaseStandIn {
    private static SupabaseStandIn running;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> signedTokens = new HashMap<>();

    /** Starts the JVM's one server (once) and returns its address, e.g. http://127.0.0.1:40123. */
    public static synchronized String start() throws IOException {
        if (running == null) running = new SupabaseStandIn();
        return "http://127.0.0.1:" + running.server.getAddress().getPort();
    }

    private SupabaseStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "supabase-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // the dispatcher thread takes the daemon state of the thread that starts it
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            if (path.startsWith("/auth/v1/")) auth(ex, method, path.substring(9), query, body);
            else if (path.startsWith("/rest/v1/")) rest(ex, method, path.substring(9), query, body);
            else if (path.startsWith("/storage/v1/object/")) storage(ex, method, path.substring(19), query, body);
            else if (path.startsWith("/standin/")) standin(ex, path.substring(9), query);
            else send(ex, 404, error("not found"));
        } catch (RuntimeException e) {
            send(ex, 400, error(String.valueOf(e.getMessage())));
        }
    }

    // ---- auth ----

    private void auth(HttpExchange ex, String method, String op, Map<String, String> query, byte[] body) throws IOException {
        switch (op) {
            case "otp": {
                String phone = digits(json(body).get("phone").getAsString());
                // The code is only stored for tests to fetch from /standin/otp, and no text
                // message is sent, unlike Supabase, which delivers the code through an SMS
                // provider.
                codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
                send(ex, 200, "{}");
                return;
            }
            case "verify": {
                JsonObject in = json(body);
                String phone = digits(in.get("phone").getAsString());
                String code = codes.get(phone);
                // A stored code stays valid until it is used or replaced by a newer request, with
                // no time limit, unlike Supabase, whose phone codes expire.
                if (code == null || !code.equals(in.get("token").getAsString())) {
                    send(ex, 403, "{\"code\":403,\"error_code\":\"otp_expired\",\"msg\":\"Token has expired or is invalid\"}");
                    return;
                }
                codes.remove(phone);
                JsonObject user = usersByPhone.computeIfAbsent(phone, p -> newUser(p));
                user.addProperty("last_sign_in_at", Instant.now().toString());
                send(ex, 200, session(user).toString());
                return;
            }
            case "token": {
                String userId = refreshTokens.remove(json(body).get("refresh_token").getAsString());
                if (userId == null) {
                    send(ex, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid Refresh Token\"}");
                    return;
                }
                send(ex, 200, session(userById(userId)).toString());
                return;
            }
            case "user": {
                JsonObject user = signedIn(ex);
                if (user == null) {
                    send(ex, 401, error("invalid JWT"));
                    return;
                }
                if (method.equals("PUT")) {
                    JsonObject in = json(body);
                    if (in.has("data")) {
                        for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("data").entrySet()) {
                            user.getAsJsonObject("user_metadata").add(e.getKey(), e.getValue());
                        }
                    }
                    user.addProperty("updated_at", Instant.now().toString());
                }
                send(ex, 200, user.toString());
                return;
            }
            case "logout": {
                String token = bearer(ex);
                // Only the access token is dropped, so the refresh tokens issued with it keep
                // working, unlike Supabase logout, which also revokes the session's refresh
                // tokens.
                if (token != null) accessTokens.remove(token);
                send(ex, 204, null);
                return;
            }
            default:
                send(ex, 404, error("no auth call " + op));
        }
    }

    private JsonObject newUser(String phone) {
        String now = Instant.now().toString();
        JsonObject user = new JsonObject();
        user.addProperty("id", UUID.randomUUID().toString());
        user.addProperty("aud", "authenticated");
        user.addProperty("role", "authenticated");
        user.addProperty("phone", phone);
        user.addProperty("phone_confirmed_at", now);
        user.addProperty("confirmed_at", now);
        user.addProperty("created_at", now);
        user.addProperty("updated_at", now);
        JsonObject appMetadata = new JsonObject();
        appMetadata.addProperty("provider", "phone");
        user.add("app_metadata", appMetadata);
        user.add("user_metadata", new JsonObject());
        return user;
    }

    private JsonObject session(JsonObject user) {
        // Access and refresh tokens are random UUIDs rather than signed JWTs, and the expires_in
        // of 3600 is never enforced, so an access token stays valid until logout.
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user.get("id").getAsString());
        refreshTokens.put(refresh, user.get("id").getAsString());
        JsonObject session = new JsonObject();
        session.addProperty("access_token", access);
        session.addProperty("refresh_token", refresh);
        session.addProperty("token_type", "bearer");
        session.addProperty("expires_in", 3600);
        session.add("user", user);
        return session;
    }

    private JsonObject userById(String id) {
        for (JsonObject user : usersByPhone.values()) if (user.get("id").getAsString().equals(id)) return user;
        return null;
    }

    private JsonObject signedIn(HttpExchange ex) {
        String token = bearer(ex);
        String id = token == null ? null : accessTokens.get(token);
        return id == null ? null : userById(id);
    }

    private static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    // ---- PostgREST ----

    private void rest(HttpExchange ex, String method, String table, Map<String, String> query, byte[] body) throws IOException {
        List<JsonObject> rows = tables.computeIfAbsent(table, t -> new ArrayList<>());
        String prefer = String.valueOf(ex.getRequestHeaders().getFirst("Prefer"));
        boolean wantRows = prefer.contains("return=representation");
        JsonArray out = new JsonArray();
        switch (method) {
            case "POST": {
                JsonElement in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                JsonArray given = in.isJsonArray() ? in.getAsJsonArray() : single(in);
                boolean merge = prefer.contains("resolution=merge-duplicates");
                String[] keys = query.getOrDefault("on_conflict", "id").split(",");
                for (JsonElement e : given) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    // Without resolution=merge-duplicates, a row whose keys match an existing row
                    // is appended as another row, whereas PostgREST would refuse a clash on a
                    // unique key.
                    JsonObject old = merge ? sameKeys(rows, row, keys) : null;
                    if (old != null) {
                        for (Map.Entry<String, JsonElement> f : row.entrySet()) old.add(f.getKey(), f.getValue());
                        row = old;
                    } else {
                        // A missing id is filled with the current row count plus one, where a real
                        // table would take it from its column default.
                        if (!row.has("id")) row.addProperty("id", rows.size() + 1);
                        rows.add(row);
                    }
                    out.add(row);
                }
                send(ex, 201, wantRows ? out.toString() : null);
                return;
            }
            case "GET":
                for (JsonObject row : rows) if (matches(row, query)) out.add(selected(row, query.get("select")));
                send(ex, 200, out.toString());
                return;
            case "PATCH": {
                JsonObject changes = json(body);
                for (JsonObject row : rows) {
                    if (!matches(row, query)) continue;
                    for (Map.Entry<String, JsonElement> f : changes.entrySet()) row.add(f.getKey(), f.getValue());
                    out.add(row);
                }
                send(ex, wantRows ? 200 : 204, wantRows ? out.toString() : null);
                return;
            }
            case "DELETE":
                for (JsonObject row : new ArrayList<>(rows)) {
                    if (matches(row, query)) {
                        rows.remove(row);
                        out.add(row);
                    }
                }
                send(ex, wantRows ? 200 : 204, wantRows ? out.toString() : null);
                return;
            default:
                send(ex, 405, error(method));
        }
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject sameKeys(List<JsonObject> rows, JsonObject row, String[] keys) {
        for (JsonObject old : rows) {
            boolean same = true;
            for (String k : keys) same &= String.valueOf(old.get(k)).equals(String.valueOf(row.get(k)));
            if (same) return old;
        }
        return null;
    }

    /** The filters the app uses: column=eq.value. */
    private static boolean matches(JsonObject row, Map<String, String> query) {
        for (Map.Entry<String, String> q : query.entrySet()) {
            // Any filter other than eq., such as neq., gt. or in., is skipped, so it matches every
            // row, unlike PostgREST, which applies it.
            if (!q.getValue().startsWith("eq.")) continue;
            JsonElement value = row.get(q.getKey());
            String have = value == null || value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
            if (!q.getValue().substring(3).equals(have)) return false;
        }
        return true;
    }

    private static JsonObject selected(JsonObject row, String select) {
        if (select == null || select.equals("*")) return row;
        JsonObject out = new JsonObject();
        for (String column : select.split(",")) if (row.has(column.trim())) out.add(column.trim(), row.get(column.trim()));
        return out;
    }

    // ---- storage ----

    private void storage(HttpExchange ex, String method, String rest, Map<String, String> query, byte[] body) throws IOException {
        if (rest.startsWith("sign/")) {
            String key = rest.substring(5);
            if (method.equals("POST")) {
                if (!objects.containsKey(key)) {
                    send(ex, 400, "{\"statusCode\":\"404\",\"error\":\"not_found\",\"message\":\"Object not found\"}");
                    return;
                }
                String token = UUID.randomUUID().toString();
                signedTokens.put(token, key);
                send(ex, 200, "{\"signedURL\":\"/object/sign/" + key + "?token=" + token + "\"}");
            } else {
                // A signed token stays valid and can be reused for as long as the server runs,
                // unlike Supabase signed links, which expire after the time asked for when
                // signing.
                byte[] data = key.equals(signedTokens.get(query.get("token"))) ? objects.get(key) : null;
                sendBytes(ex, data);
            }
            return;
        }
        // No bearer token or bucket policy is checked, so every upload and download succeeds
        // whether or not the caller is signed in.
        String key = rest.startsWith("authenticated/") ? rest.substring(14) : rest;
        switch (method) {
            case "POST":
            case "PUT": {
                boolean upsert = "true".equals(ex.getRequestHeaders().getFirst("x-upsert")) || method.equals("PUT");
                if (objects.containsKey(key) && !upsert) {
                    send(ex, 400, "{\"statusCode\":\"409\",\"error\":\"Duplicate\",\"message\":\"The resource already exists\"}");
                    return;
                }
                objects.put(key, body);
                send(ex, 200, "{\"Key\":\"" + key + "\",\"Id\":\"" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + "\"}");
                return;
            }
            case "GET":
                sendBytes(ex, objects.get(key));
                return;
            default:
                send(ex, 405, error(method));
        }
    }

    // ---- what the tests read ----

    private void standin(HttpExchange ex, String what, Map<String, String> query) throws IOException {
        if (what.equals("otp")) {
            String code = codes.get(digits(query.get("phone")));
            send(ex, code == null ? 404 : 200, code == null ? error("no code") : code);
        } else if (what.equals("user")) {
            JsonObject user = usersByPhone.get(digits(query.get("phone")));
            send(ex, user == null ? 404 : 200, user == null ? error("no user") : user.toString());
        } else if (what.startsWith("rows/")) {
            JsonArray out = new JsonArray();
            for (JsonObject row : tables.getOrDefault(what.substring(5), List.of())) if (matches(row, query)) out.add(row);
            send(ex, 200, out.toString());
        } else if (what.startsWith("object/")) {
            sendBytes(ex, objects.get(what.substring(7)));
        } else {
            send(ex, 404, error(what));
        }
    }

    // ---- plumbing ----

    private JsonObject json(byte[] body) {
        return gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }

    private static String digits(String phone) {
        return phone == null ? null : phone.replaceAll("\\D", "");
    }

    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("error", message);
        return o.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            out.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void sendBytes(HttpExchange ex, byte[] data) throws IOException {
        if (data == null) {
            send(ex, 400, "{\"statusCode\":\"404\",\"error\":\"not_found\",\"message\":\"Object not found\"}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
