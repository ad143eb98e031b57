/*
 * Stand-in for the gallery's picture server (the gallery.example addresses of the config), which
 * can't be had here. It listens on the loopback address and is reached as the JVM's HTTP proxy
 * (http.proxyHost/http.proxyPort), so the app keeps its own URLs. It serves the files of one
 * folder under the given path prefixes (404 for a missing file) and answers the HD request
 * (getFile.php: mail_to, fname, dir_name, show_fname) by writing the mail it would send into an
 * outbox folder.
 */
package com.draberel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class GalleryServer {
    private final HttpServer server;
    private final File pictures;
    private final File outbox;
    private final String[] prefixes;

    public GalleryServer(File pictures, File outbox, String... prefixes) throws IOException {
        this.pictures = pictures;
        this.outbox = outbox;
        this.prefixes = prefixes;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server and points this JVM's HTTP traffic at it. */
    public void start() {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/getFile.php")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String mail = query.getOrDefault("mail_to", "");
            String file = query.getOrDefault("fname", "");
            if (mail.isEmpty() || !new File(pictures, file).isFile()) {
                send(exchange, 404, "ERROR".getBytes(StandardCharsets.UTF_8));
                return;
            }
            outbox.mkdirs();
            String mailText = "To: " + mail + "\nFile: " + query.get("dir_name") + "/" + file
                    + "\nTitle: " + query.get("show_fname") + "\n";
            File[] sent = outbox.listFiles();
            Files.write(new File(outbox, "mail-" + (sent == null ? 0 : sent.length) + ".txt").toPath(),
                    mailText.getBytes(StandardCharsets.UTF_8));
            send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (String prefix : prefixes) {
            if (path.startsWith(prefix)) {
                File file = new File(pictures, path.substring(prefix.length()));
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                    return;
                }
            }
        }
        send(exchange, 404, new byte[0]);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
