// Stand-in for the ad server (an ad service, not rebuilt): serves the files of stubs/ads over HTTP
// on 127.0.0.1, {position}.json for each ad and the images they name.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Each request path is resolved inside stubs/ads; a path escaping that folder or naming no regular
 * file gets 404, and any other path gets the file's bytes with 200.
 */
public class AdServerStub {

    /**
     * Starts serving stubs/ads on the port (0: any free one) and returns the base address.
     */
    public static String start(int port) throws IOException {
        final Path ads = Paths.get("stubs", "ads").toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Path file = ads.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (!file.startsWith(ads) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, Files.size(file));
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file, out);
                    }
                }
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Ad server: " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
    }
}
