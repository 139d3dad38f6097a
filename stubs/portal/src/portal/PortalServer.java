// A replacement for the portal web service, for tests and local runs.
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves /PatientPortalServices/Gettoken and /PatientPortalServices/api/... from an in-memory copy of
 * the seed (classpath resource /portal/seed.json, where "{base}" stands for {@link #url()}).
 * Paths are matched case-insensitively through one route table; add endpoints in {@link #routes()}.
 */
public class PortalServer {

    /** Answers one request: returns any object Gson can write (sent with 200) or a {@link Reply}. */
    interface Handler {
        Object handle(Req r) throws IOException;
    }

    /** A reply with its own HTTP status. */
    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private record Token(String user, long until) {
    }

    private static final String ROOT = "/patientportalservices/";
    private static final long TOKEN_SECONDS = 24 * 60 * 60;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    /** Each request's path and decoded query, in the order received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String failPath;
    private volatile int failStatus;
    /** This run's copy of the seed; handlers read and change it (add rows with data.getAsJsonArray(key).add). */
    final JsonObject data;

    private PortalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        data = loadSeed();
        routes();
        server.createContext("/", this::serve);
    }

    private void routes() {
        route("Gettoken", this::token);
        route("api/SearchCriteria/GetCountries", this::countries);
        route("api/SearchCriteria/GetRegions", this::regions);
        route("api/SearchCriteria/GetHospitals", this::hospitals);
        AccountApi.register(this);
        HomeApi.register(this);
        BookingApi.register(this);
    }

    /** Serves every path below this prefix with a plain handler (for replies that are not JSON). */
    void context(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    /** Registers a handler for a path under /PatientPortalServices/ (any letter case). */
    void route(String path, Handler handler) {
        routes.put(path.toLowerCase(), handler);
    }

    // ---- public API

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with a fresh copy of the seed. */
    public static PortalServer start(int port) throws IOException {
        PortalServer s = new PortalServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The origin that stands for https://portal.example/, e.g. "http://127.0.0.1:8080/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Invalidates every token issued so far: the next call that sends one gets 401. */
    public void expireTokens() {
        tokens.clear();
    }

    /** Answers every request to this path below /PatientPortalServices/ with this status; null stops it. */
    public void fail(String path, int status) {
        failPath = path == null ? null : ROOT + path.toLowerCase();
        failStatus = status;
    }

    public static void main(String[] args) throws IOException {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Portal replacement listening on " + s.url());
    }

    // ---- endpoints

    private Object token(Req r) throws IOException {
        Map<String, String> form = r.form();
        if (!"password".equals(form.get("grant_type"))) {
            return new Reply(400, row("error", "unsupported_grant_type", "error_description", "The grant type is not supported."));
        }
        JsonObject user = user(form.getOrDefault("username", ""));
        if (user == null || !str(user, "Password").equals(form.get("password"))) {
            return new Reply(400, row("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
        }
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, new Token(str(user, "UserName"), System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        JsonObject out = row("access_token", token, "token_type", "bearer");
        out.addProperty("expires_in", TOKEN_SECONDS);
        return out;
    }

    private Object countries(Req r) {
        boolean ar = r.flag("ArabicData");
        List<JsonObject> out = new ArrayList<>();
        out.add(row("Value", "", "Text", ar ? "اختر الدولة" : "Select country", "AbbrevCode", ""));
        for (JsonObject c : list("countries")) {
            out.add(row("Value", str(c, "Value"), "Text", name(c, ar), "AbbrevCode", str(c, "AbbrevCode")));
        }
        return out;
    }

    private Object regions(Req r) {
        boolean ar = r.flag("ArabicData");
        List<JsonObject> out = new ArrayList<>();
        out.add(row("RegionCode", "", "RegionName", ar ? "اختر المدينة" : "Select city"));
        for (JsonObject g : list("regions")) {
            if (str(g, "CountryCode").equalsIgnoreCase(r.q("CountryCode"))) {
                out.add(row("RegionCode", str(g, "RegionCode"), "RegionName", name(g, ar)));
            }
        }
        return out;
    }

    private Object hospitals(Req r) {
        boolean ar = r.flag("ArabicData");
        List<JsonObject> out = new ArrayList<>();
        out.add(row("HospitalName", ar ? "اختر الفرع" : "Select branch", "HospitalCode", "", "HospitalServiceURL", ""));
        for (JsonObject h : list("hospitals")) {
            if (str(h, "RegionCode").equalsIgnoreCase(r.q("RegionCode"))) {
                out.add(row("HospitalName", name(h, ar), "HospitalCode", str(h, "HospitalCode"),
                        "HospitalServiceURL", str(h, "HospitalServiceURL")));
            }
        }
        return out;
    }

    // ---- state helpers

    /** The seeded user with this user name (case-insensitive), or null. */
    JsonObject user(String userName) {
        for (JsonObject u : list("users")) {
            if (str(u, "UserName").equalsIgnoreCase(userName)) {
                return u;
            }
        }
        return null;
    }

    /** The objects of a top-level array of {@link #data} (the objects are live, the list is a copy). */
    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String name(JsonObject o, boolean arabic) {
        return str(o, arabic ? "NameAr" : "NameEn");
    }

    /** A JSON object from key/value pairs of strings. */
    static JsonObject row(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** The seed parts merged into one object; each part holds its own top-level keys. */
    private JsonObject loadSeed() throws IOException {
        JsonObject seed = new JsonObject();
        for (String part : new String[] {"seed.json", "seed-account.json", "seed-home.json", "seed-booking.json"}) {
            try (InputStream in = PortalServer.class.getResourceAsStream("/portal/" + part)) {
                if (in == null) {
                    throw new IOException("/portal/" + part + " is not on the class path");
                }
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", url());
                JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
            }
        }
        return seed;
    }

    // ---- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(new Req(ex));
        } catch (IOException | RuntimeException e) {
            reply = new Reply(500, row("Message", e.toString()));
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(Req r) throws IOException {
        String path = r.ex.getRequestURI().getPath().toLowerCase().replaceAll("/+$", "");
        Handler handler = path.startsWith(ROOT) ? routes.get(path.substring(ROOT.length())) : null;
        requests.add(r.ex.getRequestURI().getPath() + "?" + r.ex.getRequestURI().getQuery());
        if (path.equals(failPath)) {
            return new Reply(failStatus, row("Message", failStatus == 401
                    ? "Authorization has been denied for this request." : "An error has occurred."));
        }
        String auth = r.ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            Token t = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(auth.substring(7).trim()) : null;
            if (t == null || t.until() < System.currentTimeMillis()) {
                return new Reply(401, row("Message", "Authorization has been denied for this request."));
            }
            r.user = t.user();
        }
        if (handler == null) {
            return new Reply(404, row("Message", "No HTTP resource was found that matches the request URI '"
                    + r.ex.getRequestURI() + "'."));
        }
        Object out = handler.handle(r);
        return out instanceof Reply ? (Reply) out : new Reply(200, out);
    }

    /** One request: query and form fields (names case-insensitive, missing = ""), form or JSON body, token owner. */
    static final class Req {
        final HttpExchange ex;
        final Map<String, String> query;
        /** User name of the bearer token sent, or null when no Authorization header came. */
        String user;
        private String body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            query.putAll(decode(ex.getRequestURI().getRawQuery()));
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                query.putAll(form());
            }
        }

        String q(String name) {
            return query.getOrDefault(name, "");
        }

        boolean flag(String name) {
            return Boolean.parseBoolean(q(name));
        }

        String body() throws IOException {
            if (body == null) {
                try (InputStream in = ex.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return body;
        }

        /** The body as application/x-www-form-urlencoded fields (names exact). */
        Map<String, String> form() throws IOException {
            return decode(body());
        }

        /** The body as JSON (JsonNull when empty). */
        JsonElement json() throws IOException {
            return JsonParser.parseString(body());
        }

        private static Map<String, String> decode(String raw) {
            Map<String, String> out = new HashMap<>();
            if (raw != null && !raw.isEmpty()) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            return out;
        }
    }
}
