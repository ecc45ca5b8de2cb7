package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement of the app's server for tests and the start command: plain JDK HttpServer + Gson
 * on a free local port. Its state lives in memory, seeded from seed.json beside this source;
 * each answer is computed from that state. Answers use the app's envelope
 * {"result_code", "result_message", "result"}, 200 meaning success.
 */
public final class StubServer {

    /** One call: its query and form fields, and the signed-in account if a token came with it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final Accounts.Account account;

        Request(String method, String path, Map<String, String> params, String body, Accounts.Account account) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.account = account;
        }

        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name, long def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Long.parseLong(v);
        }

        public Accounts.Account requireAccount() {
            if (account == null) {
                throw new ApiError(401, "UNAUTHORIZED");
            }
            return account;
        }
    }

    /** An answer with a result code other than 200. */
    public static final class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Handler {
        Object handle(Request request);
    }

    /** An answer sent as it is (a picture, a file, a web page) rather than in the JSON envelope. */
    public static final class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A refusal sent as a bare HTTP status, as a file server answers. */
    public static final class HttpStatus extends RuntimeException {
        public final int status;

        public HttpStatus(int status) {
            super(String.valueOf(status));
            this.status = status;
        }
    }

    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    public final JsonObject seed;
    public final Accounts accounts;

    private StubServer(JsonObject seed) throws IOException {
        this.seed = seed;
        this.accounts = new Accounts(this);
        Features.registerAll(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on a free local port, seeded from seed.json. */
    public static StubServer start() {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new StubServer(seed);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host and port, as the app's server setting takes it. */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for "METHOD /path". */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public JsonElement seed(String name) {
        return seed.get(name);
    }

    /** The seed of one group of calls: seed-NAME.json beside seed.json. */
    public static JsonObject seedFile(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed-" + name + ".json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Handler handler = routes.get(method + " " + path);
        if (handler == null) {
            // "METHOD *" answers every other path of that method: the web pages.
            handler = routes.get(method + " *");
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        if (handler == null) {
            status = 404;
            envelope.put("result_code", 404);
            envelope.put("result_message", "NOT_FOUND");
        } else {
            try {
                String token = params.get("access_token");
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                if (token == null && auth != null && auth.startsWith("Bearer ")) {
                    token = auth.substring(7);
                }
                Object result;
                synchronized (this) {
                    result = handler.handle(new Request(method, path, params, body, accounts.byToken(token)));
                }
                if (result instanceof Raw) {
                    send(exchange, 200, ((Raw) result).contentType, ((Raw) result).bytes);
                    return;
                }
                envelope.put("result_code", 200);
                envelope.put("result_message", "OK");
                envelope.put("result", result);
            } catch (ApiError e) {
                envelope.put("result_code", e.code);
                envelope.put("result_message", e.getMessage());
            } catch (HttpStatus e) {
                exchange.sendResponseHeaders(e.status, -1);
                exchange.close();
                return;
            }
        }
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
