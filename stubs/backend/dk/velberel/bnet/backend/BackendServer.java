package dk.velberel.bnet.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that serves only the requests
 * the app makes. It starts from the seed data in stubs/backend/seed.json, keeps what the app posts
 * in memory and serves it back on the next read. The sign-in service is a plain stand-in: a token
 * request for a logon id known to the seed answers 204 with a session token, and every other
 * request must carry that token in the X-SessionToken header.
 */
public class BackendServer {

    public static final String SEED = "stubs/backend/seed.json";

    private static BackendServer instance;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    /** The seed as loaded, then changed by what the app posts. */
    JsonObject data;
    /** Session token to the logon id it was issued for. */
    final Map<String, String> tokens = new HashMap<>();
    /** Every request received, as "METHOD path", for tests that check what the app sent. */
    public final List<String> requestLog = new ArrayList<>();

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public byte[] body;
        public Matcher match;
        /** The signed-in user's seed entry, or null for the sign-in requests. */
        public JsonObject user;

        public String group(int i) {
            return match.group(i);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement bodyJson() {
            return JsonParser.parseString(bodyText());
        }
    }

    public static class Response {
        public int status;
        public byte[] body = new byte[0];
        public String contentType = "application/json; charset=utf-8";
        public Map<String, String> headers = new HashMap<>();

        public Response(int status) {
            this.status = status;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String regex, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.open = open;
            this.handler = handler;
        }
    }

    /**
     * Starts the one server of this JVM on a free port, or returns it when it runs, and points the
     * app's address settings at it.
     */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            instance = new BackendServer();
        }
        // No trailing "/": the app's templates start with one, and this server refuses "//" paths.
        String base = "http://127.0.0.1:" + instance.server.getAddress().getPort();
        System.setProperty("bnet.baseUrl", base);
        System.setProperty("bnet.mediaUrl", base + "/media");
        return instance;
    }

    private BackendServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        AuthRoutes.register(this);
        FormRoutes.register(this);
        FeedRoutes.register(this);
        ContactBookRoutes.register(this);
        UserRoleRoutes.register(this);
        SurveyRoutes.register(this);
        server.start();
    }

    /** Forgets everything posted and signed in, and reloads the seed. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        requestLog.clear();
    }

    public String baseUrl() {
        return System.getProperty("bnet.baseUrl");
    }

    /** A route that needs a valid session token. */
    public void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, false, handler));
    }

    /** A route that is answered without a session token (sign-in). */
    void openRoute(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, true, handler));
    }

    /** The seed entry of the user with this logon id, or null. */
    JsonObject userByLogonId(String logonId) {
        for (JsonElement user : data.getAsJsonArray("Users")) {
            if (user.getAsJsonObject().get("LogonId").getAsString().equals(logonId)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The array stored under this key of the data, created empty when missing. */
    public synchronized JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    public Response json(JsonElement body) {
        Response response = new Response(200);
        // Seed addresses name the server as ${BaseUrl}, since its port is known only at start.
        response.body = body.toString().replace("${BaseUrl}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        return response;
    }

    public Response status(int status, String message) {
        Response response = new Response(status);
        response.contentType = "text/plain; charset=utf-8";
        response.body = message.getBytes(StandardCharsets.UTF_8);
        return response;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                request.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        request.body = readAll(exchange.getRequestBody());

        Response response;
        try {
            response = dispatch(request);
        } catch (RuntimeException e) {
            response = status(400, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        if (response.status == 204 || response.body.length == 0) {
            exchange.sendResponseHeaders(response.status, -1);
        } else {
            exchange.sendResponseHeaders(response.status, response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    private synchronized Response dispatch(Request request) throws IOException {
        requestLog.add(request.method + " " + request.path);
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(request.path);
            if (!route.method.equals(request.method) || !matcher.matches()) {
                continue;
            }
            request.match = matcher;
            if (!route.open) {
                String logonId = tokens.get(request.headers.get("x-sessiontoken"));
                if (logonId == null) {
                    return status(401, "no valid session token");
                }
                request.user = userByLogonId(logonId);
            }
            return route.handler.handle(request);
        }
        return status(404, "no such request: " + request.method + " " + request.path);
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
}
