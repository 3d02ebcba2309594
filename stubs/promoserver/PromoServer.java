/*
 * A plain stand-in for the promo ad service, which is not rebuilt here. It answers GET /promo with
 * promo.json beside this file and any other path with the file of that name under this folder,
 * 404 where there is none, and prints each request line with its query.
 * Start it from the project's root: java stubs/promoserver/PromoServer.java [port]
 */
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromoServer {

    public static HttpServer start(int port) throws IOException {
        final File folder = new File("stubs/promoserver");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path.equals("/promo") ? "promo.json" : path.substring(1));
                if (file.isFile()) {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream output = exchange.getResponseBody();
                    output.write(body);
                    output.close();
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Promo server on http://127.0.0.1:" + port + "/");
    }
}
