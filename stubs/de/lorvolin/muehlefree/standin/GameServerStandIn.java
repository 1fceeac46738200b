// Stands in for the game server and the news server: one small in-memory HTTP server on 127.0.0.1.
package de.lorvolin.muehlefree.standin;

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
import java.util.Map;

/**
 * The game server answers a POST with the form field postData on any path but the news path; the
 * news server answers a GET on {@link #NEWS_PATH} with six lines, or with nothing. Everything is
 * kept in memory and starts empty on every {@link #start(int)}.
 */
public class GameServerStandIn {

    public static final String GAME_PATH = "/game";
    public static final String NEWS_PATH = "/news";
    private static HttpServer server;
    /** Guards start and stop; the handlers never take it, so stop can wait for them. */
    private static final Object SERVER_LOCK = new Object();
    private static volatile GameServerState state = new GameServerState();

    /** The package the news item is meant for (null: any app), then its six lines. */
    private static String newsApp;
    private static String[] newsLines;
    private static Map<String, String> lastNewsQuery;

    /**
     * Starts the server on 127.0.0.1 with an empty game state; a running one is stopped first.
     * Port 0 takes any free port. Returns the port.
     */
    public static int start(int port) throws IOException {
        synchronized (SERVER_LOCK) {
            stop();
            state = new GameServerState();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext(NEWS_PATH, GameServerStandIn::news);
            server.createContext("/", GameServerStandIn::game);
            server.start();
            return server.getAddress().getPort();
        }
    }

    public static void stop() {
        synchronized (SERVER_LOCK) {
            if (server != null) {
                server.stop(0);
                server = null;
            }
        }
    }

    /** The port, or -1 when not running. */
    public static int getPort() {
        synchronized (SERVER_LOCK) {
            return server == null ? -1 : server.getAddress().getPort();
        }
    }

    /** The URL for Settings.URL. */
    public static String getGameUrl() {
        return "http://127.0.0.1:" + getPort() + GAME_PATH;
    }

    public static String getNewsUrl() {
        return "http://127.0.0.1:" + getPort() + NEWS_PATH;
    }

    /**
     * The news item the news path hands out to the app with package app (null: to any app).
     */
    public static synchronized void setNews(String app, String appID, String title, String message,
                                            String positive, String negative, String link) {
        newsApp = app;
        newsLines = new String[]{appID, title, message, positive, negative, link};
    }

    public static synchronized void clearNews() {
        newsApp = null;
        newsLines = null;
    }

    /** The query parameters of the last news request, or null. */
    public static synchronized Map<String, String> getLastNewsQuery() {
        return lastNewsQuery;
    }

    /**
     * The game server's answer to one postData value, without HTTP (so a test can play the other
     * client).
     */
    public static String answer(String postData) {
        return state.answer(postData);
    }

    private static void game(HttpExchange exchange) throws IOException {
        String postData = null;
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            postData = parseForm(readAll(exchange.getRequestBody())).get("postData");
        }
        reply(exchange, answer(postData), "application/json; charset=utf-8");
    }

    private static void news(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String body = "";
        synchronized (GameServerStandIn.class) {
            lastNewsQuery = query;
            if (newsLines != null && (newsApp == null || newsApp.equals(query.get("app")))) {
                body = String.join("\n", newsLines);
            }
        }
        reply(exchange, body, "text/plain; charset=utf-8");
    }

    private static void reply(HttpExchange exchange, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Decodes "a=1&b=2" (form body or query); a null text gives an empty map. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Runs the server alone: java ... GameServerStandIn [port]. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("game server stand-in: " + getGameUrl() + "  news: " + getNewsUrl());
    }
}
