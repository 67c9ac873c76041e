// Stand-in for the more-apps list server behind AdConfig.appListUrl (that server can't be had
// here). It serves the list, applist.json beside this file, with "{base}" replaced by its own
// address, and the icons under icons/, on this machine only.
package applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppListServer implements HttpHandler {
    private final File folder;
    private final HttpServer server;

    /** Serves the files of folder on the loopback address; port 0 takes a free one. */
    public AppListServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The address to give AdConfig.appListUrl. */
    public String listUrl() {
        return baseUrl() + "/applist.json";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path.substring(1));
        byte[] body;
        int status = 200;
        if (path.contains("..") || !file.isFile()) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".json")) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            body = text.replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Runs the server from the command line: folder (default stubs/applist) and port (8080). */
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/applist");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        System.out.println("App list at " + new AppListServer(folder, port).listUrl());
    }
}
