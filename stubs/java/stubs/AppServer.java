/*
 * Stand-in of the app's server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves the files of one folder by name (app.x, menu.x, version.x), ignoring the query.
 * Each answer carries an app-version header holding the folder's current version, the content
 * of version.x, so that changing that file makes a running app reload. A missing file is a 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    /** The path and query of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final File site;
    private final HttpServer server;

    public AppServer(File site, int port) throws IOException {
        this.site = site;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        File file = new File(site, new File(exchange.getRequestURI().getPath()).getName());
        File version = new File(site, "version.x");
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "Not found".getBytes(StandardCharsets.UTF_8);
        if (version.isFile()) {
            exchange.getResponseHeaders().set("app-version", Files.readString(version.toPath()).trim());
        }
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
