package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (a game's server, not rebuilt here): a small HTTP server on
 * 127.0.0.1 that the start command and the tests run. Each area adds a {@link Routes} class that
 * answers its endpoints from the request and from {@link #state}, which a run or a test fills.
 * Every request is recorded so that a run can show what reached the server.
 */
public class BackendServer {

    /** One request as the server saw it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Call(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body read as a form (a=1&b=2), or the query when the body is empty. */
        public Map<String, String> form() {
            return body.length == 0 ? query : parseForm(bodyText());
        }
    }

    /** A reply: status, content type and body. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }
    }

    /** The endpoints of one area. Returns null for a request that is not its own. */
    public interface Routes {
        Reply handle(Call call) throws Exception;
    }

    /** Values a run or a test sets (remote config, announcement, user data, ...), read by the routes. */
    public static final Map<String, Object> state = new ConcurrentHashMap<>();

    private static final List<Routes> routes = new ArrayList<>();
    private static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private static HttpServer server;

    /** Each area's routes, one line each. */
    private static void registerAll() {
        add(new PrivacyRoutes());
        add(new MiscRoutes());
        add(new LoginRoutes());
        add(new PayRoutes());
        add(new StatsRoutes());
        add(new AdsRoutes());
    }

    public static synchronized void add(Routes r) {
        routes.add(r);
    }

    /** Starts the server on a free port of 127.0.0.1, once, and returns its base address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            if (routes.isEmpty()) {
                registerAll();
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", BackendServer::serve);
            server.start();
        }
        return url();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received so far, oldest first. */
    public static List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public static void clearCalls() {
        calls.clear();
    }

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            Call call = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    parseForm(ex.getRequestURI().getRawQuery()), headers, readAll(ex.getRequestBody()));
            calls.add(call);
            reply = null;
            List<Routes> current;
            synchronized (BackendServer.class) {
                current = new ArrayList<>(routes);
            }
            for (Routes r : current) {
                reply = r.handle(call);
                if (reply != null) {
                    break;
                }
            }
            if (reply == null) {
                reply = Reply.status(404);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
