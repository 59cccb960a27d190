// Stand-in for the app's web API server (Constants.MainUrl), which can't be had here.
// Run: java stubs/server/appapi/AppApiServer.java <port> <keys file>
// Each line of the keys file is "<app_name> <banner key> <fullscreen key>"; an app's lines, in
// order, make its "Main" list.
package appapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppApiServer {

    private static final Pattern JSON_APP_NAME = Pattern.compile("\"app_name\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("App API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves on the loopback address; port 0 picks a free one. */
    public static HttpServer start(int port, Path keysFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, keysFile));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path keysFile) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())
                || !"/Main/Avts_List".equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, "{\"flag\":false,\"message\":\"not found\"}");
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String appName = contentType != null && contentType.contains("json") ? fromJson(body) : fromForm(body);
        StringBuilder main = new StringBuilder();
        for (String line : Files.readAllLines(keysFile, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3 && fields[0].equals(appName)) {
                main.append(main.length() == 0 ? "" : ",").append("{\"banner\":\"").append(fields[1])
                        .append("\",\"fullscreen\":\"").append(fields[2]).append("\"}");
            }
        }
        if (main.length() == 0) {
            send(exchange, 200, "{\"flag\":false,\"message\":\"no ads for this app\",\"Main\":[]}");
        } else {
            send(exchange, 200, "{\"flag\":true,\"message\":\"success\",\"Main\":[" + main + "]}");
        }
    }

    private static String fromJson(String body) {
        Matcher m = JSON_APP_NAME.matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static String fromForm(String body) {
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals("app_name")) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
