// Stand-in for the app's own server (not part of this code): a small HTTP server on loopback with
// seed data (server/data/*.json), its state in memory. Endpoints are listed in Routes.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class AcademicServer {

    /** System property holding the base address, the same one ConfigURL reads. */
    public static final String PROPERTY = "academic.server";
    public static final String DEFAULT_BASE = "http://127.0.0.1:18086/";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer http;
    private static boolean reused;

    private AcademicServer() {
    }

    /** The base address, ending with "/". */
    public static String base() {
        String base = System.getProperty(PROPERTY, DEFAULT_BASE);
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * Starts the server at base() once. When the port is already taken (the server started by
     * another class loader of this JVM, or by the README command), that server is used.
     */
    public static synchronized void start() {
        if (http != null || reused) {
            return;
        }
        URI uri = URI.create(base());
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
            server.createContext("/", AcademicServer::handle);
            server.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "academic-server");
                t.setDaemon(true);
                return t;
            }));
            Db.reset(base());
            server.start();
            http = server;
            log("listening at " + base());
        } catch (BindException e) {
            reused = true;
            log("port " + uri.getPort() + " in use: using the server already there");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the seed data back (tokens change: sign in again). */
    public static void reset() {
        if (http != null) {
            synchronized (Db.class) {
                Db.reset(base());
            }
        } else {
            get("reset");
        }
    }

    /** The last SMS code sent to this number (the SMS gateway is not rebuilt: codes go to the log). */
    public static String smsCode(String mobile) {
        if (http != null) {
            synchronized (Db.class) {
                return Db.sms.get(mobile);
            }
        }
        String code = get("sms?mobile=" + mobile);
        return code == null || code.isEmpty() ? null : code;
    }

    /** A GET to the server running in another class loader or process. */
    private static String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException e) {
            return null;
        }
    }

    static void log(String line) {
        System.out.println("[academic-server] " + line);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            synchronized (Db.class) {
                if (path.startsWith("api/")) {
                    Req req = new Req(ex);
                    String name = path.substring(4);
                    Endpoint endpoint = Routes.find(name, req.str("type"));
                    JsonObject reply;
                    if (endpoint == null) {
                        code = 404;
                        reply = Req.fail(404, "接口不存在").reply;
                    } else {
                        try {
                            reply = endpoint.handle(req);
                        } catch (Req.Fail f) {
                            reply = f.reply;
                        }
                    }
                    out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                    log(name + " " + req + " -> " + (out.length > 300 ? new String(out, 0, 300, StandardCharsets.UTF_8) + "…" : new String(out, StandardCharsets.UTF_8)));
                } else if (path.startsWith("web/")) {
                    type = "text/html; charset=utf-8";
                    out = Pages.page(path.substring(4), Req.query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("files/")) {
                    Object[] file = Media.file(path.substring(6));
                    if (file == null) {
                        code = 404;
                        out = new byte[0];
                    } else {
                        type = (String) file[0];
                        out = (byte[]) file[1];
                    }
                } else if (path.equals("reset")) {
                    Db.reset(base());
                    out = new byte[0];
                } else if (path.equals("sms")) {
                    type = "text/plain; charset=utf-8";
                    String c = Db.sms.get(Req.query(ex.getRequestURI().getRawQuery()).get("mobile"));
                    out = (c == null ? "" : c).getBytes(StandardCharsets.UTF_8);
                } else {
                    code = 404;
                    out = new byte[0];
                }
            }
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            code = 500;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** Runs the server on its own: {@code [base address]}, e.g. http://127.0.0.1:18086/ */
    public static void main(String[] args) throws InterruptedException {
        if (args.length > 0) {
            System.setProperty(PROPERTY, args[0]);
        }
        start();
        if (http == null) {
            System.exit(1);
        }
        Thread.currentThread().join();
    }
}
