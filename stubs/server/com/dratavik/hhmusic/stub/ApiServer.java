package com.dratavik.hhmusic.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stand-in for the app's own HTTP API (the real one, http://api.example/, cannot be had), for the
 * tests and the start command. It runs in-process on the JDK's HTTP server on a loopback port and
 * answers from an in-memory {@link Store} seeded from seed.json beside this file.
 * <p>
 * Protocol: form POSTs (x-www-form-urlencoded, UTF-8) to base + path; replies
 * {code:200, msg, data} or {code:&lt;other&gt;, msg:"&lt;reason&gt;"}. Files: POST upload?type=&amp;name=
 * with the raw bytes answers the file's URL, base + files/&lt;stored name&gt;, which GET serves.
 * <p>
 * Each area registers its routes from its own class ({@code server.route("User/login", handler)}),
 * installed in {@link #start()}.
 */
public final class ApiServer {
    /** Answers one request of a route. */
    public interface Route {
        Reply handle(Request request);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::exchange);
        store = new Store();
        route("upload", this::upload);
    }

    /** Starts a server with a fresh store on an ephemeral loopback port. */
    public static ApiServer start() {
        try {
            ApiServer server = new ApiServer();
            HotRoutes.install(server);
            AccountRoutes.install(server);
            HomeRoutes.install(server);
            RecordRoutes.install(server);
            ListsRoutes lists = ListsRoutes.install(server);
            SongRoutes.install(server);
            DiaryRoutes.install(server);
            CentreRoutes centre = CentreRoutes.install(server, lists);
            LyricRoutes.install(server, centre);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address to give the app as its hhmusic.api setting, e.g. http://127.0.0.1:PORT/. */
    public String baseUrl() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers (or replaces) the handler of a path such as "User/login". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The handler of a path, or null; a later area's route can hand on to the one it replaces. */
    Route route(String path) {
        return routes.get(path);
    }

    /** The URL of a stored file; names that are already URLs are returned as they are. */
    public String fileUrl(String name) {
        if (name == null || name.isEmpty() || name.contains("://")) {
            return name == null ? "" : name;
        }
        return baseUrl() + "files/" + name;
    }

    /** The last code the SMS gateway's stand-in sent to this phone (as printed in the log). */
    public String lastSms(String phone) {
        return store.outbox.get(phone);
    }

    private Reply upload(Request request) {
        String name = request.get("name");
        if (name.isEmpty() || request.body.length == 0) {
            return Reply.fail("没有文件");
        }
        return Reply.ok(fileUrl(store.putFile(request.get("type"), name, request.body)));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                Store.StoredFile file = store.files.get(path.substring("files/".length()));
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.contentType, file.bytes);
                }
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            Route route = routes.get(path);
            Reply reply;
            if (route == null) {
                reply = Reply.fail("没有这个接口：" + path);
            } else {
                try {
                    reply = route.handle(new Request(this, params, body));
                } catch (Request.Refused e) {
                    reply = Reply.fail(e.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
