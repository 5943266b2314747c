package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's server, which can't be had here: answers the app's init form on
 * loopback and serves a small game page with one resource. Its answers come from the settings
 * game.tp (default 2), game.be (absent unless set) and game.pay (comma-separated pay prefixes).
 */
public class GameServer {

    public static volatile Map<String, String> lastForm;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/init", GameServer::init);
        server.createContext("/game/", GameServer::game);
        server.start();
        return server;
    }

    private static void init(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = (pair + "=").split("=", 3);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        lastForm = form;
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", "400");
        if (!form.getOrDefault("bundleId", "").isEmpty() && !form.getOrDefault("idfa", "").isEmpty()) {
            InetSocketAddress address = exchange.getLocalAddress();
            answer.put("code", "200");
            answer.put("agreement", base64("http://" + address.getHostString() + ":" + address.getPort()
                    + "/game/index.html?bundle=" + form.get("bundleId")));
            answer.put("xt", base64(System.getProperty("game.pay", "weixin://,alipays://")));
            answer.put("tp", Integer.getInteger("game.tp", 2));
            answer.put("be", System.getProperty("game.be"));
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private static void game(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/game/index.html")) {
            send(exchange, 200, "text/html", "<html><head><link rel=\"stylesheet\" href=\"local.css\"><script src=\"game.js\"></script></head></html>");
        } else if (path.equals("/game/game.js")) {
            send(exchange, 200, "application/javascript", "document.title = 'game';");
        } else {
            send(exchange, 404, "text/plain", "");
        }
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
