/*
 * Stand-in for the stats host (www.stats-host.example and staging.stats-host.example), which can't
 * be had here. A small HTTPS server on 127.0.0.1:443 that serves GET /api/stats/ping: it decodes
 * the query, records each ping, and answers {"dau":N}, N being the number of distinct uid that it
 * has seen for the ping's aid. stubs/hosts points both host names at it, and stubs/stats-host.p12
 * holds its certificate, made for both names.
 *
 * By hand, from the project root: java stubs/StatsServer.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StatsServer {
    private static final char[] PASSWORD = "stats-host".toCharArray();

    /** One ping as received: the Host header it was sent to and its decoded query. */
    public record Ping(String host, Map<String, String> query) {
    }

    public static final List<Ping> PINGS = new CopyOnWriteArrayList<>();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start("stubs/stats-host.p12");
        System.out.println("stats host stand-in on https://127.0.0.1:443/api/stats/ping");
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start(String keyStorePath) throws Exception {
        if (server != null) return;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/stats/ping", StatsServer::ping);
        server.start();
    }

    private static void ping(HttpExchange exchange) throws IOException {
        int status = 405;
        String body = "{\"error\":\"GET only\"}";
        if ("GET".equals(exchange.getRequestMethod())) {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            PINGS.add(new Ping(exchange.getRequestHeaders().getFirst("Host"), query));
            long dau = PINGS.stream().filter(p -> Objects.equals(p.query().get("aid"), query.get("aid")))
                    .map(p -> p.query().get("uid")).distinct().count();
            status = 200;
            body = "{\"dau\":" + dau + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
