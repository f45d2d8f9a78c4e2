// Stand-in for the app's servers (the *.example hosts): see the class comment below.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's servers (the *.example hosts), which can't be had here. It listens on
 * this machine only; defaultpackage.ServerAddress rewrites the code's URLs to
 * http://127.0.0.1:PORT/HOST/PATH once the system property "melbera.server" is set, which
 * start() does. GET and POST answer with the file stubs/server-data/HOST/PATH (a query string is
 * ignored), or with a handler that a part registers for a path when its answer is computed from
 * the request. Anything else answers 404.
 */
public final class StandInServer {
    /** Computes an answer from a request: the body posted (empty for GET) and its query. */
    public interface Handler {
        Answer handle(String method, String query, byte[] body) throws IOException;
    }

    public static final class Answer {
        final int code;
        final String type;
        final byte[] body;

        public Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static HttpServer server;
    private static final Map<String, Handler> HANDLERS = new LinkedHashMap<>();
    private static File data = new File("stubs/server-data");

    private StandInServer() {
    }

    /** Registers a handler for "/HOST/PATH". */
    public static synchronized void register(String path, Handler handler) {
        HANDLERS.put(path, handler);
    }

    /** Starts the server once on a free port and points the app's setting at it; returns its base address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StandInServer::serve);
            server.start();
            FaceService.register();
            TenorService.register();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("melbera.server", base);
        return base;
    }

    /**
     * Stops the server; the app's setting keeps pointing at this machine, where nothing answers now.
     * The lock is let go before the server waits for its dispatcher, which takes it to serve a request.
     */
    public static void stop() {
        HttpServer running;
        synchronized (StandInServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Answer answer;
        Handler handler;
        synchronized (StandInServer.class) {
            handler = HANDLERS.get(path);
        }
        if (handler != null) {
            answer = handler.handle(exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(), body);
        } else {
            File file = new File(data, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                answer = new Answer(200, path.endsWith(".json") || !path.contains(".") ? "application/json" : "application/octet-stream",
                        Files.readAllBytes(file.toPath()));
            } else {
                answer = new Answer(404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
