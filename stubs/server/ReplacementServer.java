// Replacement for the app's own server, which can't be had here: a small HTTP server on
// 127.0.0.1 that serves every path the app posts to (see AppApi), the update download and the
// placeholder images. Other stand-ins (voice-SDK sign-in, payment gateway) plug in with route().
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class ReplacementServer {

    /**
     * Path prefix -> handler; HttpServer picks the longest matching prefix. Kept in the system
     * properties, like the running servers, so every copy of this class sees the same routes.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, HttpHandler> ROUTES = (Map<String, HttpHandler>)
            System.getProperties().computeIfAbsent("server.routes", k -> new LinkedHashMap<String, HttpHandler>());
    /** Where start() leaves the running server's AppData.addCdKey, for addCdKey from any copy of this class. */
    private static final String CD_KEYS = "server.cdkeys";
    /** Servers started by this class, by port. */
    private static final Map<Integer, HttpServer> RUNNING = new LinkedHashMap<>();

    private ReplacementServer() {
    }

    /** The routes every server gets. Other stand-ins add their one line here. */
    private static void defaultRoutes() {
        AppApi app = new AppApi();
        ROUTES.putIfAbsent("/app/", app);
        ROUTES.putIfAbsent("/download/", ReplacementServer::serveFile);
        ROUTES.putIfAbsent("/img/", ReplacementServer::serveFile);
        SdkServer.register();
        PayGateway.register();
    }

    /** Registers a handler for a path prefix (e.g. "/sdk/", "/pay/") on running and future servers. */
    public static synchronized void route(String prefix, HttpHandler handler) {
        ROUTES.put(prefix, handler);
        for (HttpServer s : RUNNING.values()) {
            try {
                s.removeContext(prefix);
            } catch (IllegalArgumentException notThere) {
                // first registration of this prefix
            }
            s.createContext(prefix, logged(handler));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("server.port", 8090);
        start(port);
        System.out.println("Replacement server on http://127.0.0.1:" + port + "/ (data: " + AppData.dataDir() + ")");
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the one already running on that port in this
     * JVM. The running server is also kept in the system properties, so a second copy of this class
     * (e.g. loaded again by a test sandbox's class loader) finds it too instead of failing to bind.
     */
    public static synchronized HttpServer start(int port) throws IOException {
        HttpServer running = RUNNING.get(port);
        String key = "server.running." + port;
        if (running == null && System.getProperties().get(key) instanceof HttpServer) {
            running = (HttpServer) System.getProperties().get(key);
            RUNNING.put(port, running); // so route() from this copy reaches it too
        }
        if (running != null) {
            return running;
        }
        AppData.load(port);
        defaultRoutes();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Map.Entry<String, HttpHandler> e : ROUTES.entrySet()) {
            s.createContext(e.getKey(), logged(e.getValue()));
        }
        s.start();
        RUNNING.put(port, s);
        System.getProperties().put(key, s);
        System.getProperties().put(CD_KEYS, (Consumer<String>) AppData::addCdKey);
        return s;
    }

    /** A test's own call: puts a CD key (JSON, the fields AppData.addCdKey names) into the running server. */
    @SuppressWarnings("unchecked")
    public static void addCdKey(String json) {
        ((Consumer<String>) System.getProperties().get(CD_KEYS)).accept(json);
    }

    /** Stops a server started by this class (for tests). */
    public static synchronized void stop(int port) {
        HttpServer s = RUNNING.remove(port);
        if (s != null) {
            s.stop(0);
            System.getProperties().remove("server.running." + port);
        }
    }

    // ---- helpers shared by the handlers ----

    /** Wraps a handler so each request is logged once (method, path, body) and errors become 500. */
    private static HttpHandler logged(HttpHandler h) {
        return ex -> {
            try {
                byte[] body = readAll(ex.getRequestBody());
                ex.setAttribute("body", new String(body, StandardCharsets.UTF_8));
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
                        + ex.getAttribute("body"));
                h.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        };
    }

    /** The request body, already read by the logging wrapper. */
    public static String body(HttpExchange ex) {
        Object b = ex.getAttribute("body");
        return b == null ? "" : (String) b;
    }

    public static void sendJson(HttpExchange ex, int status, Object reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** GET /download/<name> and /img/<name>: files from the data folder's download/ and img/. */
    private static void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String dir = path.startsWith("/img/") ? "img" : "download";
        File f = new File(new File(AppData.dataDir(), dir), name);
        if (name.isEmpty() || name.startsWith(".") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        byte[] data = "HEAD".equals(ex.getRequestMethod()) ? new byte[0] : Files.readAllBytes(f.toPath());
        send(ex, 200, type, data);
    }
}
