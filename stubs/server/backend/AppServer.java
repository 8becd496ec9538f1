/*
 * Replacement of the news backend (not part of this repository): a loopback HTTP server on the
 * JDK's com.sun.net.httpserver with its state in memory and its seed data in seed.json beside
 * this file. It serves the paths that the app's Urls names, in the envelope the app parses:
 * {"code": 200, "message": "...", "data": ...}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class AppServer {
    public static final String ROLE_CLAIM = "http://schemas.microsoft.com/ws/2008/06/identity/claims/role";

    /** One request as the handlers see it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        /** The body as sent. */
        public final byte[] raw;
        public final Session session;
        final String authorization;

        Request(String method, String path, Map<String, String> query, byte[] raw, Session session, String authorization) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
            this.session = session;
            this.authorization = authorization;
        }

        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        public String param(String name, String def) {
            String v = query.get(name);
            return v == null ? def : v;
        }
    }

    /** The holder of a token: a user id, a role ("guest" or "user") and the expiry (s). */
    public static class Session {
        public final String uid;
        public final String role;
        final long exp;

        Session(String uid, String role, long exp) {
            this.uid = uid;
            this.role = role;
            this.exp = exp;
        }
    }

    public interface Handler {
        /** A JsonElement for the data of a 200 envelope, or a Reply. */
        Object handle(Request request) throws Exception;
    }

    /** A whole answer: HTTP status, content type, body and headers. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final java.util.Set<String> publicRoutes = ConcurrentHashMap.newKeySet();
    private final Map<String, Session> tokens = new ConcurrentHashMap<>();
    /** Seed data, with every "{base}" replaced by this server's address. */
    public final JsonObject seed;
    /** Requests served, as "METHOD path", oldest first. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** Behaviour reports received. */
    public final List<JsonObject> behaviours = new CopyOnWriteArrayList<>();
    /** The same requests with their query, as "path?query". */
    public final List<String> uris = new CopyOnWriteArrayList<>();
    /** Lifetime of access tokens, in seconds. */
    public long accessSeconds = 7200;
    /** Seconds the server clock is ahead of the machine's, for signature checks. */
    public long clockSkew;
    public final Accounts accounts;
    public ContentApi content;
    public PublisherApi publishers;
    public CommentApi comments;

    public AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "stubs", "server", "backend", "seed.json")), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(text.replace("{base}", url())).getAsJsonObject();
        accounts = new Accounts(seed);
        http.createContext("/", this::serve);
        new StartupApi(this);
        content = new ContentApi(this);
        new MediaApi(this);
        publishers = new PublisherApi(this);
        comments = new CommentApi(this);
        new PlaceSearch(this);
        accounts.serve(this);
        http.start();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves path to holders of a valid token; a path ending in "*" serves a whole folder. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves path to anyone. */
    public void routePublic(String path, Handler handler) {
        routes.put(path, handler);
        publicRoutes.add(path);
    }

    public static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject obj = new JsonObject();
        obj.addProperty("code", code);
        obj.addProperty("message", message);
        if (data != null) {
            obj.add("data", data);
        }
        return obj;
    }

    public static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json;charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An HTTP 200 whose envelope carries code and message and no data. */
    public static Reply answer(int code, String message) {
        return json(200, envelope(code, message, null));
    }

    /** Makes a JWT-shaped token for uid whose payload the app decodes. */
    public String issueToken(String uid, String role, long seconds) {
        JsonObject payload = new JsonObject();
        payload.addProperty(ROLE_CLAIM, role);
        payload.addProperty("uid", uid);
        payload.addProperty("exp", System.currentTimeMillis() / 1000 + seconds);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String token = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + "." + UUID.randomUUID();
        tokens.put(token, new Session(uid, role, System.currentTimeMillis() / 1000 + seconds));
        return token;
    }

    private final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();

    /** A refresh token, valid for 30 days; it only buys new tokens. */
    public String issueRefreshToken(String uid, String role) {
        String token = issueToken(uid, role, 30L * 24 * 3600);
        refreshTokens.put(token, tokens.remove(token));
        return token;
    }

    Session refreshSessionOf(Request request) {
        String auth = request.authorization;
        Session session = auth == null || !auth.startsWith("Bearer ") ? null : refreshTokens.get(auth.substring(7));
        return session != null && session.exp > System.currentTimeMillis() / 1000 ? session : null;
    }

    /** The session of a "Bearer" header whose token is known and not expired, else null. */
    public Session sessionOf(String authorization) {
        Session session = authorization == null || !authorization.startsWith("Bearer ") ? null : tokens.get(authorization.substring(7));
        return session != null && session.exp > System.currentTimeMillis() / 1000 ? session : null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            log.add(ex.getRequestMethod() + " " + path);
            uris.add(path + "?" + ex.getRequestURI().getRawQuery());
            String key = path;
            for (int cut = path.length(); !routes.containsKey(key) && cut > 0; cut = path.lastIndexOf('/', cut - 1)) {
                key = path.substring(0, cut) + "/*";
            }
            Handler handler = routes.get(key);
            String authorization = ex.getRequestHeaders().getFirst("Authorization");
            Session session = sessionOf(authorization);
            if (handler == null) {
                reply = json(404, envelope(404, "not found", null));
            } else if (query.containsKey("sign") && (reply = checkSign(query, body)) != null) {
                log.add("refused " + path + ": " + reply.status);
            } else if (session == null && !publicRoutes.contains(key)) {
                reply = json(401, envelope(401, "unauthorized", null));
            } else {
                Object result = handler.handle(new Request(ex.getRequestMethod(), path, query, raw, session, authorization));
                reply = result instanceof Reply ? (Reply) result : json(200, envelope(200, "ok", (JsonElement) result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, envelope(500, String.valueOf(e), null));
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().add("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Refuses a time more than five minutes off (telling the right time) or a wrong sign. */
    private Reply checkSign(Map<String, String> query, String body) throws Exception {
        long now = System.currentTimeMillis() / 1000 + clockSkew;
        long timestamp = Long.parseLong(query.getOrDefault("timestamp", "0"));
        if (Math.abs(now - timestamp) > 300) {
            Reply reply = json(403, envelope(403, "timestamp expired", null));
            reply.headers.put("x-checksigntimestampexpired", "1");
            reply.headers.put("x-checksigntimestamp", String.valueOf(now));
            return reply;
        }
        if (!md5(timestamp + ":" + body).equals(query.get("sign"))) {
            return json(403, envelope(403, "bad sign", null));
        }
        return null;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A solid placeholder picture whose colour comes from its name; "png" or "gif". */
    public static Reply picture(String name) throws IOException {
        String format = name.endsWith(".gif") ? "gif" : "png";
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return new Reply(200, "image/" + format, out.toByteArray());
    }

    public static JsonArray array(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }
}
