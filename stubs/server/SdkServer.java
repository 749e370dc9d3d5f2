/*
 * Stand-in for the game SDK's server, which can't be had here: a small HTTP server on loopback.
 * It knows the game keys in games.properties beside it, each with that game's settings.
 * POST /init with a known game_key answers {"code":0,"msg":"ok","data":SETTINGS}; an unknown or
 * missing key gets code 1 and a message. /preinit, /action and /event answer code 0.
 * Every request is printed, a line each. From the project's root:
 *   java stubs/server/SdkServer.java 18090
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeMap;

public class SdkServer {
    public static HttpServer start(int port) throws IOException {
        final Properties games = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/games.properties"), StandardCharsets.UTF_8)) {
            games.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                TreeMap<String, String> form = new TreeMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                System.out.println("[SdkServer] " + path + " " + form);
                String settings = games.getProperty(String.valueOf(form.get("game_key")));
                String answer = "{\"code\":0,\"msg\":\"ok\"}";
                if (path.equals("/init")) {
                    answer = settings == null ? "{\"code\":1,\"msg\":\"unknown game key\"}"
                            : "{\"code\":0,\"msg\":\"ok\",\"data\":" + settings + "}";
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("[SdkServer] listening on 127.0.0.1:" + args[0]);
    }
}
