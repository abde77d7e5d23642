/*
 * Stand-in for the app's servers: the hosts that the code calls by fixed URLs (the *.example hosts,
 * Youdao, Kugou) are mapped to 127.0.0.1 by stubs/server/hosts (surefire's -Djdk.net.hosts.file),
 * and this one in-process server answers them on ports 80 and 8080, routing by Host header and
 * path. Endpoints answer from the request's parameters and the data under stubs/server/data; a
 * path with no route is served from the files under data/www/<host>/ or data/www/.
 * Compiled with the tests only.
 */
package server;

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
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class StubServer {

    /** The folder of the data files, found from the working directory (the project root). */
    public static final Path DATA = Paths.get("stubs", "server", "data").toAbsolutePath();

    private static final int[] PORTS = {80, 8080};
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static boolean started;

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One request: its host (without port), path, method, headers and parameters (query and form). */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = exchange.getRequestURI().getRawPath();
            headers = exchange.getRequestHeaders();
            body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    /** One reply: status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }
    }

    private StubServer() {
    }

    /** Answers {@code path} on any host, or on {@code host} alone when it is not null. */
    public static void route(String host, String path, Handler handler) {
        ROUTES.put((host == null ? "" : host) + path, handler);
    }

    /** Starts the server once per JVM and registers the endpoints of every area. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        // the areas' endpoints register here
        ArenaApi.register();
        GamesApi.register();
        ShellApi.register();
        BaseApi.register();
        ScannerApi.register();
        VideoApi.register();
        TrainingApi.register();
        RoutersApi.register();
        TextbookApi.register();
        ContentApi.register();
        try {
            // 127.0.0.1 unless another build's server holds it; the hosts file then follows
            for (int n = 1; !bind("127.0.0." + n); n++) {
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    private static boolean bind(String ip) throws IOException {
        HttpServer[] servers = new HttpServer[PORTS.length];
        try {
            for (int i = 0; i < PORTS.length; i++) {
                servers[i] = HttpServer.create(new InetSocketAddress(ip, PORTS[i]), 50);
            }
        } catch (BindException e) {
            for (HttpServer server : servers) {
                if (server != null) {
                    server.stop(0);
                }
            }
            return false;
        }
        for (HttpServer server : servers) {
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        String hosts = new String(Files.readAllBytes(Paths.get("stubs", "server", "hosts")), StandardCharsets.UTF_8);
        Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")),
                hosts.replace("127.0.0.1 ", ip + " ").getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = ROUTES.get(request.host + request.path);
            if (handler == null) {
                handler = ROUTES.get(request.path);
            }
            reply = handler != null ? handler.handle(request) : file(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** A data file under data/www/<host>/ or data/www/, or 404. */
    private static Reply file(Request request) throws IOException {
        String path = URLDecoder.decode(request.path, "UTF-8");
        for (Path f : new Path[] {DATA.resolve("www").resolve(request.host + path), DATA.resolve("www" + path)}) {
            f = f.normalize();
            if (f.startsWith(DATA) && Files.isRegularFile(f)) {
                String type = Files.probeContentType(f);
                return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
            }
        }
        return Reply.status(404);
    }

    /** The text of a data file, e.g. {@code read("arena/poems.json")}. */
    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    /** A data file that holds a JSON array. */
    static JsonArray array(String name) throws IOException {
        return JsonParser.parseString(read(name)).getAsJsonArray();
    }

    /** The objects of all that keep holds for, in their order. */
    static List<JsonObject> filter(JsonArray all, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The text of o's key, "" when it is absent or null. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** value as a number, def when it holds none. */
    static int num(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
