package com.BelreFen.VideoShow.VideoSlide;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: the promo server stand-in. Serves stubs/promo/ on loopback; the promo URLs point at it. */
public final class PromoServer implements AutoCloseable {
    /** The file names asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Bodies set by answer(), checked before the files on disk.
     */
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public static PromoServer start() throws IOException {
        return new PromoServer();
    }

    private PromoServer() throws IOException {
        // Port 0 lets the system pick a free port. Backlog 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads/", exchange -> {
            // Drops the 5-character "/ads/" prefix, leaving the file name.
            String name = exchange.getRequestURI().getPath().substring(5);
            requests.add(name);
            // Resolved against the working directory.
            Path file = Path.of("stubs", "promo", name);
            byte[] body = answers.containsKey(name) ? answers.get(name)
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closed in every case, so the client is never left waiting.
            exchange.close();
        });
        server.start();
        // Global state: every promo URL the app builds from now on reaches this port, even after
        // close.
        AppConstants.adImageBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/";
        AppConstants.adsUrl = AppConstants.adImageBaseUrl + "data.json";
    }

    /** Answers the named file with this body instead (bad JSON, another list). */
    public PromoServer answer(String name, String body) {
        // A later answer for the same name replaces the earlier one.
        answers.put(name, body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** Stops it: the promo URLs then point at a closed port, as with the server down. */
    @Override
    public void close() {
        server.stop(0);
    }
}
