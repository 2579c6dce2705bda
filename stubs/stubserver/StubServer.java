/*
 * Stand-in for the app's back-end servers (api-main.example, api-history.example,
 * api-payment.example, api-sms.example, sms.example, api.service.example, api.backend.example,
 * complaints-api.example, app-server.example, billing.example), which can't be reached from here.
 * One small HTTP server on the JDK's com.sun.net.httpserver: each request is routed by the last
 * path segment of its URL, its POST body is read as JSON, and the route's handler computes the
 * reply from the in-memory data (loaded from stubs/seed.json) and the request.
 * Start: java -cp <classes>:<org.json> stubserver.StubServer [port]   (default 8089)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public interface Route {
        String handle(JSONObject request) throws Exception;
    }

    private static final String HANDOVER = "__stubserver_handover";
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static JSONObject db;

    public static synchronized void ensureStarted(int port) {
        if (server != null) return;
        load();
        registerAll();
        String mark = "stubserver.bound." + port;
        try {
            if (System.getProperty(mark) != null) {
                // Under Robolectric each sandbox loads its own copy of this class: the copy that
                // holds the port in this JVM is asked to let it go, and this copy takes over.
                handover(port);
            }
            server = listen(port);
        } catch (IOException portTaken) {
            // Another process (e.g. a second test run) holds the port: serve on a free port and
            // point the app's calls at it.
            try {
                server = listen(0);
            } catch (IOException e) {
                throw new RuntimeException("stub server: cannot listen", e);
            }
            port = server.getAddress().getPort();
            System.setProperty("webservice.base", "http://127.0.0.1:" + port);
            System.out.println("stubserver: port taken, listening on " + port + " instead");
        }
        System.setProperty("stubserver.bound." + port, "yes");
    }

    private static HttpServer listen(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", StubServer::serve);
        s.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
    }

    private static void handover(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + HANDOVER).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            c.getResponseCode();
            c.disconnect();
        } catch (IOException ignored) {
        }
        for (int i = 0; i < 40; i++) { // wait until the port is free again
            try (ServerSocket probe = new ServerSocket()) {
                probe.bind(new InetSocketAddress("127.0.0.1", port));
                return;
            } catch (IOException busy) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Reloads the seed into memory, forgetting all recorded state. Routes set by tests stay until reset. */
    public static synchronized void reset() {
        load();
        ROUTES.clear();
        registerAll();
    }

    public static synchronized JSONObject db() {
        if (db == null) load();
        return db;
    }

    public static synchronized void route(String name, Route r) {
        ROUTES.put(name, r);
    }

    private static void registerAll() {
        ServerRoutes.register();
        CustomerRoutes.register();
        PackRoutes.register();
        ReportRoutes.register();
        OtherRoutes.register();
    }

    private static void load() {
        File f = new File("stubs/seed.json");
        try {
            db = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException("stub server: cannot read seed " + f.getAbsolutePath(), e);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        int code;
        String reply;
        try {
            String path = ex.getRequestURI().getPath();
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String name = path.substring(path.lastIndexOf('/') + 1);
            String body = read(ex.getRequestBody()).trim();
            if (name.equals(HANDOVER)) {
                ex.sendResponseHeaders(200, -1);
                ex.close();
                final HttpServer old = server;
                new Thread(() -> {
                    synchronized (StubServer.class) {
                        if (server == old) server = null;
                    }
                    if (old != null) old.stop(0);
                }).start();
                return;
            }
            synchronized (StubServer.class) {
                Route r = ROUTES.get(name);
                if (r == null) {
                    code = 404;
                    reply = "{\"message\":\"No route " + name + "\"}";
                } else {
                    JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                    reply = r.handle(req);
                    code = 200;
                }
            }
            System.out.println("stubserver " + name + " " + body + " -> " + code + " " + reply);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = "{\"message\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
        }
        byte[] out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ensureStarted(port);
        System.out.println("stubserver listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }
}
