/*
 * Stand-in for the platform's server, which can't be had here: a small HTTP server on this machine
 * that answers FalconApi's paths from its own in-memory state (seeded from seed.json beside this
 * file). Every answer is computed from that state and the request.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FalconServer {

    /** Answers one path. */
    public interface Endpoint {
        Object handle(Request request);
    }

    /** An answer that is not JSON: a page, a file or a redirect. */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw html(String html) {
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Raw redirect(String location) {
            Raw raw = new Raw(302, "text/plain", new byte[0]);
            raw.headers.put("Location", location);
            return raw;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final State state;
    private final Map<String, Endpoint> routes = new HashMap<>();

    private FalconServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        AccountEndpoints.register(this);
        FinanceEndpoints.register(this);
        MoreEndpoints.register(this);
        InvestEndpoints.register(this);
        AccountTabEndpoints.register(this);
        HomeEndpoints.register(this);
        MoneyEndpoints.register(this);
        SafetyEndpoints.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static FalconServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final FalconServer server = new FalconServer(http, State.seeded());
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        http.start();
        return server;
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public State state() {
        return state;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Endpoint endpoint = routes.get(path);
        Raw raw;
        if (endpoint == null) {
            raw = new Raw(404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            Request request = new Request(path, exchange.getRequestURI().getRawQuery(), readBody(exchange.getRequestBody()),
                    exchange.getRequestHeaders().getFirst("Content-Type"), this);
            Object answer;
            synchronized (state) {
                answer = endpoint.handle(request);
            }
            raw = answer instanceof Raw ? (Raw) answer
                    : new Raw(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> header : raw.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(raw.body);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Starts the server by hand: {@code [port]}, 8080 by default. */
    public static void main(String[] args) throws IOException {
        FalconServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
