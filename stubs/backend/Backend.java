// Stand-in for the report backend the app talks to (which can't be had): a small HTTP server on
// 127.0.0.1 answering every ReportApi action and the TrackApi post, with state seeded from
// stubs/backend/data.json (see State). It also serves the report and tutorial pages, the menu icons
// and the update download the data points at. Port: system property backend.port (default 18765).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    public static final int DEFAULT_PORT = 18765;

    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;
    private final String base;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        state = new State(readData(), base);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts a server on the port from system property backend.port (default 18765). */
    public static Backend start() throws IOException {
        return start(Integer.parseInt(System.getProperty("backend.port", String.valueOf(DEFAULT_PORT))));
    }

    /** Starts a server with fresh state from the data file. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start();
        System.out.println("backend stand-in listening on " + backend.baseUrl() + "/");
    }

    // ---------------------------------------------------------------- test access

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return base;
    }

    /** The verify code last made for this mobile number (null when none is pending). */
    public String lastVerifyCode(String mobile) {
        return state.verifyCodeOf(mobile);
    }

    /** The push client id this user's last login sent. */
    public String clientIdOf(String userId) {
        return state.clientIdOf(userId);
    }

    /** Every tracking record accepted so far (the ReqBody objects as received). */
    public List<JSONObject> trackRecords() {
        return state.trackRecords();
    }

    /** Makes later track posts answer this code ("101", "102"); null goes back to normal. */
    public void forceTrackCode(String code) {
        state.forceTrackCode(code);
    }

    /** Logs a user in without a request and answers the token. */
    public String login(String userId) {
        return state.newToken(userId);
    }

    public boolean isTokenLive(String token) {
        return state.isTokenLive(token);
    }

    /** Withdraws every tutorial, so getTutorialList answers an empty list. */
    public void removeTutorials() {
        state.removeTutorials();
    }

    /** Withdraws a category (by menuID) from a tab's menu, so getSubMenuList answers without it. */
    public void removeCategory(String tab, String menuId) {
        state.removeCategory(tab, menuId);
    }

    /** Sets the version getLastVersion answers. */
    public void setLatestVersion(String version) {
        state.setLatestVersion(version);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());

        if (path.startsWith("/pages/report-") && path.endsWith(".html")) {
            JSONObject sub = state.findSubMenu(path.substring("/pages/report-".length(), path.length() - 5));
            if (sub == null) {
                notFound(exchange);
            } else {
                sendHtml(exchange, sub.getString("subMenuName"), "Report " + sub.getString("subMenuID"));
            }
            return;
        }
        if (path.startsWith("/pages/tutorial-") && path.endsWith(".html")) {
            JSONObject t = state.findTutorial(path.substring("/pages/tutorial-".length(), path.length() - 5));
            if (t == null) {
                notFound(exchange);
            } else {
                sendHtml(exchange, t.getString("tutorialName"), t.getString("tutorialDes"));
            }
            return;
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", Png.solid(48, colourOf(path)));
            return;
        }
        if (path.equals("/download/moonreport.apk")) {
            send(exchange, 200, "application/vnd.android.package-archive", apkBytes());
            return;
        }

        String action = path.startsWith("/") ? path.substring(1) : path;
        String text = new String(body, StandardCharsets.UTF_8);
        JSONObject params;
        try {
            params = JSON.parseObject(text);
        } catch (RuntimeException e) {
            params = null;
        }
        JSONObject answer = state.handle(action, params == null ? new JSONObject() : params);
        if (answer == null && (action.isEmpty() || action.startsWith("track"))) {
            // TrackApi posts to the track base URL itself.
            answer = state.track(text);
        }
        if (answer == null) {
            notFound(exchange);
            return;
        }
        send(exchange, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange exchange, String title, String text) throws IOException {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>\n";
        send(exchange, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        in.close();
        return bytes;
    }

    /** A colour per icon name, so each icon looks different. */
    private static int colourOf(String path) {
        return (path.hashCode() & 0x7f7f7f) | 0x404040;
    }

    /** The update file: placeholder bytes standing in for the app package. */
    private static byte[] apkBytes() {
        byte[] line = "moonreport stand-in update package\n".getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[line.length * 256];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = line[i % line.length];
        }
        return bytes;
    }

    /** The seed data: backend/data.json on the class path (stubs/backend/data.json). */
    private static String readData() throws IOException {
        InputStream in = Backend.class.getClassLoader().getResourceAsStream("backend/data.json");
        return new String(readAll(in), StandardCharsets.UTF_8);
    }
}
